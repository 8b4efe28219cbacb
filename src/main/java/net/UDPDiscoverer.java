/*
 * Broadcasts a discovery datagram and collects every reply that arrives until the receive timeout.
 * It runs as a Runnable on its own thread. Callers poll isDone() and then read getResultString()
 * and isError().
 */
package net;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import logger.Logger;

public 	class UDPDiscoverer implements Runnable
{
	private static final int TIMEOUT = 1000;
	private String broadCast = "";
	private boolean error = true;
	/**
	 * Set to true only at the very end of run(), after the socket is closed and the log is
	 * written.
	 */
	private volatile Boolean done = false;
	private Logger logger;
	private boolean		logout = true;

	private ArrayList<String> info = new ArrayList<String>();

	public UDPDiscoverer(String broadCast, Logger logger)
	{
		this.broadCast = broadCast;
		this.logger = logger;
	}

	/**
	 * Returns the live list that run() fills and clears, not a copy.
	 */
	public ArrayList<String> getResultString()
	{
		return info;
	}

	public boolean isDone()
	{
		boolean ret = false;
		synchronized (done)
		{
			ret = done.booleanValue();
		}
		return ret;
	}

	public boolean isError()
	{
		return error;
	}

	/**
	 * Clears the earlier results first, so each run starts with an empty list.
	 */
	public void run()
	{
		done = false;
		boolean worked = true;
		int SEND_PORT = 30303;
		int MaxLength = 2000;
		byte rData[] = new byte[MaxLength];
		info.clear();

		byte sData[] = "Discovery: Who is out there?\r\n".getBytes();
		ArrayList<String> msg = new ArrayList<String>();

		DatagramSocket skt = null;
		DatagramPacket sendPkt = null;
		DatagramPacket recvPkt = null;

		InetSocketAddress address = new InetSocketAddress(broadCast, SEND_PORT);

		try
		{
			skt = new DatagramSocket();
			// A 1000 ms receive timeout ends the collection: once no reply arrives for one second,
			// the loop stops.
			skt.setSoTimeout(TIMEOUT);
			sendPkt = new DatagramPacket(sData, sData.length, address);
			skt.send(sendPkt);

			recvPkt = new DatagramPacket(rData, rData.length);
			// 受信タイムアウトまで応答を集める
			while(worked)
			{
				try
				{
					skt.receive(recvPkt);
					// Each entry holds the sender's address, then CRLF, then the trimmed reply
					// text.
					info.add(recvPkt.getAddress().toString() + "\r\n" + (new String(rData, 0, recvPkt.getLength())).trim());
				}
				catch (InterruptedIOException e)
				{
					msg.add("Discover res bcast=" + broadCast);
					msg.addAll(info);
					msg.add("End of discover");
					// Only ending by timeout clears the error flag. Any other I/O failure leaves
					// it set.
					error = false;
					worked = false;
				}
				catch (UnknownHostException e)
				{
					msg.add("UnknownHostException=" + e.getMessage());
					worked = false;
				}
				catch (IOException e)
				{
					msg.add("IOException=" + e.getMessage());
					worked = false;
				}
			}
		}
		catch (SocketException e)
		{
			msg.add("SocketException=" + e.getMessage());
		}
		catch (IOException e)
		{
			msg.add("IOException=" + e.getMessage());
		}

		if (skt != null)
			skt.close();

		if(logout)
			{
				logger.writeEntry(msg);
				msg.clear();
				}

		synchronized (done)
		{
			done = true;
		}
	}

}
