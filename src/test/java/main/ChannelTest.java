/*
 * Starts the program against a device with password 1234 and noise of -55 on channel 4, then
 * connects and opens the channel dialog. It waits for channel 4's RSSI to appear, selects channel
 * 7, and checks that the device and the read configuration both hold 7.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JLabel;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.Test;

import stubs.DeviceStandIn;

/** The channel dialog shows the RSSI the device scans, and OK writes the chosen channel. */
class ChannelTest extends ProgramTest {

	@Test
	void scansAndWritesChosenChannel() throws Exception {
		device = DeviceStandIn.start("password=1234");
		device.control("noise 4 -55");
		startProgram();
		connect("1234");
		click("チャンネル");
		waitFor("channel dialog", () -> ChannelSelectDialog.chslctDlg != null && ChannelSelectDialog.chslctDlg.isShowing());
		waitFor("RSSI of channel 4 shown", () -> {
			String rssi = all(ChannelSelectDialog.chslctDlg, JLabel.class).get(3 + 4).getText();
			// Accepts -52 to -58 around the injected -55.
			return rssi.matches("-5[2-8]");
		});
		onEdt(() -> {
			for (JRadioButton b : all(ChannelSelectDialog.chslctDlg, JRadioButton.class)) {
				if (b.getText().trim().equals("7")) b.setSelected(true);
			}
			ChannelSelectDialog.chslctDlg.okButton.doClick();
		});
		// Also waits until polling has resumed after the write.
		waitFor("channel written", () -> device.channel() == 7 && SettingMhsx.PollingTimerFlag);
		assertEquals(7, SettingMhsx.mhsxcfgdb.barrier.Channel);
	}
}
