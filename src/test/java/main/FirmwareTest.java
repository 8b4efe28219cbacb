/*
 * Uploads a 301-byte firmware file through the program's file chooser and checks what the device
 * receives. The tests run in name order and share one connection. The first uses a wrong FTP
 * password and must store nothing. The second sends the file and checks the end mark with its
 * length and checksum. The third points UpLoad at a local FTP socket to check two reply rules: a
 * multi-line greeting counts as one reply, and the server closing the connection ends the session.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import javax.swing.JFileChooser;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.DeviceStandIn;

/** A firmware file chosen in the program arrives whole at the device, then the end mark with its checksum. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class FirmwareTest extends ProgramTest {
	static File file;
	static byte[] data = new byte[301];

	@BeforeAll
	static void connectToDevice() throws Exception {
		// Each byte is i*37+11 cut to 8 bits, so the bytes are not all equal: byte 0 is 11, byte 1
		// is 48, byte 7 is 270 and wraps to 14.
		for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 37 + 11);
		file = File.createTempFile("firmware", ".bin");
		file.deleteOnExit();
		Files.write(file.toPath(), data);
		device = DeviceStandIn.start("password=1234");
		startProgram();
		connect("1234");
	}

	@Test
	void a_wrongFtpPasswordStoresNothing() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// Copies console output into a buffer and still prints it; the refusal can only be seen in
		// the program's log line.
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public synchronized void write(int b) {
				out.write(b);
				console.write(b);
			}
		}, true));
		try {
			SettingMhsx.ftppass = "wrong";
			chooseFirmware();
			// The finally block puts System.out back even if this wait times out, so later tests
			// print normally.
			waitFor("upload refused", () -> out.toString().contains("ftpEnd() UP_ERROR_CMD"));
		} finally {
			System.setOut(console);
		}
		assertNull(device.firmware);
		// An end-mark length of -1 means the device never received the end mark.
		assertEquals(-1, device.endMarkLength);
	}

	@Test
	void b_uploadsFileAndEndMark() {
		SettingMhsx.ftppass = device.ftpPass;
		chooseFirmware();
		waitFor("end mark", () -> device.endMarkLength >= 0);
		assertArrayEquals(data, device.firmware);
		assertEquals(data.length, device.endMarkLength);
		// The checksum is masked to its low 32 bits so it compares as an unsigned value with the
		// long the device reads.
		assertEquals(DeviceStandIn.checksum(data) & 0xffffffffL, device.endMarkChecksum);
	}

	/** An FTP server here that greets in two lines, then closes the connection after the login. */
	@Test
	void c_multiLineGreetingIsOneReplyAndTheServersCloseEndsTheSession() throws Exception {
		try (ServerSocket server = new ServerSocket(21, 1, InetAddress.getByName("127.0.0.3"))) {
			SettingMhsx.ftp = new UpLoad();
			SettingMhsx.ftp.connectFtp(SettingMhsx.interfaceIp, "127.0.0.3", "ftpuser", "secret", file.getPath());
			try (Socket peer = server.accept()) {
				peer.setSoTimeout(5000);
				BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream()));
				OutputStream out = peer.getOutputStream();
				// 220- marks the greeting as continuing and 220 with a space ends it, so USER must
				// come only after both lines.
				out.write("220-welcome\r\n220 ready\r\n".getBytes());
				assertEquals("USER ftpuser", in.readLine());
				out.write("331 password please\r\n".getBytes());
				assertEquals("PASS secret", in.readLine());
			}
			// The socket closes at the end of the try block right after PASS; the session has
			// ended once SettingMhsx.ftp is back to null.
			waitFor("upload session ended", () -> SettingMhsx.ftp == null);
		}
	}

	static void chooseFirmware() {
		click("ファーム更新");
		waitFor("file chooser", () -> chooser() != null);
		onEdt(() -> {
			JFileChooser chooser = chooser();
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	static JFileChooser chooser() {
		for (Window w : Window.getWindows()) {
			// Returns the first chooser found in the first showing window that holds one.
			if (w.isShowing() && !all(w, JFileChooser.class).isEmpty()) return all(w, JFileChooser.class).get(0);
		}
		return null;
	}
}
