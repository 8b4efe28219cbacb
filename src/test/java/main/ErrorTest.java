/*
 * Runs the program against a DeviceStandIn that stops answering at two points: after the search
 * has listed it, and after a login has connected. The two points end in the settings-read error
 * and the command-send error.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import stubs.DeviceStandIn;

/** A device that stops answering: the settings read and a command end in their error messages. */
class ErrorTest extends ProgramTest {

	@Test
	void silentDeviceGivesReadAndCommandErrors() throws Exception {
		device = DeviceStandIn.start("password=1234");
		startProgram();
		click("検索");
		waitFor("device list", () -> SelectDevice.seldev != null && SelectDevice.seldev.isShowing());
		// The device stops while its row is still listed, so choosing the row starts a settings
		// read that gets no reply.
		device.stop();
		selectFirstDevice();
		assertTrue(message().contains("本体から設定の応答がありません。"));
		closeMessage();

		device = DeviceStandIn.start("password=1234");
		connect("1234");
		device.stop();
		// With the device stopped, the LED command cannot be delivered, and the failure also has
		// to clear the connection flag.
		click("LED");
		assertTrue(message().contains("本体へのコマンド送信に失敗しました。"));
		assertFalse(SettingMHSX2.mhsxConnectionFlag);
	}
}
