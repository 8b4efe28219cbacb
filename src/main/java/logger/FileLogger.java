/*
 * Appends trimmed log text to a file through one PrintWriter that is opened in the constructor and
 * kept for the logger's lifetime.
 */
package logger;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;

/**
 * ファイルログ出力クラス
 *
 */
public class FileLogger implements Logger {
	private PrintWriter out;
	public FileLogger(String fname) throws IOException{
		// Append mode keeps the file's earlier contents. Autoflush sends each println to the file
		// at once, while a plain print stays buffered until a later println.
		out = new PrintWriter(new FileWriter(fname, true), true);
	}

	@Override
	public void writeEntry(Collection<String> logLine) {
		Iterator<String> it = logLine.iterator();
		while(it.hasNext()){
			// Trimming strips leading and trailing whitespace, including any line breaks, before
			// the line is written.
			out.println(it.next().trim());
		}
	}

	@Override
	public void writeEntry(String logLine) {
		out.print(logLine.trim());
	}

	@Override
	public void writeEntryln(String logLine) {
		out.println(logLine.trim());
	}

}
