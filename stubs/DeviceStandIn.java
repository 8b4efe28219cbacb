/*
 * STAND-IN FOR THE HOME-ALARM BASE UNIT (not the real device). A plain replacement that lets the
 * program run here: it answers discovery, commands, settings frames, event notices and FTP as the
 * program's code expects, keeps its own state, and computes every answer from what it was sent.
 *
 * Run:   java stubs/DeviceStandIn.java [key=value ...]
 * Settings (defaults in brackets):
 *   bind=<its own address> [127.0.0.2]   model=<model text> [BASE UNIT STAND-IN]
 *   mac=<MAC with dashes> [02-00-00-00-00-01]   password=<login password> [empty]
 *   owner=<owner IP> [0.0.0.0]   ftpuser=<FTP user> [ftpuser]   ftppass=<FTP password> [ftppass]
 *   sensor=<n>,<type code>,<name>[,<sound T|F>[,<mail T|F>]]   (repeatable)
 * Control lines on standard input (the same as control(String) for tests), for what a person does
 * at the device:
 *   press <type>                    a sensor of that type presses its button (completes a registration)
 *   remote <id> PRESS|KEIKAI|KAIJO  a remote presses (completes a registration), arms or disarms
 *   open <n> [rssi] | close <n> [rssi]   sensor n opens or closes
 *   button <k>                      device button k
 *   battlow <n> | linkfail <n>      sensor n reports a low battery or a lost link
 *   owner <ip>                      another host owns the device
 *   mail tx=<host> auth=0|1 rx=<host> imap=0|1 user=<id> pass=<password>   mail settings
 *   noise <ch> <dBm>                radio noise on a channel, reported while scanning
 */
package stubs;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DeviceStandIn {
	static final int DISCOVERY_PORT = 30303, COMMAND_PORT = 7577, SETTING_PORT = 0x7689, EVENT_PORT = 30388, FTP_PORT = 21;
	static final int FRAME = 256, CELLS = 252, PAGES = 9, NAME = 48, SENSORS = 32, REMOTES = 8, CHANNELS = 15;
	// settings frame offsets: the app and barrier block ends with the password
	static final int CHANNEL = 55, NODE_NAME = 71, OPMODE = 87, PASSWORD = 93, BLOCK_END = 105;
	// sensor frame offsets
	static final int STATUS = 4, TYPE = 36, SOUND = 68, MAIL = 72;
	static final int REGISTERED = 0x20, LINKED = 0x10, BATT_LOW = 0x40, MAGNET_CHG = 0x02, MAGNET = 0x01;
	static final String[] MODES = { "KAIJO", "KEIKAI" };
	static final Charset JIS = Charset.forName("ISO-2022-JP");
	// mail fields in the name and mail pages: offset and width, after 32 names of 48 cells
	static final Map<String, int[]> MAIL_FIELDS = new HashMap<>();
	static {
		MAIL_FIELDS.put("user", new int[] { 1584, 48 });
		MAIL_FIELDS.put("pass", new int[] { 1632, 48 });
		MAIL_FIELDS.put("tx", new int[] { 1680, 32 });
		MAIL_FIELDS.put("auth", new int[] { 1712, 1 });
		MAIL_FIELDS.put("rx", new int[] { 1713, 32 });
		MAIL_FIELDS.put("imap", new int[] { 1745, 1 });
	}

	public final String bind, model, mac, ftpUser, ftpPass;
	public volatile String owner;
	final byte[] base = new byte[FRAME];
	public final int[] status = new int[SENSORS], type = new int[SENSORS];
	final boolean[] sound = new boolean[SENSORS], mail = new boolean[SENSORS];
	final byte[] pages = new byte[CELLS * PAGES];
	public final int[] remoteId = new int[REMOTES];
	final int[] noise = new int[CHANNELS];
	public volatile int opmode, rfResets, masterResets;
	public volatile String led = "", buzz = "";
	volatile boolean scanning;
	String regKind;
	int regNumber, regType;
	long regDeadline;
	final List<String> events = new ArrayList<>();
	int eventSeq;
	public volatile byte[] firmware;
	public volatile long endMarkChecksum = -1, endMarkLength = -1;
	final List<Closeable> sockets = new ArrayList<>();
	DatagramSocket notifier;
	final Random random = new Random();
	volatile boolean running = true;

	interface Step {
		void run() throws IOException;
	}

	public static DeviceStandIn start(String... settings) throws IOException {
		DeviceStandIn device = new DeviceStandIn(settings);
		device.open();
		return device;
	}

	DeviceStandIn(String[] settings) {
		Map<String, String> set = new HashMap<>();
		List<String> sensors = new ArrayList<>();
		for (String s : settings) {
			int eq = s.indexOf('=');
			if (eq < 0) throw new IllegalArgumentException("setting without '=': " + s);
			if (s.startsWith("sensor=")) sensors.add(s.substring(eq + 1));
			else set.put(s.substring(0, eq), s.substring(eq + 1));
		}
		bind = set.getOrDefault("bind", "127.0.0.2");
		model = set.getOrDefault("model", "BASE UNIT STAND-IN");
		mac = set.getOrDefault("mac", "02-00-00-00-00-01");
		ftpUser = set.getOrDefault("ftpuser", "ftpuser");
		ftpPass = set.getOrDefault("ftppass", "ftppass");
		owner = set.getOrDefault("owner", "0.0.0.0");
		putAddress(4, bind);
		putAddress(8, "255.0.0.0");
		putAddress(24, bind);
		putAddress(28, "255.0.0.0");
		String[] m = mac.split("-");
		for (int i = 0; i < 6; i++) base[32 + i] = (byte) Integer.parseInt(m[i], 16);
		put(base, 38, 16, "STANDIN".getBytes(StandardCharsets.US_ASCII));
		base[CHANNEL] = 1;
		put(base, NODE_NAME, 16, model.getBytes(StandardCharsets.US_ASCII));
		put(base, PASSWORD, BLOCK_END - PASSWORD, set.getOrDefault("password", "").getBytes(StandardCharsets.US_ASCII));
		Arrays.fill(remoteId, -1);
		Arrays.fill(noise, -100);
		for (String s : sensors) {
			String[] f = s.split(",", -1);
			int n = Integer.parseInt(f[0]);
			type[n] = Integer.parseInt(f[1]);
			status[n] = REGISTERED | LINKED;
			put(pages, n * NAME, NAME, f[2].getBytes(JIS));
			sound[n] = f.length > 3 && f[3].equals("T");
			mail[n] = f.length > 4 && f[4].equals("T");
		}
	}

	void open() throws IOException {
		InetAddress address = InetAddress.getByName(bind);
		DatagramSocket discovery = new DatagramSocket(new InetSocketAddress(address, DISCOVERY_PORT));
		ServerSocket command = new ServerSocket(COMMAND_PORT, 50, address);
		DatagramSocket setting = new DatagramSocket(new InetSocketAddress(address, SETTING_PORT));
		notifier = new DatagramSocket(new InetSocketAddress(address, 0));
		sockets.addAll(Arrays.asList(discovery, command, setting, notifier));
		serve(() -> discover(discovery));
		serve(() -> {
			try (Socket peer = command.accept()) {
				answer(peer);
			}
		});
		serve(() -> settings(setting));
		try {
			ServerSocket ftp = new ServerSocket(FTP_PORT, 50, address);
			sockets.add(ftp);
			serve(() -> {
				Socket peer = ftp.accept();
				thread(() -> ftpSession(peer));
			});
		} catch (IOException e) {
			System.out.println("stand-in: no FTP on port " + FTP_PORT + " (" + e.getMessage() + "): firmware upload is off");
		}
		serve(() -> {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
			tick();
		});
		String id = mac.replace("-", "").toUpperCase();
		System.out.println("stand-in: " + model + " on " + bind + ", MAC " + mac + ", ID " + id.substring(id.length() - 8));
	}

	public void stop() throws IOException {
		running = false;
		for (Closeable c : sockets) c.close();
	}

	void serve(Step step) {
		thread(() -> {
			while (running) {
				try {
					step.run();
				} catch (IOException | RuntimeException e) {
					if (running) System.out.println("stand-in: " + e);
				}
			}
		});
	}

	static void thread(Step step) {
		Thread t = new Thread(() -> {
			try {
				step.run();
			} catch (IOException e) {
				System.out.println("stand-in: " + e);
			}
		});
		t.setDaemon(true);
		t.start();
	}

	void discover(DatagramSocket socket) throws IOException {
		DatagramPacket packet = new DatagramPacket(new byte[2000], 2000);
		socket.receive(packet);
		if (!new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII).startsWith("Discovery: Who is out there?")) return;
		byte[] reply = (model + "\r\n" + mac + "\r\n" + owner).getBytes(StandardCharsets.US_ASCII);
		socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
	}

	// one command line in, the reply lines out, then the connection closes
	void answer(Socket peer) throws IOException {
		peer.setSoTimeout(5000);
		String line = new BufferedReader(new InputStreamReader(peer.getInputStream(), StandardCharsets.US_ASCII)).readLine();
		if (line == null) return;
		String reply;
		try {
			reply = command(line.trim(), peer.getInetAddress().getHostAddress());
		} catch (RuntimeException e) {
			reply = "CMD WHAT?";
		}
		System.out.println("stand-in: " + line.trim() + " -> " + reply.replace("\r\n", " | "));
		OutputStream out = peer.getOutputStream();
		out.write((reply + "\r\n").getBytes(StandardCharsets.US_ASCII));
		out.flush();
	}

	synchronized String command(String line, String peer) {
		String[] word = line.split(" ", 2);
		String arg = word.length > 1 ? word[1] : "";
		if (word[0].equals("MASTERRESET")) {
			masterResets++;
			return "MASTERRESET";
		} else if (line.equals("NOTIFY PORT:CLOSE")) {
			owner = "0.0.0.0";
			return "PORT:CLOSE";
		} else if (word[0].equals("SET")) {
			return set(arg.split(":"), peer);
		} else if (line.equals("GET OWNER")) {
			return "OWNER:" + owner;
		} else if (line.equals("GET VER")) {
			return "VER:STAND-IN BUILD 2026-12-17 00:00 V1.00\r\nMODULE:RF-STAND-IN V1.00";
		} else if (line.equals("GET OPMODE")) {
			return "OPMODE:" + MODES[opmode];
		} else if (line.equals("GET EV")) {
			StringBuilder sb = new StringBuilder("EV:" + events.size());
			for (String e : events) sb.append("\r\n").append(e);
			events.clear();
			return sb.toString();
		}
		return "CMD WHAT?";
	}

	String set(String[] f, String peer) {
		switch (f[0]) {
		case "OWNER":
			if (owner.equals("0.0.0.0")) owner = peer;
			return "OWNER:" + owner;
		case "REGIST":
			if (f[1].equals("CANCEL")) {
				regKind = null;
				return "REGIST:CANCEL";
			} else if (f[1].equals("SENSOR")) {
				String[] nt = f[2].split(",");
				regist("SENSOR", Integer.parseInt(nt[0]), Integer.parseInt(nt[1]));
			} else if (f[1].equals("REMOTE")) {
				regist("REMOCON", Integer.parseInt(f[2]), 0);
			} else {
				break;
			}
			return "REGIST:" + f[1] + ":" + f[2];
		case "DELETE":
			int n = Integer.parseInt(f[2]);
			if (f[1].equals("SENSOR")) {
				type[n] = status[n] = 0;
				sound[n] = mail[n] = false;
			} else if (f[1].equals("REMOTE")) {
				remoteId[n] = -1;
			} else {
				break;
			}
			return "DELETE:" + f[1] + ":" + n;
		case "OPMODE":
			int mode = Arrays.asList(MODES).indexOf(f[1].split(",")[0]);
			if (mode < 0) break;
			opmode = mode;
			return "OPMODE:" + MODES[opmode];
		case "SCAN":
			scanning = f[1].equals("START");
			return "SCAN:" + f[1];
		case "MAIL":
			return mailTest(f[1]);
		case "LED":
			led = f[1];
			return "LED:" + led;
		case "BUZZ":
			buzz = f[1];
			return "BUZZ:" + buzz;
		case "RF":
			rfResets++;
			return "RF:RESET";
		}
		return "CMD WHAT?";
	}

	void regist(String kind, int number, int sensorType) {
		regKind = kind;
		regNumber = number;
		regType = sensorType;
		regDeadline = System.currentTimeMillis() + 30000;
		queue("REGIST TIMER:" + (regDeadline - System.currentTimeMillis()) / 100);
	}

	// the device's own mail test: a connection to the server held in its mail pages
	String mailTest(String which) {
		boolean tx = which.equals("TX");
		String server = mailField(tx ? "tx" : "rx");
		if (server.isEmpty()) return "MAIL:" + which + ":FAIL";
		boolean other = mailField(tx ? "auth" : "imap").startsWith("1");
		int port = tx ? (other ? 587 : 25) : (other ? 143 : 110);
		thread(() -> {
			boolean ok;
			try (Socket s = new Socket()) {
				s.connect(new InetSocketAddress(server, port), 3000);
				ok = true;
			} catch (IOException e) {
				ok = false;
			}
			queue(tx ? "MAIL TEST 1 TEXT RESULT=" + (ok ? "00" : "01") : "MAIL RX 1 " + (ok ? "DONE" : "ERROR"));
		});
		return "MAIL:" + which;
	}

	synchronized String mailField(String key) {
		int[] f = MAIL_FIELDS.get(key);
		return text(pages, f[0], f[1], StandardCharsets.US_ASCII);
	}

	void settings(DatagramSocket socket) throws IOException {
		DatagramPacket packet = new DatagramPacket(new byte[2000], 2000);
		socket.receive(packet);
		if (packet.getLength() != FRAME) return;
		byte[] reply = frame(Arrays.copyOf(packet.getData(), FRAME));
		if (reply != null) socket.send(new DatagramPacket(reply, FRAME, packet.getSocketAddress()));
	}

	synchronized byte[] frame(byte[] in) {
		int code0 = u16(in, 0), page = u16(in, 2);
		byte[] out = new byte[FRAME];
		switch (code0) {
		case 0x04:								// WRITE_ALL
			System.arraycopy(in, 4, base, 4, BLOCK_END - 4);
			// fall through
		case 0x02:								// READ
			System.arraycopy(base, 4, out, 4, BLOCK_END - 4);
			out[OPMODE] = (byte) opmode;
			break;
		case 0x10:								// WRITE_SENSOR
			for (int i = 0; i < SENSORS; i++) {
				status[i] = in[STATUS + i] & 0xff;
				type[i] = in[TYPE + i] & 0xff;
				sound[i] = (in[SOUND + i / 8] & (1 << (i % 8))) != 0;
				mail[i] = (in[MAIL + i / 8] & (1 << (i % 8))) != 0;
			}
			// fall through
		case 0x12:								// READ_SENSOR
		case 0x70:								// READ_SENSOR_NOW
			for (int i = 0; i < SENSORS; i++) {
				out[STATUS + i] = (byte) status[i];
				out[TYPE + i] = (byte) type[i];
				if (sound[i]) out[SOUND + i / 8] |= 1 << (i % 8);
				if (mail[i]) out[MAIL + i / 8] |= 1 << (i % 8);
			}
			break;
		case 0x20:								// WRITE_BLOCK
			if (page >= PAGES) return null;
			System.arraycopy(in, 4, pages, page * CELLS, CELLS);
			// fall through
		case 0x22:								// READ_BLOCK
			if (page >= PAGES) return null;
			System.arraycopy(pages, page * CELLS, out, 4, CELLS);
			break;
		case 0x124:								// WRITE_PRG_BLOCK_END: key, checksum, length
			endMarkChecksum = u32(in, 5);
			endMarkLength = u32(in, 9);
			byte[] file = firmware == null ? new byte[0] : firmware;
			out[4] = in[4];
			putU32(out, 5, checksum(file));
			putU32(out, 9, file.length);
			break;
		default:
			return null;
		}
		out[0] = (byte) (code0 + 1);
		out[1] = (byte) ((code0 + 1) >> 8);
		out[2] = in[2];
		out[3] = in[3];
		return out;
	}

	// XOR of the file's whole 4-byte words read little-endian, sign-extended, as the program sums them
	public static long checksum(byte[] file) {
		long sum = 0;
		for (int i = 0; i + 4 <= file.length; i += 4) {
			sum ^= (long) ((file[i] & 0xff) | (file[i + 1] & 0xff) << 8 | (file[i + 2] & 0xff) << 16 | file[i + 3] << 24);
		}
		return sum;
	}

	/**
	 * Only USER, PASS, PORT, STOR and QUIT are handled in this stub, and any other command, such
	 * as TYPE, NOOP or PASV, gets 502. A usual FTP server accepts TYPE and NOOP, so here only
	 * active transfers set up with PORT can work.
	 */
	void ftpSession(Socket peer) throws IOException {
		try (peer) {
			BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream(), StandardCharsets.US_ASCII));
			OutputStream out = peer.getOutputStream();
			reply(out, "220 stand-in FTP ready");
			String user = null;
			boolean logged = false;
			InetSocketAddress data = null;
			for (String line; (line = in.readLine()) != null;) {
				String[] word = line.split(" ", 2);
				String arg = word.length > 1 ? word[1] : "";
				switch (word[0].toUpperCase()) {
				case "USER":
					user = arg;
					reply(out, "331 password please");
					break;
				case "PASS":
					logged = ftpUser.equals(user) && ftpPass.equals(arg);
					reply(out, logged ? "230 logged in" : "530 login incorrect");
					break;
				case "PORT":
					String[] h = arg.split(",");
					data = new InetSocketAddress(h[0] + "." + h[1] + "." + h[2] + "." + h[3], Integer.parseInt(h[4]) * 256 + Integer.parseInt(h[5]));
					reply(out, logged ? "200 PORT ok" : "530 not logged in");
					break;
				// The STOR argument is ignored in this stub: the bytes are kept in memory as
				// firmware, and each upload replaces the last, where an FTP server would store a
				// file under the given name.
				case "STOR":
					if (!logged || data == null) {
						reply(out, "503 bad sequence");
						break;
					}
					reply(out, "150 opening data connection");
					receive(data, out);
					reply(out, "226 transfer complete");
					break;
				case "QUIT":
					reply(out, "221 bye");
					return;
				default:
					reply(out, "502 not implemented");
				}
			}
		}
	}

	// reads the file from the data connection, answering '#' for each block read
	void receive(InetSocketAddress address, OutputStream control) throws IOException {
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		try (Socket data = new Socket()) {
			data.connect(address, 5000);
			InputStream in = data.getInputStream();
			byte[] block = new byte[4096];
			for (int n; (n = in.read(block)) > 0;) {
				file.write(block, 0, n);
				// A '#' line goes out on the control connection for every block read, where FTP
				// servers send only numbered reply lines there.
				reply(control, "#");
			}
		}
		firmware = file.toByteArray();
		System.out.println("stand-in: firmware received, " + firmware.length + " bytes");
	}

	static void reply(OutputStream out, String line) throws IOException {
		out.write((line + "\r\n").getBytes(StandardCharsets.US_ASCII));
		out.flush();
	}

	synchronized void tick() {
		if (scanning) {
			StringBuilder sb = new StringBuilder("RSSI:");
			for (int ch = 0; ch < CHANNELS; ch++) sb.append(ch == 0 ? "" : ",").append(noise[ch] + random.nextInt(7) - 3);
			queue(sb.toString());
		}
		if (regKind != null && System.currentTimeMillis() > regDeadline) {
			queue("REGIST " + regKind + ":" + regNumber + ":TIMEOUT");
			regKind = null;
		}
	}

	// queues an event line and tells the owner with EVENT:<seq>
	synchronized void queue(String event) {
		events.add(event);
		eventSeq++;
		System.out.println("stand-in: event " + event);
		if (owner.equals("0.0.0.0")) return;
		byte[] notice = ("EVENT:" + eventSeq + "\r\n").getBytes(StandardCharsets.US_ASCII);
		try {
			notifier.send(new DatagramPacket(notice, notice.length, new InetSocketAddress(owner, EVENT_PORT)));
		} catch (IOException e) {
			System.out.println("stand-in: notice not sent: " + e);
		}
	}

	public synchronized String control(String line) {
		String[] w = line.trim().split("\\s+");
		try {
			switch (w[0]) {
			case "press":
				int pressed = Integer.parseInt(w[1]);
				if (!"SENSOR".equals(regKind)) return "no sensor registration running";
				if (pressed == regType) {
					type[regNumber] = pressed;
					status[regNumber] = REGISTERED | LINKED;
					queue("REGIST SENSOR:" + regNumber + ":DONE");
				} else {
					queue("REGIST SENSOR:" + regNumber + ":TYPE_ERROR");
				}
				regKind = null;
				break;
			case "remote":
				int id = Integer.parseInt(w[1]);
				if (w[2].equals("PRESS")) {
					if (!"REMOCON".equals(regKind)) return "no remote registration running";
					remoteId[regNumber] = id;
					queue("REGIST REMOCON:" + regNumber + ":DONE");
					regKind = null;
				} else {
					int mode = Arrays.asList(MODES).indexOf(w[2]);
					queue("EVENT REMOTE:" + id + "," + MODES[mode]);
					opmode = mode;
				}
				break;
			case "open":
			case "close":
				int n = Integer.parseInt(w[1]);
				if (type[n] == 0) return "no sensor " + n;
				status[n] = w[0].equals("open") ? status[n] | MAGNET | MAGNET_CHG : (status[n] & ~MAGNET) | MAGNET_CHG;
				queue("EVENT SENSOR:" + n + ":" + Integer.toHexString(type[n]).toUpperCase() + "," + Integer.toHexString(status[n]).toUpperCase()
						+ "," + (sound[n] ? "T" : "F") + "," + (mail[n] ? "T" : "F") + "," + (w.length > 2 ? Integer.parseInt(w[2]) : -60));
				if (w[0].equals("open") && opmode == 1) queue("EVENT ALARM:" + n);
				break;
			case "button":
				queue("EVENT BUTTON:" + Integer.parseInt(w[1]));
				break;
			case "battlow":
				status[Integer.parseInt(w[1])] |= BATT_LOW;
				queue("EVENT SENSOR:" + Integer.parseInt(w[1]) + ":BATT_LOW");
				break;
			case "linkfail":
				status[Integer.parseInt(w[1])] &= ~LINKED;
				queue("EVENT SENSOR:" + Integer.parseInt(w[1]) + ":LINK_FAIL");
				break;
			case "owner":
				owner = w[1];
				break;
			case "mail":
				for (int i = 1; i < w.length; i++) {
					String[] kv = w[i].split("=", 2);
					int[] f = MAIL_FIELDS.get(kv[0]);
					put(pages, f[0], f[1], kv[1].getBytes(StandardCharsets.US_ASCII));
				}
				break;
			case "noise":
				noise[Integer.parseInt(w[1])] = Integer.parseInt(w[2]);
				break;
			default:
				return "unknown: " + line;
			}
		} catch (RuntimeException e) {
			return "bad line: " + line + " (" + e + ")";
		}
		return "ok";
	}

	public synchronized String password() {
		return text(base, PASSWORD, BLOCK_END - PASSWORD, StandardCharsets.US_ASCII);
	}

	public synchronized int channel() {
		return base[CHANNEL];
	}

	public synchronized String name(int slot) {
		return text(pages, slot * NAME, NAME, JIS);
	}

	void putAddress(int at, String ip) {
		String[] p = ip.split("\\.");
		for (int i = 0; i < 4; i++) base[at + i] = (byte) Integer.parseInt(p[i]);
	}

	static void put(byte[] to, int at, int width, byte[] value) {
		Arrays.fill(to, at, at + width, (byte) 0);
		System.arraycopy(value, 0, to, at, Math.min(width, value.length));
	}

	static String text(byte[] from, int at, int width, Charset charset) {
		int end = at;
		while (end < at + width && from[end] != 0) end++;
		return new String(from, at, end - at, charset);
	}

	static int u16(byte[] b, int at) {
		return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8;
	}

	static long u32(byte[] b, int at) {
		return u16(b, at) | (long) u16(b, at + 2) << 16;
	}

	static void putU32(byte[] b, int at, long v) {
		for (int i = 0; i < 4; i++) b[at + i] = (byte) (v >> (8 * i));
	}

	public static void main(String[] args) throws Exception {
		DeviceStandIn device = start(args);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			if (!line.isBlank()) System.out.println(device.control(line));
		}
		Thread.sleep(Long.MAX_VALUE);			// keeps serving after standard input ends
	}
}
