package net;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import logger.ConsoleLogger;

/** Notify sends its owner notice to the notify port of the given host. */
class NotifyTest {

	@Test
	void sendsNoticeToTheNotifyPort() throws Exception {
		try (DatagramSocket listener = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.3"), 30333))) {
			listener.setSoTimeout(5000);
			// Binding first matters: a datagram sent before the socket exists is dropped, and
			// receive then fails after five seconds.
			new Notify(new ConsoleLogger()).sendNotify("127.0.0.3");
			DatagramPacket packet = new DatagramPacket(new byte[100], 100);
			listener.receive(packet);
			assertEquals("NOTIFY: I'm owner\r\n", new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII));
		}
	}
}
