/*
 * Forwards log text to SettingMHSX2.putStrToMonitor, sending a separate CRLF after each collection
 * element and after a writeEntryln string.
 */
package logger;

import java.util.Collection;
import java.util.Iterator;

import main.SettingMHSX2;

/**
 * モニタークラス
 *
 */
public class MonitorLogger	implements Logger{

	public MonitorLogger(){


	}

	@Override
	public void writeEntry(Collection<String> logLine) {
		Iterator<String> it = logLine.iterator();
		while(it.hasNext()){
			// Collection elements are trimmed before sending, but the single-string methods pass
			// the text unchanged.
			SettingMHSX2.putStrToMonitor(it.next().trim());
			SettingMHSX2.putStrToMonitor("\r\n");
		}
	}

	@Override
	public void writeEntry(String logLine) {
		SettingMHSX2.putStrToMonitor(logLine);
	}

	@Override
	public void writeEntryln(String logLine) {
		SettingMHSX2.putStrToMonitor(logLine);
		SettingMHSX2.putStrToMonitor("\r\n");
	}

}
