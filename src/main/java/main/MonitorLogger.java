/*
 * Sends logger output to the application's monitor view through SettingMHSX2.putStrToMonitor,
 * trimming each collection entry and adding "\r\n" after it and after writeEntryln messages.
 */
package main;

import java.util.Collection;

import logger.Logger;

public class MonitorLogger implements Logger {

	@Override
	public void writeEntry(Collection<String> messages) {
		for(String s:messages){
			SettingMHSX2.putStrToMonitor(s.trim());
			SettingMHSX2.putStrToMonitor("\r\n");
		}
	}

	@Override
	public void writeEntry(String message) {
		SettingMHSX2.putStrToMonitor(message);
	}

	@Override
	public void writeEntryln(String message) {
		SettingMHSX2.putStrToMonitor(message);
		SettingMHSX2.putStrToMonitor("\r\n");
	}

}
