/*
 * Closes the main window the way the window system would, then checks the work done on exit. That
 * work is releasing the device's owner, stopping the event receiver, writing the device's MAC into
 * system.cfg and exiting with status 0. A security manager catches the exit call so the test JVM
 * stays alive long enough to check all this. An after-all step writes back the system.cfg bytes
 * read at the start.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import stubs.DeviceStandIn;

/** Closing the window releases the device, stops the event receiver, saves system.cfg and ends the program. */
class ExitTest extends ProgramTest {
	static final Path CONFIG = Paths.get("system.cfg");
	static byte[] shipped;
	/**
	 * Volatile because the event thread writes it inside checkExit while the test thread polls it
	 * in waitFor.
	 */
	static volatile Integer exitStatus;

	@Test
	@SuppressWarnings("removal")
	void closingReleasesDeviceAndSavesConfig() throws Exception {
		shipped = Files.readAllBytes(CONFIG);
		device = DeviceStandIn.start("password=1234", "mac=02-00-00-AB-CD-EF");
		startProgram();
		connect("1234");
		assertEquals("127.0.0.1", device.owner);
		// the program's System.exit on the event thread is recorded, and that thread kept from going on
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// Exits from any thread other than the event thread pass unchecked, so only the
				// program's close handler is captured.
				if (!SwingUtilities.isEventDispatchThread()) return;
				// Recording the status and then blocking forever keeps System.exit from returning,
				// so the JVM does not end before the assertions run.
				exitStatus = status;
				while (true) pause(1000);
			}
		});
		// Dispatched on the event thread, so the close handler's exit call is the one checkExit
		// captures.
		SwingUtilities.invokeLater(() -> SettingMHSX2.main_2.dispatchEvent(new WindowEvent(SettingMHSX2.main_2, WindowEvent.WINDOW_CLOSING)));

		waitFor("program ended", () -> exitStatus != null);
		assertEquals(0, exitStatus);
		assertEquals("0.0.0.0", device.owner);
		assertTrue(SettingMhsx.ctrlMhsx.eventRec.isStopped());
		// The MAC 02-00-00-AB-CD-EF is expected in the file with its dashes removed, as
		// LASTMAC=020000ABCDEF.
		assertTrue(new String(Files.readAllBytes(CONFIG), StandardCharsets.ISO_8859_1).contains("LASTMAC=020000ABCDEF"));
	}

	@AfterAll
	@SuppressWarnings("removal")
	static void restore() throws Exception {
		System.setSecurityManager(null);
		// The file is restored only if the test got as far as reading it; shipped stays null
		// otherwise.
		if (shipped != null) Files.write(CONFIG, shipped);
	}
}
