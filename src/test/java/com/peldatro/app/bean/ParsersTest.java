/*
 * Feeds hand-written JSON and packet bodies to the bean parsers. The tests check both the values
 * read and how each parser treats bad input: some keep what they read before an error, some fall
 * back to defaults, and the rest return empty results.
 */
package com.peldatro.app.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Hashtable;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	@Test
	public void groupsParseVehiclesAndKeepWhatWasReadBeforeAnError() throws Exception {
		// A single group object is accepted as well as an array, and the unknown Extra key is
		// skipped.
		List<GroupData> groups = Groups.parse("{\"ID\":3,\"Name\":\"一组\",\"Extra\":{\"a\":1},\"VehicleList\":["
				+ "{\"ID\":7,\"VehicleName\":\"粤A1\",\"TerminalTypeNO\":201,\"TerminalNO\":\"111\",\"IsValid\":true}]}");
		assertEquals(1, groups.size());
		// TerminalTypeNO and TerminalNO are joined as type:number.
		assertEquals("201:111", groups.get(0).getVehicleItem(0).getTerminalNO());
		assertTrue(groups.get(0).getVehicleItem(0).isValid());

		// The second group's IsValid is a string, so parsing stops there and only the first group
		// is kept.
		groups = Groups.parse("[{\"ID\":1,\"Name\":\"A\"},{\"ID\":2,\"VehicleList\":[{\"IsValid\":\"yes\"}]}]");
		assertEquals(1, groups.size());
		// Empty input gives an empty list without throwing.
		assertEquals(0, Groups.parse("").size());
	}

	@Test
	public void weatherAndOilParse() throws Exception {
		// A complete response fills the status, the city, the index list and the per-day weather
		// entries.
		Weather w = Weather.parse("{\"error\":0,\"status\":\"success\",\"date\":\"2026-12-15\",\"results\":[{"
				+ "\"currentCity\":\"深圳\",\"index\":[{\"title\":\"洗车\",\"zs\":\"适宜\",\"tipt\":\"洗车指数\",\"x\":1}],"
				+ "\"weather_data\":[{\"date\":\"周二\",\"dayPictureUrl\":\"http://x/duoyun.png\",\"weather\":\"多云\","
				+ "\"temperature\":\"20 ~ 12℃\"}]}]}");
		assertEquals("success", w.getStatus());
		assertEquals("深圳", w.getCurrentCity());
		assertEquals("洗车", w.getIndexs().get(0).getTitle());
		assertEquals("20 ~ 12℃", w.getWeather_datas().get(0).getTemperature());

		// JSON cut off in the middle of an object keeps the status read so far, and the city falls
		// back to 广州 instead of null.
		Weather broken = Weather.parse("{\"status\":\"success\",\"results\":[{\"currentCity\":");
		assertEquals("success", broken.getStatus());
		assertEquals("广州", broken.getCurrentCity());

		assertEquals("7.85", Oil.parse("{\"oil90\":\"7.38\",\"oil93\":\"7.85\"}").getOil93());
		// Input that is not JSON gives empty prices.
		assertEquals("", Oil.parse("<html>").getOil93());
	}

	@Test
	public void obdTrackAndTravelsParse() throws Exception {
		OBDBase obd = OBDBase.parse("{\"TerminalNO\":\"201:111\",\"Latitude\":23.1,\"Param19\":\"420\",\"Error\":\"P0101\"}");
		assertEquals("201:111", obd.TerminalNO);
		assertEquals("P0101", obd.Error);
		// A JSON null Error becomes an empty string.
		assertEquals("", OBDBase.parse("{\"Error\":null}").Error);

		List<TrackData> track = TrackData.parse("[{\"Latitude\":23.1,\"Longitude\":113.2,\"Angle\":90,\"Speed\":\"40\"},"
				+ "{\"Latitude\":23.2,\"Angle\":1.5}]");
		// The second point, which lacks Longitude and has a fractional Angle, is not kept.
		assertEquals(1, track.size());
		assertEquals(90, track.get(0).getAngle());
		assertEquals(0, TrackData.parse("").size());

		// A single object yields a one-element list.
		List<Travels> travels = Travels.parse("{\"GpsTime1\":\"2026-12-01 08:00:00\",\"Mileage\":12.5,\"OilAvg\":8}");
		assertEquals(12.5f, travels.get(0).getMileage(), 0.001f);
	}

	@Test
	public void reportTablesAreKeyedByVehicle() throws Exception {
		Hashtable<String, List<MileageItem>> mileage = MileageItem.parse(
				"{\"粤A1\":[{\"VehicleID\":7,\"TimeBegin\":\"2026-12-01 08:00:00\",\"Mileage\":30.6}],\"粤A2\":[]}");
		// A plate with an empty array still gets its own key.
		assertEquals(2, mileage.size());
		// Mileage 30.6 comes back as 31, rounded to a whole number.
		assertEquals(31f, mileage.get("粤A1").get(0).getMileage(), 0.001f);
		// Truncated JSON yields an empty table, not the entries read so far.
		assertEquals(0, MileageItem.parse("{\"粤A1\":[{\"Mileage\":").size());
		Hashtable<String, List<StopExceptItem>> except = StopExceptItem.parse("{\"粤A1\":[{\"Reason\":\"断电\"}]}");
		assertEquals("断电", except.get("粤A1").get(0).getReason());
	}

	@Test
	public void gpsPacketBodyIsSplitIntoAFix() {
		// The fields are comma-separated: the valid flag first, then latitude and longitude, the
		// angle fifth, the status tokens sixth and the time last. The tokens come back as display
		// text joined by 、, and l=1 gives TrafficState 1.
		GpsData gd = GpsData.analyseGpsData("201:111", "1,23.1,113.2,45.5,90,l=1、o=50、ACC开,2026-12-15 10:00:00");
		assertTrue(gd.IsValid);
		assertEquals(90f, gd.Angle, 0f);
		assertEquals(1, gd.TrafficState);
		assertEquals("车辆行驶、油位:50、ACC开", gd.GpsStatus);
		// A 0 valid flag gives IsValid false, and the angle comes out 0 although the fifth field
		// is 12.5.
		GpsData offline = GpsData.analyseGpsData("201:111", "0,23.1,113.2,0,12.5,l=0,t");
		assertFalse(offline.IsValid);
		assertEquals(0f, offline.Angle, 0f);
	}
}
