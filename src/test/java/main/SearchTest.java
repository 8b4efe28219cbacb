package main;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import stubs.DeviceStandIn;

/** J2: Search lists the device that answers at the program's address, or says none was found. */
class SearchTest extends ProgramTest {

	@Test
	void searchListsTheDeviceOrSaysNoneFound() throws Exception {
		startProgram();
		click("検索");
		assertTrue(message().contains("本体が見つかりませんでした。"));
		closeMessage();

		device = DeviceStandIn.start("model=BASE UNIT STAND-IN", "mac=02-00-3A-4B-5C-6D", "owner=10.1.2.3");
		click("検索");
		waitFor("device list", () -> SelectDevice.seldev != null && SelectDevice.seldev.isShowing());
		JTable table = all(SelectDevice.seldev, JTable.class).get(0);
		assertTrue(table.getRowCount() == 1);
		String[] row = new String[4];
		for (int i = 0; i < 4; i++) row[i] = (String) table.getValueAt(0, i);
		assertArrayEquals(new String[] { "BASE UNIT STAND-IN", "10.1.2.3", ADDRESS, "3A4B5C6D" }, row);

		click("Cancel");
		SettingMHSX2.mhsxSearchFilter = "OTHER MODEL";
		click("検索");
		assertTrue(message().contains("本体が見つかりませんでした。"), "a device without the FILTER text is not listed");
	}
}
