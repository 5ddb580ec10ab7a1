/*
 * Lists travel records with one row per Travels entry. Each row shows the trip's start and end GPS
 * times and figures computed for that single trip. For each row, getView wraps the entry in a
 * one-element list, passes it to TravelsStatistics.cal, then writes the resulting mileage,
 * duration, fuel, cost, speed and event counts with their units.
 */
package com.peldatro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldatro.app.AppException;
import com.peldatro.app.R;
import com.peldatro.app.bean.Travels;
import com.peldatro.app.bean.TravelsStatistics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TravelRecordListAdapter extends BaseAdapter {
	
	private Context context;
	private List<Travels> travels;
	
	public TravelRecordListAdapter(Context context, List<Travels> list) {
		this.context = context;
		this.travels = list;
	}
	@Override
	public int getCount() {
		return travels.size();
	}
	@Override
	public Object getItem(int position) {
		return travels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when there is no recycled row; the lookups below run on every call.
		if(null == convertView){
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_xingchengrecord_item, null);
		}
		TextView tv_TravelTime = (TextView) convertView.findViewById(R.id.tv_TravelTime);
		TextView tv_Mileage = (TextView) convertView.findViewById(R.id.tv_Mileage);
		TextView tv_CostTime = (TextView) convertView.findViewById(R.id.tv_CostTime);
		TextView tv_OilSum = (TextView) convertView.findViewById(R.id.tv_OilSum);
		TextView tv_Oil = (TextView) convertView.findViewById(R.id.tv_Oil);
		TextView tv_Cost = (TextView) convertView.findViewById(R.id.tv_Cost);
		TextView tv_Speed = (TextView) convertView.findViewById(R.id.tv_Speed);
		TextView tv_OverSpeed = (TextView) convertView.findViewById(R.id.tv_OverSpeed);
		TextView tv_Shake = (TextView) convertView.findViewById(R.id.tv_Shake);
		TextView tv_Add = (TextView) convertView.findViewById(R.id.tv_Add);
		TextView tv_DisCut = (TextView) convertView.findViewById(R.id.tv_DisCut);
		// cal takes a list, so wrapping this one entry limits the figures to this row's trip.
		List<Travels> list = new ArrayList<Travels>();
		list.add(travels.get(position));
		
		try {
			// If cal throws IOException or AppException, the trace is printed and none of this
			// row's texts are set in this pass, the time range included.
			TravelsStatistics ts = TravelsStatistics.cal(list);
			
			tv_TravelTime.setText(travels.get(position).getGpsTime1() + "-" + travels.get(position).getGpsTime2());
			// The suffixes are kilometres, hours, litres per 100 km, litres, yuan and km/h, and
			// the last four fields take a count suffix for the number of events.
			tv_Mileage.setText(ts.getMileage() + "公里");
			tv_CostTime.setText(ts.getTravelTime() + "小时");
			tv_OilSum.setText(ts.getOilSum()+"L/100KM");
			tv_Oil.setText(ts.getOil() + "L");
			tv_Cost.setText(ts.getCost() + "元");
			tv_Speed.setText(ts.getSpeed() + "KM/H");
			tv_OverSpeed.setText(ts.getOverSpeed() + "次");
			tv_Shake.setText(ts.getShake() + "次");
			tv_Add.setText(ts.getAdd() + "次");
			tv_DisCut.setText(ts.getDisCut() + "次");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
