/*
 * Uploads one local file to an FTP server in active mode, with each step driven by the server's
 * replies on the control connection. connectFtp checks that the file exists and starts a
 * CommandSocket thread. That thread reads the control socket and passes each reply line to
 * cmdReadReady. cmdReadReady uses cmdString, the last command sent, to pick the next step: USER,
 * then PASS, then loading the file and opening a listening data socket announced with PORT, then
 * STOR and QUIT. The file is held whole in block and written to the accepted data connection in
 * chunks, with readSize and writeposition tracking progress. Every outcome is reported through
 * SettingMhsx.
 */
package main;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class UpLoad {
	public SettingMhsx settingmhsx;
	/**
	 * When true, progress, replies, sent command lines and errors are printed to standard output.
	 */
	private boolean debug = true;
	
	/**
	 * Result codes passed to ftpEnd: PARA when connectFtp finds no file, CMD for an unexpected
	 * reply or a failed control send, DATA_PARA when dataSendFiles finds the file missing or
	 * unreadable.
	 */
	public enum UPLOADERROR {
		UP_SUCCESS,
		UP_ERROR_PARA,
		UP_ERROR_CMD,
		UP_ERROR_DATA,
		UP_ERROR_DATA_PARA
	}

	/**
	 * cmd is the control connection opened by CommandSocket.run; data listens for the single data
	 * connection, and dataConnection is the one it accepts; block holds the whole file.
	 */
	public Socket cmd;
	public ServerSocket data;
	public Socket dataConnection;
	public ByteBuffer block;

	/**
	 * writeSizeOnetime is the chunk size; readSize counts bytes still to send, starting at the
	 * file size; writeSize is the last chunk's length; writeposition totals the bytes sent.
	 */
	public int writeSizeOnetime;
	public long readSize;
	public int writeSize;
	public int positioncount;
	public long writeposition;

	public DataConnectionSocket dataconnectionSCT;
	public CommandSocket cmdSCT;

	/**
	 * Keeps host, user name and password as UTF-8 bytes and decodes them again on each get; the
	 * port defaults to 21.
	 */
	public class Url {
		private byte[] hostByte = null;
		private byte[] userNameByte = null;
		private byte[] passwordByte = null;
		private int ftpport = 21;

		public void setHost(String host) {
			try {
				hostByte = host.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				if (debug) System.out.println("ERROR - setHost():" + e);
			}
		}

		public void setUserName(String userName) {
			try {
				userNameByte = userName.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				if (debug) System.out.println("ERROR - setUserName():" + e);
			}
		}

		public void setPassword(String password) {
			try {
				passwordByte = password.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				if (debug) System.out.println("ERROR - setPassword():" + e);
			}
		}

		public void setPort(int ftpport) {
			this.ftpport = ftpport;
		}

		public String getHost() {
			String host = "";
			try {
				host = new String(hostByte, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				if (debug) System.out.println("ERROR - getHost():" + e);
			}
			return host;
		}

		public String getUserName() {
			String userName = "";
			try {
				userName = new String(userNameByte, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				if (debug) System.out.println("ERROR - getUserName():" + e);
			}
			return userName;
		}

		public String getPassword() {
			String password = "";
			try {
				password = new String(passwordByte, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				if (debug) System.out.println("ERROR - getPassword():" + e);
			}
			return password;
		}

		public int getPort() {
			return ftpport;
		}
	}

	public Url url = new Url();

	/* ソケット通信関係 */
	public String myIp;
	public String ip;
	public String user;
	public String pass;
	public String path;
	public String filename;
	/**
	 * Its length of 2000 sets the size of each control-socket read buffer; it is zeroed before
	 * each reply is handled.
	 */
	public byte cmdBuff[] = new byte[2000];
	/**
	 * Last control command sent, or "CONNECT" before any; cmdReadReady matches each reply against
	 * it.
	 */
	public String cmdString;
	public String hostAddr;
	public File dataFile;

	public UpLoad() {
		for (int i=0; i<cmdBuff.length; i++)
			cmdBuff[i] = 0;
		writeSizeOnetime = 128; // 1回あたりのデータ送信量
	}

	/**
	 * FTPサーバへFTP接続
	 * 
	 * @param MyIp		ローカルホストのIPアドレス
	 * @param ip		FTPサーバのIPアドレス
	 * @param user		FTPのユーザID
	 * @param pass		FTPのパスワード
	 * @param path		FTP転送するファイルのパスとファイル名
	 */
	public void connectFtp(String MyIp, String ip, String user, String pass, String path) {
		this.myIp = MyIp;
		this.ip = ip;
		this.user = user;
		this.pass = pass;
		this.path = path;

		// Both separators are normalised, so for example "C:\dir\a.txt" and "/dir/a.txt" both give
		// "a.txt" as filename.
		filename = this.path.replace("\\", "/");
		String[] pathname = filename.split("/");
		filename = pathname[pathname.length - 1];

		url.setHost(ip);
		url.setUserName(user);
		url.setPassword(pass);
		url.setPort(21);

		// The check runs before any socket is opened, so a missing file ends with UP_ERROR_PARA
		// and no network traffic.
		File file = new File(path);
		if (!file.exists()) {
			if (debug) System.out.println("ERROR - File " + path + " is not found.");
			SettingMhsx.setmhsx.ftpEnd(UPLOADERROR.UP_ERROR_PARA);
			return;
		}

		cmdSCT = new CommandSocket(); // cmd 受信のスレッドインターフェス用のクラス
		new Thread(cmdSCT).start(); // cmd 受信のスレッド起動

		// Routes the server's greeting to the CONNECT branch of cmdReadReady.
		cmdString = "CONNECT";
	}

	/**
	 * commandソケット切断
	 */
	public void cmdDisConnect() {
		// Only sets the loop flag; a read already blocked in the thread returns before the flag is
		// checked.
		cmdSCT.Halt();
		SettingMhsx.ftpClosed();
	}

	/**
	 * CMDコマンド発行
	 * 
	 * @param action
	 *            発行するコマンド文字列
	 * @param targetFileP
	 *            コマンドに続くパラメータ文字列
	 */
	public void setCmdString(String action, String targetFileP) {
		String sendString = "";
		// cmdString is updated before sending so the reply is matched to this command; for example
		// ("STOR", "a.txt") sends "STOR a.txt\r\n" and ("QUIT", "") sends "QUIT\r\n", encoded in
		// the platform default charset.
		cmdString = action;
		if (targetFileP.length() == 0)
			sendString = action + "\r\n";
		else
			sendString = action + " " + targetFileP + "\r\n";
		cmdSendByteArray(sendString.getBytes());
	}

	/**
	 * cmdチャンネル接続完了 
	 */
	public void cmdConnected() {
		if (debug) System.out.println("UpLoad - cmdConnected()");
	}
	
	/**
	 * サーバより切断された時
	 */
	public void cmdDisConnectedByServer() {
		if (debug) System.out.println("UpLoad - cmdDisConnectedByServer()");
		cmdDisConnect();
	}
	
	/**
	 * コマンドソケットへバイト列を送信
	 * 
	 * @param byteArray
	 */
	public void cmdSendByteArray(byte[] byteArray) {
		OutputStream out = null;
		try {
			// On failure the stream is closed, the command thread is stopped and UP_ERROR_CMD is
			// reported; the line is still logged afterwards.
			out = cmd.getOutputStream();
			out.write(byteArray);
			out.flush();
		} catch (IOException e) {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e1) {
			}
			if (debug) System.out.println("ERROR - cmdSendByteArray():" + e);
			cmdDisConnect();
			SettingMhsx.setmhsx.ftpEnd(UPLOADERROR.UP_ERROR_CMD);
		}
		if (debug) System.out.println("CMD SND:" + new String(byteArray).trim());
	}
	
	/**
	 * コマンドソケットから読み出し可能
	 * 
	 * @param reply
	 *            コマンドソケットから読み出した文字列
	 */
	public void cmdReadReady(String reply) {
		int i;
		if (reply != "") {
			if (debug) System.out.println("CMD REC:" + reply);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) { }
			// Runs on the CommandSocket thread once per non-empty reply line.
			for (i=0; i<cmdBuff.length; i++)
				cmdBuff[i] = 0;

			// Expected sequence: 220 after CONNECT, 331 after USER, 230 after PASS, 200 after
			// PORT, then 150 and 226 after STOR, and 221 after QUIT. Any other reply disconnects
			// and reports UP_ERROR_CMD.
			if (this.cmdString.startsWith("CONNECT")) {
				if (reply.startsWith("220")) {
					setCmdString("USER", url.getUserName());
				} else {
					cmdDisConnect();
					SettingMhsx.setmhsx.ftpEnd(UPLOADERROR.UP_ERROR_CMD);
				}
				
			} else if (this.cmdString.startsWith("USER")) {
				if (reply.startsWith("331")) {
					setCmdString("PASS", url.getPassword());
				} else {
					cmdDisConnect();
					SettingMhsx.setmhsx.ftpEnd(UPLOADERROR.UP_ERROR_CMD);
				}

			} else if (this.cmdString.startsWith("PASS")) {
				if (reply.startsWith("230")) {
					// Loads the file and starts the data thread, which itself sends PORT, so the
					// next reply is handled by the PORT branch.
					dataMakeConnection();
				} else {
					cmdDisConnect();
					SettingMhsx.setmhsx.ftpEnd(UPLOADERROR.UP_ERROR_CMD);
				}
			} else if (this.cmdString.startsWith("PORT")) {
				if (reply.startsWith("200")) {
					setCmdString("STOR", filename.replace("\\", ".").replace("/", "."));
				} else {
					cmdDisConnect();
					SettingMhsx.setmhsx.ftpEnd(UPLOADERROR.UP_ERROR_CMD);
				}
			} else if (this.cmdString.startsWith("STOR")) {
				// Transfer starting; the data thread is already sending, so nothing is done here.
				if (reply.startsWith("150")) {
					/* 転送開始の応答は何もしない */
					
				} else if (reply.startsWith("226")) {
					// Success is reported before QUIT, and the 221 reply to QUIT then closes the
					// session.
					SettingMhsx.setmhsx.ftpEnd(UPLOADERROR.UP_SUCCESS);
					this.setCmdString("QUIT", "");
					
				} else if (reply.startsWith("#")) {
					if (readSize > 0) {
						sendDataToDataConnection();
					} else {
						dataFile = null;
						try {
							dataConnection.close();
						} catch (IOException e) {
							if (debug) System.out.println("ERROR - data.close()" + e);
						}
					}
				} else {
					cmdDisConnect();
					SettingMhsx.setmhsx.ftpEnd(UPLOADERROR.UP_ERROR_CMD);
				}
			} else if (this.cmdString.startsWith("QUIT")) {
				if (reply.startsWith("221")) {
					SettingMhsx.ftpClosed();
				} else {
					cmdDisConnect();
					SettingMhsx.setmhsx.ftpEnd(UPLOADERROR.UP_ERROR_CMD);
				}
			} else {
				cmdDisConnect();
				SettingMhsx.setmhsx.ftpEnd(UPLOADERROR.UP_ERROR_CMD);
			}
		} else {
			if (debug) System.out.println("ATTENTION - cmd.isConnected():false");
		}
	}

	/**
	 * dataMakeConnection() data接続確立
	 */
	public void dataMakeConnection() {
		// The file is loaded before the thread starts, so block and readSize are ready for the
		// first chunk; the data thread is created at most once per UpLoad.
		dataSendFiles();
		if (dataconnectionSCT == null) {
			dataconnectionSCT = new DataConnectionSocket();
			new Thread(dataconnectionSCT).start();
		}
	}

	/**
	 * dataSendFiles() アップロードするファイルを開く
	 */
	public void dataSendFiles() {
		if (debug) System.out.println("UpLoad - dataSendFiles()");
		dataFile = new File(path);
		if (!dataFile.exists()) {
        	if (debug) System.out.println("ERROR - File " + path + " is not found.");
        	SettingMhsx.setmhsx.ftpEnd(UPLOADERROR.UP_ERROR_DATA_PARA);
        	return;
        }
		if (!dataFile.canRead()) {
			if (debug) System.out.println("File " + path + " is open error " + dataFile);
			SettingMhsx.setmhsx.ftpEnd(UPLOADERROR.UP_ERROR_DATA_PARA);
			return;
		}
		
		try (FileInputStream fis = new FileInputStream(dataFile)) {
			FileChannel fc = fis.getChannel();
			
			// Sized to the whole file as an int; clear() resets the position to 0 without erasing
			// the data, so later gets start at the first byte.
			block = ByteBuffer.allocate((int) fc.size());
			fc.read(block);
			block.clear();

			readSize = block.capacity();
			if (debug) System.out.println("UpLoad - dataSendFiles() total=" + readSize);
		} catch (FileNotFoundException e) {
			if (debug) System.out.println("ERROR - FileInputStream():" + e);
		} catch (IOException e) {
			if (debug) System.out.println("ERROR - dataSendFiles():" + e);
			e.printStackTrace();
		}
	}

	/**
	 * ByteBufferからデータチャンネルのソケットに送るデータを取り出す
	 */
	public void sendDataToDataConnection() {
		// Each chunk is at most writeSizeOnetime bytes; for a 300-byte file the calls send 128,
		// 128 and then 44, leaving readSize at 0.
		int newWriteSize = writeSizeOnetime;
		if (readSize <= writeSizeOnetime)
			newWriteSize = (int)readSize;
		byte write[] = new byte[newWriteSize];
		OutputStream out = null;
		try {
			if (dataConnection != null) {
				// get advances block's position, so each call takes the bytes that follow the
				// previous chunk.
				block.get(write);
				out = dataConnection.getOutputStream();
				out.write(write);
				out.flush();
				// Counters change only after a write succeeds.
				writeSize = newWriteSize;
				if (writeSize > 0) {
					readSize = readSize - writeSize;
					writeposition = writeposition + writeSize;
		            if (debug) System.out.println("UpLoad - sendDataToDataConnection() write=" + writeposition + ", remain=" + readSize);
				}
			}
		} catch (IOException e) {
			if (debug) System.out.println("ERROR - sendDataToDataConnection():" + e);
		}
		// Reached even after a failed write, reporting the planned chunk size.
		bytesWritten(newWriteSize);
	}
	
	/**
	 * 送信データ量表示
	 * 
	 * @param bytes
	 */
	public void bytesWritten(long bytes) {
		if (debug) System.out.println("UpLoad - bytesWritten(" + bytes + ")");
	}

	/**
	 * ソケット通信用スレッドクラス
	 */
	public class CommandSocket implements Runnable {
		private boolean run = false;

		/**
		 * Stops the loop only after the current read returns.
		 */
		public void Halt() {
			run = false;
		}

		/**
		 * ソケットからの受信を待ち、停止または切断まで繰り返す
		 */
		@Override
		public void run() {
			run = true;
			byte[] recData;
			InputStream in = null;
			cmd = null;
			try {
				cmd = new Socket(url.getHost(), url.getPort());
				in = cmd.getInputStream();
				// If nothing arrives for two minutes, the read throws, the exception is caught
				// below, and the thread ends without closing the stream.
				cmd.setSoTimeout(1000 * 60 * 2); // 2分

				recData = new byte[cmdBuff.length];
				while (run) {
					// Waits for the server's data or its end of stream. Each CRLF-separated line is
					// passed on separately; empty lines and the leading lines of a multi-line reply
					// ("220-...", ended by "220 ...") are skipped.
					int len = in.read(recData);
					// End of stream: if the loop was not halted locally, the server closed the
					// connection, which is reported; either way the thread ends.
					if (len < 0) {
						if (run) cmdDisConnectedByServer();	// サーバより切断された
						break;
					}
					// Decoded with the platform default charset, at most 2000 bytes per read.
					String rec = new String(recData, 0, len);
					String [] recarr = rec.split("\r\n");
					for (int i=0; i<recarr.length; i++) {
						if (! recarr[i].equals("") && ! recarr[i].matches("\\d{3}-.*")) {
							cmdReadReady(recarr[i]); // 上位クラスにコマンドを渡す
						}
					}
				}
				in.close();		// コマンドソケットを閉じる
			} catch (UnknownHostException e) {
				if (debug) System.out.println("ERROR - new Socket()_1:" + e);
			} catch (IOException e) {
				if (debug) System.out.println("ERROR - new Socket()_2:" + e);
			}
		}
	}

	/**
	 * data接続用スレッドクラス
	 */
	public class DataConnectionSocket implements Runnable {
		boolean run = false;

		public void Halt() {
			run = false;
		}

		/**
		 * data接続確立
		 */
		@Override
		public void run() {
			run = true;
			try {
				String s;
				// Port 0 asks for any free port, and the backlog of 1 allows a single pending
				// connection.
				data = new ServerSocket(0, 1);
				String localAddr = myIp.replace(".", ",");
				s = localAddr + "," + (data.getLocalPort() / 256 & 255) + "," + (data.getLocalPort() & 255);
				setCmdString("PORT", s);
				
				dataConnection = null;
				// Blocks until the server connects, which it does once STOR is accepted.
				dataConnection = data.accept();
				data.close();		// 接続は一つだけなので待ち受けを閉じる
				writeSize = 0;
				// Sends the first chunk; cmdReadReady sends the rest.
				sendDataToDataConnection();

			} catch (IOException e) {
				if (debug) System.out.println("ERROR - dataConnection:" + e);
				// A failure closes both sockets and clears SettingMhsx.ftp.
				try {
					cmd.close();
					data.close();
				} catch (IOException e1) {
					if (debug) System.out.println("ERROR - cmd/data.close():" + e);
				}
				SettingMhsx.ftp = null;
			}
		}
	}
}
