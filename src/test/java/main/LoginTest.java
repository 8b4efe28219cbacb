/*
 * Tries a login twice with wrong credentials, once with a wrong ID and once with a wrong password.
 * Each must bring the error message and leave the device unowned. The right pair then makes this
 * host the owner, and the device's build and module strings are read into SettingMhsx.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import stubs.DeviceStandIn;

/** A wrong ID or password is asked again; the right pair takes ownership and reads the version. */
class LoginTest extends ProgramTest {

	@Test
	void wrongLoginIsAskedAgainRightLoginConnects() throws Exception {
		device = DeviceStandIn.start("password=pass1234");
		startProgram();
		click("検索");
		selectFirstDevice();
		// The password is right here, so the refusal must come from the ID alone.
		login("FFFFFFFF", "pass1234");
		assertTrue(message().contains("IDまたはパスワードが違います。"));
		closeMessage();
		login(deviceId(), "wrong99");
		assertTrue(message().contains("IDまたはパスワードが違います。"));
		closeMessage();
		assertFalse(SettingMHSX2.confirmedPasswordFlag);
		assertEquals("0.0.0.0", device.owner);

		login(deviceId(), "pass1234");
		waitForConnection();
		assertEquals("127.0.0.1", device.owner);
		assertEquals("STAND-IN BUILD 2026-12-17 00:00 V1.00", SettingMhsx.build);
		assertEquals("RF-STAND-IN V1.00", SettingMhsx.module);
	}
}
