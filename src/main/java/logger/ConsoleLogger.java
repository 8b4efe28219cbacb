/*
 * Writes log text to standard output, printing a collection one element per line and a string
 * either as is or with a line break. The methods are synchronized, so concurrent calls on one
 * instance do not interleave their lines.
 */
package logger;

import java.util.Collection;
import java.util.Iterator;

/**
 * コンソールログ出力クラス
 *
 */
public class ConsoleLogger	implements Logger{

	public ConsoleLogger(){

	}

	@Override
	public synchronized void writeEntry(Collection<String> logLine) {
		Iterator<String> it = logLine.iterator();
		while(it.hasNext()){
			System.out.println(it.next());
		}
	}

	@Override
	public synchronized void writeEntry(String logLine) {
		System.out.print(logLine);
	}

	@Override
	public synchronized void writeEntryln(String logLine) {
		System.out.println(logLine);
	}
}
