/*
 * Sends a single UDP datagram announcing ownership to a given host on a fixed port.
 */
package net;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import logger.Logger;

public 	class Notify
{

	private Logger logger;
	private boolean			logout = false;
	private static final int port = 30333;

	public Notify(Logger logger)
	{
		this.logger = logger;
	}

	public void sendNotify(String server) throws IOException
	{
		ArrayList<String> msg = new ArrayList<String>();
		msg.add("Send notify");

		DatagramSocket skt = new DatagramSocket();
		// The payload is sent once, and no reply is read.
		byte sData[] = "NOTIFY: I'm owner\r\n".getBytes();
		InetSocketAddress address = new InetSocketAddress(server, port);
		DatagramPacket sendPkt = new DatagramPacket(sData, sData.length, address);
		try
		{
			skt.send(sendPkt);
		}
		catch (IOException e)
		{
			// Send failures are logged, not thrown. A failure to create the socket still
			// propagates to the caller.
			logger.writeEntryln("IOException=" + e.getMessage());
		}
		skt.close();

		msg.add("End send notify");

		if (logout)
			logger.writeEntry(msg);
		msg.clear();
	}
}
