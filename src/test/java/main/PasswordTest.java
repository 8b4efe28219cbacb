/*
 * Changes the password through the dialog, first with two different entries and then with the same
 * entry twice. The device keeps its old password until the two entries match. The test then
 * searches again and checks that the old password is refused and the new one logs in.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import stubs.DeviceStandIn;

/** The password is changed only when typed the same twice, and the next login needs the new one. */
class PasswordTest extends ProgramTest {

	@Test
	void changesPasswordThatNextLoginNeeds() throws Exception {
		device = DeviceStandIn.start("password=1234");
		startProgram();
		connect("1234");
		click("パスワード");
		// The two entries differ, so the program must refuse the change and the device must keep
		// "1234".
		changePassword("abcd1234", "abcd9999");
		assertTrue(message().contains("パスワードを変更できません。"));
		closeMessage();
		assertEquals("1234", device.password());
		changePassword("abcd1234", "abcd1234");
		waitFor("password at the device", () -> device.password().equals("abcd1234"));

		// A new search and login shows the change holds at the device itself.
		click("検索");
		selectFirstDevice();
		login(deviceId(), "1234");
		assertTrue(message().contains("IDまたはパスワードが違います。"));
		closeMessage();
		login(deviceId(), "abcd1234");
		waitFor("logged in with the new password", () -> SettingMHSX2.confirmedPasswordFlag);
	}
}
