/*
 * Checks StringUtils' date helpers against the current day, which the test builds on its own with
 * Calendar. It also checks hour spans, display formats, the emptiness test and how the ACC state
 * is read from a status text.
 */
package com.peldatro.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class StringUtilsTest {

	/**
	 * Returns today shifted by offset days, as yyyy-MM-dd, for comparing with getDateSpan.
	 */
	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	@Test
	public void dateSpanCountsDaysFromToday() {
		// The time part is ignored, so today at 23:59:59 is still a span of 0.
		assertEquals(0, StringUtils.getDateSpan(StringUtils.toTodayE()));
		assertEquals(73, StringUtils.getDateSpan(day(73)));
		assertEquals(-3, StringUtils.getDateSpan(day(-3) + " 08:00:00"));
		// Null and empty input give 0 rather than throwing.
		assertEquals(0, StringUtils.getDateSpan(null));
		assertEquals(0, StringUtils.getDateSpan(""));
	}

	@Test
	public void rangesStartWhereTheyShould() {
		assertTrue(StringUtils.toTodayS().endsWith(" 00:00:00"));
		assertTrue(StringUtils.toTodayE().endsWith(" 23:59:59"));
		assertTrue(StringUtils.isToday(StringUtils.toTodayS()));
		assertTrue(StringUtils.toMonthS().endsWith("-01 00:00:00"));
		assertEquals(-30, StringUtils.getDateSpan(StringUtils.toLast30DayS()));
		// The week starts on Monday, so its span is between 0 and -6, and adding it to today must
		// land on a Monday.
		int weekSpan = StringUtils.getDateSpan(StringUtils.toWeekS());
		assertTrue(weekSpan <= 0 && weekSpan > -7);
		Calendar monday = Calendar.getInstance();
		monday.add(Calendar.DAY_OF_MONTH, weekSpan);
		assertEquals(Calendar.MONDAY, monday.get(Calendar.DAY_OF_WEEK));
	}

	@Test
	public void dayArithmeticCrossesMonths() {
		// Day offsets roll over month and year ends, and a time suffix is dropped.
		assertEquals("2026-03-01", StringUtils.toDateOffSet("2026-02-28", 1));
		assertEquals("2025-12-31", StringUtils.toDateOffSet("2026-01-01 10:00:00", -1));
		assertEquals("2026-01-01", StringUtils.toDateTime("2026-01-01 10:00:00"));
		assertEquals(17, StringUtils.getDayByString("2026-12-17 23:10:00"));
		assertTrue(StringUtils.isSameday("2026-12-17 23:10:00", "2026-12-17"));
		// Only the date is compared, so 00:10 on the next day is a different day.
		assertFalse(StringUtils.isSameday("2026-12-18 00:10:00", "2026-12-17"));
		assertFalse(StringUtils.isToday(""));
	}

	@Test
	public void hourSpanAndDisplayForms() {
		assertEquals(1.5f, StringUtils.getHourSpan("2026-12-01 08:00:00", "2026-12-01 09:30:00"), 0.001f);
		// A null start gives 0 hours.
		assertEquals(0f, StringUtils.getHourSpan(null, "2026-12-01 09:30:00"), 0f);
		assertEquals("12月01日 09:30", StringUtils.getDateFormater3("2026-12-01 09:30:00"));
		assertEquals("", StringUtils.getDateFormater3(null));
		// Text that is only whitespace counts as empty.
		assertTrue(StringUtils.isEmpty(" "));
		assertFalse(StringUtils.isEmpty("a"));
	}

	@Test
	public void accStateIsReadFromGpsStatus() {
		// The ACC state is found anywhere in the status; when it is missing, or the status is
		// null, the result is 未知.
		assertEquals("开", StringUtils.AnalysisGpsStatus("ACC开、车辆行驶"));
		assertEquals("关", StringUtils.AnalysisGpsStatus("停车10分钟、ACC关"));
		assertEquals("未知", StringUtils.AnalysisGpsStatus("车辆离线"));
		assertEquals("未知", StringUtils.AnalysisGpsStatus(null));
	}
}
