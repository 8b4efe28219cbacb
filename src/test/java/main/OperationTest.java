/*
 * Covers the operation commands and the master-reset countdown. Shared state carries from test to
 * test: the program is started in BeforeAll but not connected. The first test calls chkMasterReset
 * directly, and the second test connects before it arms.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.DeviceStandIn;

/** Arm and disarm, LED, buzzer and RF reset, and the master reset after a quiet time. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class OperationTest extends ProgramTest {

	@BeforeAll
	static void start() throws Exception {
		device = DeviceStandIn.start("password=1234", "sensor=2,1,Window");
		startProgram();
	}

	@Test
	void a_masterResetWaitsForEveryRunningCounter() {
		// With TimeToResetMaster 3 and counters set to 0 and 2, five calls return true on the
		// fourth call only.
		SettingMhsx.TimeToResetMaster = 3;
		SettingMhsx.mhsxcfgdb.sensor[0].IntervalTimer = 0;
		SettingMhsx.mhsxcfgdb.sensor[1].IntervalTimer = 2;
		boolean[] asked = new boolean[5];
		for (int i = 0; i < asked.length; i++) asked[i] = SettingMhsx.setmhsx.chkMasterReset();
		// Only the call at index 3 may ask for the reset, and the call after it must not ask
		// again.
		assertArrayEquals(new boolean[] { false, false, false, true, false }, asked);
	}

	@Test
	void b_armAndDisarm() {
		// Before any device is found, arming returns false.
		assertFalse(SettingMhsx.ctrlMhsx.setMhsxKeikai(0), "no device found yet: nothing is sent");
		connect("1234");
		click("警戒");
		waitFor("armed", () -> device.opmode == 1 && modeLabel().equals("動作モード: 警戒"));
		// A disarm from remote 5 must also change the mode the window shows after the window
		// itself armed.
		device.control("remote 5 KAIJO");
		waitFor("disarmed by a remote after the window armed", () -> modeLabel().equals("動作モード: 解除"));
		click("警戒");
		waitFor("armed again", () -> device.opmode == 1 && modeLabel().equals("動作モード: 警戒"));
		click("解除");
		waitFor("disarmed", () -> device.opmode == 0 && modeLabel().equals("動作モード: 解除"));
	}

	@Test
	void c_ledBuzzerRfResetAndMasterReset() {
		click("LED");
		click("ブザー");
		click("RFリセット");
		// The device's LED state reads "1", its buzzer state reads "9" and one RF reset is
		// counted.
		waitFor("commands at the device", () -> device.led.equals("1") && device.buzz.equals("9") && device.rfResets == 1);

		SettingMhsx.TimeToResetMaster = 3;
		device.control("open 2");
		waitFor("sensor counter running", () -> SettingMhsx.mhsxcfgdb.sensor[2].IntervalTimer >= 0);
		// The reset must not come at once when the sensor opens, only later.
		assertEquals(0, device.masterResets);
		waitFor("master reset", () -> device.masterResets == 1);
	}
}
