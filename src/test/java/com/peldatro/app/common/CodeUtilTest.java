/*
 * Checks CodeUtil's packet framing and command building, its online count and terminal lookups
 * across vehicle groups, and its mapping of headings to compass names and car icons.
 */
package com.peldatro.app.common;

import static org.junit.Assert.assertEquals;

import com.peldatro.app.R;
import com.peldatro.app.bean.GroupData;
import com.peldatro.app.bean.VehicleData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CodeUtilTest {

	@Test
	public void packetCuttingKeepsFromTheLastHeadBeforeTheTail() {
		// Junk before the head is dropped.
		assertEquals("##10001,0\r\n", CodeUtil.DeleteInvalidBeforeHead("xx##10001,0\r\n", "##", "\r\n"));
		// With two heads before one tail, the text from the later head is kept.
		assertEquals("##CD\r\n", CodeUtil.DeleteInvalidBeforeHead("##AB##CD\r\n", "##", "\r\n"));
		// A packet with no tail yet is kept whole, so it can wait for more data.
		assertEquals("##10001,5,partial", CodeUtil.DeleteInvalidBeforeHead("##10001,5,partial", "##", "\r\n"));
		assertEquals("", CodeUtil.DeleteInvalidBeforeHead("no head here\r\n", "##", "\r\n"));
		char[] big = new char[3001];
		Arrays.fill(big, '#');
		// A 3001-character run of head characters with no tail is dropped entirely.
		assertEquals("", CodeUtil.DeleteInvalidBeforeHead(new String(big), "##", "\r\n"));
	}

	/**
	 * Builds a vehicle that carries only a name, terminal type, terminal number and state.
	 */
	private static VehicleData vehicle(String name, int type, String terminal, int state) {
		VehicleData vd = new VehicleData();
		vd.setVehicleName(name);
		vd.setTerminalTypeNO(type);
		vd.setTerminalNO(terminal);
		vd.setStateType(state);
		return vd;
	}

	@Test
	public void onlinePercentAndLookups() {
		GroupData gd = new GroupData();
		gd.addVehicleItem(vehicle("粤A1", 201, "111", 1));
		gd.addVehicleItem(vehicle("粤A2", 502, "222", 0));
		gd.addVehicleItem(vehicle("粤A3", 201, "333", 2));
		// States 1 and 2 count as online and state 0 does not, which gives 2/3.
		assertEquals("2/3", gd.getOLPercent());
		assertEquals("0/0", CodeUtil.GetOnLinePercent(new ArrayList<VehicleData>()));

		// The empty first group checks that lookups walk past groups that have no vehicles.
		List<GroupData> groups = Arrays.asList(new GroupData(), gd);
		assertEquals("粤A2", CodeUtil.getVehicleNameByTerminalNO("502:222", groups));
		// Lookups need the full type:number form; the bare number finds nothing and gives an empty
		// string.
		assertEquals("", CodeUtil.getVehicleNameByTerminalNO("222", groups));
		assertEquals("201:333", CodeUtil.getTerminalNOByVehicleName("粤A3", groups));
		assertEquals("", CodeUtil.getTerminalNOByVehicleName("无此车", groups));

		gd.getVehicleItem(1).setChecked(true);
		// Only checked vehicles are returned, in type:number form.
		assertEquals(Arrays.asList("502:222"), Arrays.asList(CodeUtil.GetTerminalFLags(groups)));
	}

	@Test
	public void compassSectorsAreFortyFiveDegreesWide() {
		// The change from 正南 to 西南 lies between 201 and 203, and from 西南 to 正西 between 246 and
		// 248, so the 西南 sector runs from about 202.5 to 247.5 degrees, 45 degrees wide.
		assertEquals("正南", CodeUtil.getAngelCN(201));
		assertEquals("西南", CodeUtil.getAngelCN(203));
		assertEquals("西南", CodeUtil.getAngelCN(246));
		assertEquals("正西", CodeUtil.getAngelCN(248));
		// The last argument picks the icon colour (1 plain, 0 gray, 2 green), and the angle picks
		// the icon number.
		assertEquals(R.drawable.car_b_05, CodeUtil.getImageInt(0, "", 201f, 1));
		assertEquals(R.drawable.car_b_06_gray, CodeUtil.getImageInt(0, "", 246f, 0));
		assertEquals(R.drawable.car_b_07_green, CodeUtil.getImageInt(0, "", 250f, 2));
	}

	@Test
	public void commandPacketsCarryBase64Content() {
		assertEquals("##10002,4,201:111,Q1RSTCwwLDA=\r\n", CodeUtil.GetInstructPackData(1, "201:111"));
		// Terminal type 999 gets an empty content field inside the same frame.
		assertEquals("##10002,4,999:1,\r\n", CodeUtil.GetInstructPackData(1, "999:1"));
		assertEquals("##000000010018AB4142\r\n", CodeUtil.GetProtocalCommonStr(1, "AB", "AB"));
		// An empty fault list scores 100, and two codes bring the score to 70; the empty entry
		// between the commas is not counted.
		assertEquals(100, CodeUtil.calOBDCheKuang(""));
		assertEquals(70, CodeUtil.calOBDCheKuang("P0101,,P0300"));
		assertEquals(2, CodeUtil.calErrorCount("P0101,,P0300"));
	}
}
