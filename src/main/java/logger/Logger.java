/*
 * Common contract for log sinks: write a collection of lines, write a string, or write a string
 * and end the line.
 */
package logger;

import java.util.Collection;

/**
 * ログ出力時のインターフェース
 *
 */
public interface Logger {
	public void writeEntry(Collection<String> logLine);
	public void writeEntry(String string);
	public void writeEntryln(String logline);

}
