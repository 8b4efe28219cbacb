/*
 * Starts the program on a temporary system.cfg. It checks that the FILTER value reaches
 * mhsxSearchFilter, that a logger line shows in the monitor after clicking ログ and in
 * SettingMHSX2.log, and that Clear empties the monitor.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** The program starts, reads system.cfg and logs to the log window and the log file. */
class StartTest extends ProgramTest {
	static final Path CONFIG = Paths.get("system.cfg");
	static byte[] shipped;

	@Test
	void startsReadsConfigAndLogs() throws Exception {
		// The copy is read before the overwrite, and restoreConfig writes only a non-null copy, so
		// a failed read leaves the file alone.
		shipped = Files.readAllBytes(CONFIG);
		Files.write(CONFIG, "FTPUSER=u\nFTPPASS=p\nFILTER=STAND-IN\n".getBytes(StandardCharsets.ISO_8859_1));
		startProgram();
		assertEquals("STAND-IN", SettingMHSX2.mhsxSearchFilter);

		// nanoTime makes the line unique, so text from an earlier run in the log file cannot pass
		// the check.
		String line = "log line " + System.nanoTime();
		SettingMHSX2.main_2.logger.writeEntryln(line);
		click("ログ");
		waitFor("line in the log window", () -> SettingMHSX2.textMHSXAloneMonitor.getText().contains(line));
		assertTrue(new String(Files.readAllBytes(Paths.get("SettingMHSX2.log")), StandardCharsets.UTF_8).contains(line));
		click("Clear");
		waitFor("log window emptied", () -> SettingMHSX2.textMHSXAloneMonitor.getText().isEmpty());
	}

	@AfterAll
	static void restoreConfig() throws Exception {
		if (shipped != null) Files.write(CONFIG, shipped);
	}
}
