/*
 * Reduces a list of Travels to one summary of totals and averages. cal walks the list once, adding
 * up positive mileage, fuel and speed, the event counters and each trip's hour span. It then
 * averages and rounds the results to two decimals and derives cost from fuel. Any exception is
 * logged, and the entity is returned with whatever fields were set before the failure.
 */
package com.peldatro.app.bean;

import android.util.Log;

import com.peldatro.app.AppException;
import com.peldatro.app.common.StringUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class TravelsStatistics {
	//累计里程
	private float mileage;
	//累计油耗
	private float oil;
	//次数
	private int count;
	//单位里程油费
	private float costSum; 
	//累计花费
	private float cost;
	//行程时间
	private float travelTime;
	//平均速度
	private float speed;
	//平均油耗
	private float oilSum;
	//抖动
	private int shake;
	//加速
	private int add;
	//超速
	private int overSpeed;
	/**
	 * Total of every trip's disCut, summed like shake, add and overSpeed.
	 */
	private int disCut;
	
	
	@Override
	public String toString() {
		return "TravelsStatistics [count=" + count + ", mileage=" + mileage + ", travelTime=" + travelTime
				+ ", oil=" + oil + ", cost=" + cost + ", costSum=" + costSum
				+ ", speed=" + speed +", oilSum=" + oilSum
				+ ", shake=" + shake + ", add=" + add 
				+ ", overSpeed=" + overSpeed +  ", disCut=" + disCut + "]";
	}
	
	

	public int getShake() {
		return shake;
	}



	public void setShake(int shake) {
		this.shake = shake;
	}



	public int getAdd() {
		return add;
	}



	public void setAdd(int add) {
		this.add = add;
	}



	public int getOverSpeed() {
		return overSpeed;
	}



	public void setOverSpeed(int overSpeed) {
		this.overSpeed = overSpeed;
	}



	public int getDisCut() {
		return disCut;
	}



	public void setDisCut(int disCut) {
		this.disCut = disCut;
	}



	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public float getMileage() {
		return mileage;
	}
	public void setMileage(float mileage) {
		this.mileage = mileage;
	}
	public float getTravelTime() {
		return travelTime;
	}
	public void setTravelTime(float travelTime) {
		this.travelTime = travelTime;
	}
	public float getOil() {
		return oil;
	}
	public void setOil(float oil) {
		this.oil = oil;
	}
	public float getCost() {
		return cost;
	}
	public void setCost(float cost) {
		this.cost = cost;
	}
	public float getCostSum() {
		return costSum;
	}
	public void setCostSum(float costSum) {
		this.costSum = costSum;
	}
	public float getSpeed() {
		return speed;
	}
	public void setSpeed(float speed) {
		this.speed = speed;
	}
	public float getOilSum() {
		return oilSum;
	}
	public void setOilSum(float oilSum) {
		this.oilSum = oilSum;
	}
	
	
	
	
	/**
	 * Never returns null. For an empty list, every field stays 0 except count, which is also 0.
	 */
	public static TravelsStatistics cal(List<Travels> list)
			throws IOException, AppException {
		TravelsStatistics entity = new TravelsStatistics();
		float mil=0;
		float oilavg=0;
		int count_=0;
		float oil=0;
		float timespan = 0;
		float speed=0;
		
		try {
			for(int i=0;i<list.size();i++)
			{
				Travels travels = list.get(i);
				// Zero or negative mileage, fuel and speed are skipped rather than subtracted.
				if(travels.getMileage()>0)
					mil+=travels.getMileage();
				// Both bounds are exclusive. OilAvg values 8, 30 and 10 leave 30 out, so count_=2
				// and the average is 9.00.
				if(travels.getOilAvg()>0 && travels.getOilAvg() <25)
				{
					oilavg+=travels.getOilAvg();
					count_++;
				}
				if(travels.getOil()>0)
					oil+=travels.getOil();
				
				// Adds each trip's span unconditionally; the result is in hours.
				timespan += StringUtils.getHourSpan(travels.getGpsTime1(),travels.getGpsTime2()); //小时
				if(travels.getSpeed()>0)
				speed+=travels.getSpeed();
				
				// The counters are added without any filtering, so negative values reduce the
				// totals.
				entity.shake += travels.getShake();
				entity.add += travels.getAdd();
				entity.overSpeed += travels.getOverSpeed();
				entity.disCut += travels.getDisCut();
			}
			
			entity.mileage = mil;
			// oilSum stays 0 when no trip's OilAvg falls inside the window.
			if(list.size()>0 && count_>0)
			{
				oilavg/=count_;
				
				// US symbols force '.' as the decimal separator, so Float.valueOf can parse the
				// formatted text. The pattern rounds to two decimals using the default HALF_EVEN
				// mode.
				DecimalFormat fnum = new DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.US));
				entity.oilSum =Float.valueOf(fnum.format(oilavg));
				
			}
			
			entity.oil = oil;
			// Counts every trip, including those whose values were filtered out above.
			entity.count = list.size();
			
			if(list.size()>0)
			{
				// Trips whose speed was skipped still count in the divisor: speeds 60, 0 and 30
				// give 90/3 = 30.00.
				speed/=list.size();
				DecimalFormat fnum = new DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.US));
				entity.speed =Float.valueOf(fnum.format(speed));
				entity.travelTime =Float.valueOf(fnum.format(timespan));
				
				// With oil=10 and mil=100, cost is 6.77×10 = 67.70 and costSum is 67.7/100 =
				// 0.677, which rounds to 0.68.
				entity.cost =Float.valueOf(fnum.format(6.77*oil));
				entity.costSum =Float.valueOf(fnum.format((6.77*oil)/mil));
				//计算完成后，如果有超过2个小数点，自动强制保留2个小数点
				entity.oil =Float.valueOf(fnum.format(entity.oil));
				
			}
			return entity;
			
			
			} catch (Exception e) {
				// Fields set before the exception keep their values in the returned entity.
				Log.v("JJ", "TravelsStatistics:" + e.toString());
				
			}  	
		
		return entity;
	}
	
	
	

}
