package utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import logger.ConsoleLogger;

/** ExecRuntime collects a command's output and exit code; the interface info answers from what it found. */
class NetworkInfoTest {

	@Test
	void execRuntimeCollectsOutputAndExitCode() throws Exception {
		ExecRuntime run = new ExecRuntime(new ConsoleLogger());
		assertEquals(3, run.execCmd(new String[] { "sh", "-c", "echo one; echo two; echo err >&2; exit 3" }));
		assertEquals(List.of("one", "two"), run.getStdIn());
		assertEquals(List.of("err"), run.getErr());
	}

	/**
	 * Runs main() below in a JVM whose PATH finds a route and an ipconfig that print an English
	 * Windows route table and adapter, as on the PCs the program reads them from. The route table
	 * holds the default route, so only the 0.0.0.0 query prints it; other queries fail.
	 */
	@Test
	void interfaceInfoAnswersFromWhatItFound() throws Exception {
		Path bin = Files.createTempDirectory("fakebin");
		script(bin, "route", "[ \"$2\" = 0.0.0.0 ] || exit 1\n", "===========================================================================",
				"Interface List",
				"0x2 ...00 11 22 33 44 55 ...... Ethernet",
				"===========================================================================",
				"Active Routes:",
				"Network Destination        Netmask          Gateway       Interface  Metric",
				"          0.0.0.0          0.0.0.0      192.168.1.1    192.168.1.77     20",
				"===========================================================================");
		script(bin, "ipconfig", "", "", "Windows IP Configuration", "",
				"        Physical Address. . . . . . . . . : 00-11-22-33-44-55",
				"        IP Address. . . . . . . . . . . . : 192.168.1.77",
				"        Subnet Mask . . . . . . . . . . . : 255.255.255.0",
				"        Default Gateway . . . . . . . . . : 192.168.1.1");
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				NetworkInfoTest.class.getName());
		pb.environment().put("PATH", bin + File.pathSeparator + System.getenv("PATH"));
		Process p = pb.redirectErrorStream(true).start();
		List<String> answers = new ArrayList<>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
			for (String line; (line = in.readLine()) != null;) {
				if (line.startsWith("ANSWER ")) answers.add(line.substring(7));
			}
		}
		assertEquals(List.of("192.168.1.77", "127.0.0.1", "192.168.1.255", "255.255.255.255", "255.255.255.0", "-1"), answers);
	}

	/** Writes a command that prints these lines, after the shell line given in {@code when}. */
	static void script(Path dir, String name, String when, String... lines) throws Exception {
		StringBuilder sb = new StringBuilder("#!/bin/sh\n" + when + "cat <<'EOF'\n");
		for (String l : lines) sb.append(l).append('\n');
		Path file = dir.resolve(name);
		Files.write(file, sb.append("EOF\n").toString().getBytes());
		file.toFile().setExecutable(true);
	}

	public static void main(String[] args) {
		GetActiveNetworkInterfaceInfo info = new GetActiveNetworkInterfaceInfo(new ConsoleLogger());
		info.getActiveNetworkInterfaceInfo();
		System.out.println("ANSWER " + info.getInterfaceAddress("192.168.1.50"));
		System.out.println("ANSWER " + info.getInterfaceAddress("10.0.0.1"));
		System.out.println("ANSWER " + info.getBroadCastAddr("192.168.1.50"));
		System.out.println("ANSWER " + info.getBroadCastAddr("10.0.0.1"));
		System.out.println("ANSWER " + info.getAddrStr(info.getAddrInt("255.255.255.0")));
		System.out.println("ANSWER " + info.getAddrInt("1.x.3.4"));
	}
}
