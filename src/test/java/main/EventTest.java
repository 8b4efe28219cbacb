/*
 * Drives sensor, remote and button events from the device and follows their effects on the
 * program's state. The effects are read from three places: a sensor's RSSI and status bits in the
 * database, the operation mode shown in the main window, and the queue of sounds in
 * SettingMHSX2.playSounds. The steps share one connection and build on each other, so later ones
 * depend on the mode and sounds the earlier ones left.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import dbase.MHsxCfgDBase;
import stubs.DeviceStandIn;

/** Device events update the database and the armed state, and play and stop the sounds. */
class EventTest extends ProgramTest {

	@Test
	void eventsUpdateSensorsAndPlaySounds() throws Exception {
		// Sensor 0 is configured with T and sensor 2 with F; only sensor 0 makes a sound when
		// opened while disarmed.
		device = DeviceStandIn.start("password=1234", "sensor=0,4,Door,T", "sensor=2,1,Window,F");
		startProgram();
		connect("1234");
		MHsxCfgDBase.Sensor window = SettingMhsx.mhsxcfgdb.sensor[2];

		device.control("open 2 -75");
		waitFor("sensor report", () -> window.Rssi == -75);
		assertEquals(0x33, window.status);
		assertTrue(SettingMHSX2.playSounds.isEmpty(), "no sound for a sensor without sound");

		device.control("open 0");
		// One queued sound that has also finished playing shows a single playback, not a repeating
		// one.
		waitFor("door sound played once", () -> SettingMHSX2.playSounds.size() == 1 && SettingMHSX2.isRecSoundPlayEnd());
		assertTrue(SettingMhsx.mhsxcfgdb.sensor[0].IntervalTimer >= 0);

		device.control("remote 5 KEIKAI");
		waitFor("armed by the remote, shown in the window", () -> modeLabel().equals("動作モード: 警戒"));
		device.control("close 2");
		device.control("open 2");
		// Sensor 2 stayed silent while disarmed, yet once armed its opening adds a second sound,
		// the alarm.
		waitFor("alarm sound", () -> SettingMHSX2.playSounds.size() == 2);
		// Waiting 1.5 seconds lets a single playback end, so a sound still playing afterwards
		// shows the alarm repeats.
		pause(1500);
		assertFalse(SettingMHSX2.isRecSoundPlayEnd(), "the alarm repeats until stopped");
		device.control("button 1");
		waitFor("sounds stopped by button 1", () -> SettingMHSX2.playSounds.isEmpty() && SettingMHSX2.isRecSoundPlayEnd());

		// Battery-low sets bit 0x40 of the status and link failure clears bit 0x10, each checked
		// alone by masking.
		device.control("battlow 2");
		waitFor("battery low bit", () -> (window.status & 0x40) != 0);
		device.control("linkfail 2");
		waitFor("link bit cleared", () -> (window.status & 0x10) == 0);
		device.control("remote 5 KAIJO");
		waitFor("disarmed by the remote, shown in the window", () -> modeLabel().equals("動作モード: 解除"));
	}
}
