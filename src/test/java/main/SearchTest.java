package main;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import logger.ConsoleLogger;
import net.UDPDiscoverer;
import stubs.DeviceStandIn;

/** Search lists the device that answers at the program's address, or says none was found. */
class SearchTest extends ProgramTest {

	@Test
	void searchListsTheDeviceOrSaysNoneFound() throws Exception {
		startProgram();
		click("検索");
		// No DeviceStandIn runs yet, so the search must end in the not-found message.
		assertTrue(message().contains("本体が見つかりませんでした。"));
		closeMessage();

		device = DeviceStandIn.start("model=BASE UNIT STAND-IN", "mac=02-00-3A-4B-5C-6D", "owner=10.1.2.3");
		click("検索");
		waitFor("device list", () -> SelectDevice.seldev != null && SelectDevice.seldev.isShowing());
		JTable table = all(SelectDevice.seldev, JTable.class).get(0);
		assertTrue(table.getRowCount() == 1);
		String[] row = new String[4];
		for (int i = 0; i < 4; i++) row[i] = (String) table.getValueAt(0, i);
		// The row shows the model, the owner, the program's address and the last 8 hex digits of
		// the MAC, so 02-00-3A-4B-5C-6D gives 3A4B5C6D.
		assertArrayEquals(new String[] { "BASE UNIT STAND-IN", "10.1.2.3", ADDRESS, "3A4B5C6D" }, row);

		click("Cancel");
		// The device's model does not contain this filter text, so the device must not be listed.
		SettingMHSX2.mhsxSearchFilter = "OTHER MODEL";
		click("検索");
		assertTrue(message().contains("本体が見つかりませんでした。"), "a device without the FILTER text is not listed");
	}

	@Test
	void aShorterReplyAfterALongerOneIsReadAlone() throws Exception {
		// The first packet received is the discoverer's request, and its sender address is where
		// the replies go.
		try (DatagramSocket devices = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.3"), 30303))) {
			UDPDiscoverer discoverer = new UDPDiscoverer("127.0.0.3", new ConsoleLogger());
			Thread search = new Thread(discoverer);
			search.start();
			DatagramPacket asked = new DatagramPacket(new byte[100], 100);
			devices.receive(asked);
			// The shorter reply comes second, so no leftover bytes from the longer one may trail
			// it.
			String longer = "LONGER MODEL NAME\r\n02-00-00-00-00-01\r\n0.0.0.0", shorter = "SHORT\r\n02-00-00-00-00-02\r\n0.0.0.0";
			for (String reply : new String[] { longer, shorter }) {
				devices.send(new DatagramPacket(reply.getBytes(), reply.length(), asked.getSocketAddress()));
			}
			search.join();
			// Each result is the sender address and a line break, followed by the reply exactly as
			// sent.
			assertEquals(List.of("/127.0.0.3\r\n" + longer, "/127.0.0.3\r\n" + shorter), discoverer.getResultString());
		}
	}
}
