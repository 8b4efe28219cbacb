/*
 * Registers sensors through the main window and checks the database, the device and the sensor
 * list. The tests share one connection and run in name order. Each registration starts from
 * chooseSensor and the registration button. The device's press then ends it, and whether the
 * pressed type matches the chosen type decides success or the wrong-type message. A shown sensor
 * number n is index n-1 in both the database and the device.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import dialog.MyToastDialog;
import stubs.DeviceStandIn;

/** Sensors registered with a name, refused for the wrong type, cancelled, and deleted. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class RegistSensorTest extends ProgramTest {

	@BeforeAll
	static void connectToDevice() throws Exception {
		device = DeviceStandIn.start("password=1234", "sensor=3,3,Hall");
		startProgram();
		connect("1234");
	}

	@Test
	void a_registersNamedSensorRefusesWrongTypeAndCancels() {
		// Type index 0 is type 1, so press 1 matches; shown number 5 lands in sensor[4].
		startRegistration(0, "5", "書斎の窓");
		device.control("press 1");
		waitFor("named sensor in the database", () -> SettingMhsx.mhsxcfgdb.sensor[4].Type == 1 && SettingMhsx.PollingTimerFlag
				&& "書斎の窓".equals(SettingMHSX2.main_2.convertJisToLocal(SettingMhsx.mhsxcfgdb.sensor[4].name)));
		assertEquals(1, device.type[4]);
		assertEquals("書斎の窓", device.name(4));
		assertTrue(listRows().contains("5 クレセント 書斎の窓"));

		// Type index 2 is type 3, so press 4 is the wrong type and slot 7 stays empty.
		startRegistration(2, "8", "Garage");
		device.control("press 4");
		assertTrue(message().contains("センサの種類が違います。"));
		assertEquals(0, device.type[7]);
		closeMessage();

		startRegistration(2, "8", "Garage");
		click("登録キャンセル");
		waitFor("toast closed", () -> !MyToastDialog.myDialog.isShowing());
		// After cancelling, the device has no registration left open to answer a press.
		assertEquals("no sensor registration running", device.control("press 3"));
	}

	@Test
	void b_nameAcrossTwoNamePagesIsWrittenWhole() {
		// Sensor 27's name is written across two name pages, and it must still arrive at the
		// device whole.
		startRegistration(0, "27", "子供部屋の窓");
		device.control("press 1");
		waitFor("sensor 27 registered", () -> SettingMhsx.mhsxcfgdb.sensor[26].Type == 1 && SettingMhsx.PollingTimerFlag);
		assertEquals("子供部屋の窓", device.name(26));
	}

	@Test
	void c_registrationEndAfterTheWindowsCountdownIsStillRead() {
		startRegistration(2, "8", "Garage");
		// Setting the window's countdown to zero ends it first, yet the device's later end of
		// registration must still be read.
		SettingMHSX2.main_2.countDownTime = 0;			// the window's countdown ends before the device's
		device.control("press 3");
		waitFor("late registration end read", () -> SettingMhsx.mhsxcfgdb.sensor[7].Type == 3 && SettingMhsx.PollingTimerFlag);
	}

	@Test
	void d_deletesSensor() {
		// Shown number 4 is sensor[3], the Hall sensor configured at start.
		chooseSensor(2, "4", "");
		click("センサ削除");
		waitFor("sensor deleted", () -> SettingMhsx.mhsxcfgdb.sensor[3].Type == 0);
		assertEquals(0, device.type[3]);
		assertFalse(listRows().contains("4 窓単体 Hall"));
	}

	static void startRegistration(int typeIndex, String number, String name) {
		chooseSensor(typeIndex, number, name);
		click("センサ登録");
		assertTrue(toast().contains("登録中"));
	}
}
