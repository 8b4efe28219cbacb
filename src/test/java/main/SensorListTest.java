/*
 * Connects to a device with three sensors and checks them in two places, the database and the
 * list's rows. It also checks the RSSI judgement, which averages the last ten reports for sensor
 * 2.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.DeviceStandIn;

/** After connecting, the device's sensors are in the database and are the rows of the sensor list. */
class SensorListTest extends ProgramTest {

	@BeforeAll
	static void connectToDevice() throws Exception {
		device = DeviceStandIn.start("password=1234", "sensor=0,4,玄関ドア", "sensor=2,1,リビング窓", "sensor=5,3,子供部屋");
		startProgram();
		connect("1234");
	}

	@Test
	void sensorsAreReadAndListed() {
		assertEquals(4, SettingMhsx.mhsxcfgdb.sensor[0].Type);
		assertEquals("リビング窓", SettingMHSX2.main_2.convertJisToLocal(SettingMhsx.mhsxcfgdb.sensor[2].name));

		// Sensor indexes 0, 2 and 5 are listed as numbers 1, 3 and 6, each with its type and name.
		assertEquals(List.of("1 ドア 玄関ドア", "3 クレセント リビング窓", "6 窓単体 子供部屋"), listRows());
	}

	@Test
	void rssiIsAveragedOverTheLastTenReportsAndJudged() {
		// This loop gives nine reports, -90 to -98, one short of the ten needed for an average.
		for (int rssi = -90; rssi >= -98; rssi--) report(rssi);
		assertEquals("-120 弱", SettingMHSX2.main_2.getRssiJudgement(2), "no average before ten reports");
		report(-94);
		// The tenth report gives a sum of -846 - 94 = -940, and -940 / 10 is -94.
		assertEquals("-94", SettingMHSX2.main_2.getRssiJudgement(2));
		report(-105);
		// -90 leaves and -105 enters, so the sum is -955, and integer division by 10 gives -95,
		// shown with the weak mark that -94 did not get.
		assertEquals("-95 弱", SettingMHSX2.main_2.getRssiJudgement(2), "the oldest report left the window");
	}

	static void report(int rssi) {
		device.control("open 2 " + rssi);
		waitFor("report " + rssi, () -> SettingMhsx.mhsxcfgdb.sensor[2].Rssi == rssi);
	}
}
