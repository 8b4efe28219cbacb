/*
 * Registers a remote under a name, then deletes it. Combo choice "3" is index 2, and a remote's
 * name is at device name slot 16 plus its index. The test then checks which name page
 * setRemoteName marks for writing.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import stubs.DeviceStandIn;

/** A remote control registered with its name, then deleted. */
class RemoteTest extends ProgramTest {

	@Test
	void registersAndDeletesRemote() throws Exception {
		device = DeviceStandIn.start("password=1234");
		startProgram();
		connect("1234");
		onEdt(() -> {
			// The third JComboBox in the main window chooses the remote number, and the second
			// text field holds its name.
			all(SettingMHSX2.main_2, JComboBox.class).get(2).setSelectedItem("3");
			all(SettingMHSX2.main_2, JTextField.class).get(1).setText("寝室リモコン");
		});
		click("リモコン登録");
		assertTrue(toast().contains("登録中"));
		device.control("remote 77 PRESS");
		// Name slot 16+2 is remote 3's name at the device; 77 is the ID sent with the press.
		waitFor("remote name written", () -> "寝室リモコン".equals(device.name(16 + 2)) && SettingMhsx.PollingTimerFlag);
		assertEquals(77, device.remoteId[2]);
		assertEquals("寝室リモコン", SettingMhsx.mhsxcfgdb.remocon[2].name);

		click("リモコン削除");
		waitFor("remote deleted", () -> device.remoteId[2] == -1 && SettingMhsx.mhsxcfgdb.remocon[2].ID == 0);

		// setRemoteName fills writeMailDataPageList, which is then reset to null so no later write
		// picks up this list.
		SettingMhsx.mhsxCfg.setRemoteName(2);
		assertArrayEquals(new int[] { 3 }, SettingMhsx.setmhsx.writeMailDataPageList, "remote 3's name lies in name page 3 alone");
		SettingMhsx.setmhsx.writeMailDataPageList = null;
	}
}
