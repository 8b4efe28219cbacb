/*
 * Checks the loggers: TotalLogger forwards each call to every logger it holds, in order;
 * FileLogger appends trimmed lines across instances; ConsoleLogger writes to System.out;
 * MonitorLogger appends to the log text area.
 */
package logger;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

import main.SettingMHSX2;

/** The loggers write where they say, and TotalLogger hands each line to each logger it holds. */
class LoggerTest {

	/**
	 * Records each call, tagged with its logger name, into a list shared between instances, so the
	 * list shows the order across loggers.
	 */
	static class Recorder implements Logger {
		final List<String> lines;
		final String name;

		Recorder(String name, List<String> lines) {
			this.name = name;
			this.lines = lines;
		}

		public void writeEntry(Collection<String> logLine) {
			lines.add(name + " all " + logLine);
		}

		public void writeEntry(String s) {
			lines.add(name + " " + s);
		}

		public void writeEntryln(String s) {
			lines.add(name + " ln " + s);
		}
	}

	@Test
	void totalLoggerHandsEachLineToEachLoggerInOrder() {
		List<String> lines = new ArrayList<>();
		// The middle logger is null; the expected lines hold only the two recorders, with each
		// call reaching console before file.
		TotalLogger total = new TotalLogger(new Recorder("console", lines), null, new Recorder("file", lines));
		total.writeEntry("a");
		total.writeEntryln("b");
		total.writeEntry(List.of("c"));
		assertEquals(List.of("console a", "file a", "console ln b", "file ln b", "console all [c]", "file all [c]"), lines);
	}

	@Test
	void fileLoggerAppendsTrimmedLines() throws Exception {
		File file = File.createTempFile("log", ".txt");
		file.deleteOnExit();
		new FileLogger(file.getPath()).writeEntryln(" first ");
		// A second FileLogger on the same path appends rather than replaces, and leading and
		// trailing spaces are trimmed.
		FileLogger again = new FileLogger(file.getPath());
		again.writeEntry(List.of(" second", "third "));
		assertEquals(List.of("first", "second", "third"), Files.readAllLines(file.toPath()));
	}

	@Test
	void consoleAndMonitorLoggersWriteTheirLines() {
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// System.out is swapped here and restored in finally, so later tests keep the real
		// console.
		System.setOut(new PrintStream(out, true));
		try {
			new ConsoleLogger().writeEntry("x");
			new ConsoleLogger().writeEntryln("y");
		} finally {
			System.setOut(console);
		}
		assertEquals("xy" + System.lineSeparator(), out.toString(StandardCharsets.UTF_8));

		SettingMHSX2.textMHSXAloneMonitor = new JTextArea();
		new MonitorLogger().writeEntry(List.of(" one ", "two"));
		new MonitorLogger().writeEntryln("three");
		new main.MonitorLogger().writeEntry(" four");
		// MonitorLogger trims its entries and ends each with CR LF; main.MonitorLogger keeps the
		// leading space and adds no line end.
		assertEquals("one\r\ntwo\r\nthree\r\n four", SettingMHSX2.textMHSXAloneMonitor.getText());
	}
}
