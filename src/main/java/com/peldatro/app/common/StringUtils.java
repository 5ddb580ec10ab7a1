/*
 * Formats and parses the date strings used in requests and screens, always with the device's
 * default time zone and locale. Report ranges are built as text, so today runs from the value of
 * toTodayS to the value of toTodayE. The private parsers return null on failure, and getDateSpan,
 * getHourSpan and isSameday turn that into 0 or false.
 */
package com.peldatro.app.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 字符串与日期工具类：日期时间格式为 yyyy-MM-dd HH:mm:ss，日期格式为 yyyy-MM-dd
 */
public class StringUtils {

	private final static String DATETIME = "yyyy-MM-dd HH:mm:ss";
	private final static String DATE = "yyyy-MM-dd";

	private static String format(Date date, String pattern) {
		// A new formatter is made on every call, so no SimpleDateFormat instance is shared between
		// threads.
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 取字符串前10位解析为日期，失败返回null
	 */
	private static Date toDate(String sdate) {
		try {
			// Only the first ten characters are parsed, so a date-time string reduces to its date
			// at midnight. A null input or one shorter than ten characters gives null.
			return new SimpleDateFormat(DATE).parse(sdate.trim().substring(0, 10));
		} catch (Exception e) {
			return null;
		}
	}

	private static Date toDateTimeValue(String sdate) {
		try {
			return new SimpleDateFormat(DATETIME).parse(sdate.trim());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 判断字符串是否为空或只含空白
	 */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}

	public static String getCurrentTime() {
		return format(new Date(), DATETIME);
	}

	/**
	 * 两小时前的时间（最近轨迹的起点）
	 */
	public static String getLastHoursTime() {
		// 2 × 3600 × 1000 = 7,200,000 ms; the L suffix keeps the product in long arithmetic.
		return format(new Date(System.currentTimeMillis() - 2 * 3600 * 1000L), DATETIME);
	}

	public static String toTodayS() {
		return format(new Date(), DATE) + " 00:00:00";
	}

	public static String toTodayE() {
		return format(new Date(), DATE) + " 23:59:59";
	}

	/**
	 * 本周一零点
	 */
	public static String toWeekS() {
		return format(weekStart(), DATE) + " 00:00:00";
	}

	private static Date weekStart() {
		Calendar c = Calendar.getInstance();
		// Days to step back to Monday. DAY_OF_WEEK is 1 for Sunday and 2 for Monday, so Monday
		// gives (2+5)%7 = 0, Sunday (1+5)%7 = 6 and Saturday (7+5)%7 = 5.
		int offset = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		c.add(Calendar.DAY_OF_MONTH, -offset);
		return c.getTime();
	}

	/**
	 * 本月一日零点
	 */
	public static String toMonthS() {
		return format(new Date(), "yyyy-MM") + "-01 00:00:00";
	}

	/**
	 * 30天前零点
	 */
	public static String toLast30DayS() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -30);
		return format(c.getTime(), DATE) + " 00:00:00";
	}

	public static String toTodayWithOutTime() {
		return format(new Date(), DATE);
	}

	public static String toWeekWithOutTime() {
		return format(weekStart(), DATE) + " 至 " + format(new Date(), DATE);
	}

	public static String toMonthOutTime() {
		return format(new Date(), "yyyy-MM");
	}

	/**
	 * 今天，格式 yyyy年MM月dd日
	 */
	public static String getToday2() {
		return format(new Date(), "yyyy年MM月dd日");
	}

	/**
	 * 日期距今天的天数：将来为正，过去为负，无法解析为0
	 */
	public static int getDateSpan(String sdate) {
		Date date = toDate(sdate);
		// Today's midnight goes through the same parser, so both sides of the subtraction are
		// whole dates.
		Date today = toDate(toTodayS());
		if (date == null)
			return 0;
		// Rounding absorbs a daylight-saving shift: a span of 71 hours is 2.96 days and gives 3.
		return (int) Math.round((date.getTime() - today.getTime()) / (24 * 3600 * 1000.0));
	}

	/**
	 * 日期时间所在的月份中的天
	 */
	public static int getDayByString(String sdate) {
		Calendar c = Calendar.getInstance();
		c.setTime(toDate(sdate));
		return c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 两个时间相隔的小时数，无法解析为0
	 */
	public static float getHourSpan(String begin, String end) {
		Date b = toDateTimeValue(begin);
		Date e = toDateTimeValue(end);
		if (b == null || e == null)
			return 0;
		// Returns fractional hours, so a 90-minute span gives 1.5.
		return (e.getTime() - b.getTime()) / (3600 * 1000f);
	}

	public static boolean isToday(String sdate) {
		return isSameday(sdate, toTodayS());
	}

	public static boolean isSameday(String sdate1, String sdate2) {
		Date d1 = toDate(sdate1);
		// Compares date parts only, so two times on the same day match; an unparsable first
		// argument gives false.
		return d1 != null && d1.equals(toDate(sdate2));
	}

	/**
	 * 日期加减天数
	 */
	public static String toDateOffSet(String sdate, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(toDate(sdate));
		c.add(Calendar.DAY_OF_MONTH, days);
		return format(c.getTime(), DATE);
	}

	/**
	 * 日期时间取日期部分
	 */
	public static String toDateTime(String sdate) {
		return format(toDate(sdate), DATE);
	}

	/**
	 * 显示用的时间：MM月dd日 HH:mm，无法解析时为空
	 */
	public static String getDateFormater3(String sdate) {
		Date date = toDateTimeValue(sdate == null ? "" : sdate);
		return date == null ? "" : format(date, "MM月dd日 HH:mm");
	}

	/**
	 * 从GPS状态中取ACC状态：开、关或未知
	 */
	public static String AnalysisGpsStatus(String status) {
		// ACC开 is checked before ACC关, so a status that contains both reports 开.
		if (status != null && status.contains("ACC开"))
			return "开";
		if (status != null && status.contains("ACC关"))
			return "关";
		return "未知";
	}
}
