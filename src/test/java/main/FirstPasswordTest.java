package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import stubs.DeviceStandIn;

/** A device without a password gets one first; a device owned by another host is refused. */
class FirstPasswordTest extends ProgramTest {

	@Test
	void emptyPasswordIsSetFirstAndAnotherOwnerIsRefused() throws Exception {
		device = DeviceStandIn.start("password=", "owner=10.0.0.9");
		startProgram();
		click("検索");
		selectFirstDevice();
		changePassword("newpw123", "newpw123");
		login(deviceId(), "newpw123");
		assertEquals("newpw123", device.password());

		assertTrue(message().contains("他のパソコンが本体に接続しています。"));
		assertFalse(SettingMHSX2.mhsxConnectionFlag);
		assertEquals("10.0.0.9", device.owner);
	}
}
