/*
 * Fans each log call out to up to three loggers in a fixed order: the general logger, then the
 * monitor, then the file logger. Any target passed as null is skipped for the object's whole life.
 */
package logger;

import java.util.Collection;

/**
 * 合成ロガークラス
 *
 */
public class TotalLogger implements Logger{

	/**
	 * These flags are set once in the constructor from whether each target is non-null and never
	 * change afterwards.
	 */
	private boolean flaglogger = false;
	private boolean flagmonitor = false;
	private boolean flagfile = false;

	private Logger logger = null;
	private Logger monitor = null;
	private Logger filelogger = null;

	public TotalLogger(Logger logger, Logger monitor, Logger fileLogger){
		this.logger = logger;
		this.monitor = monitor;
		this.filelogger = fileLogger;

		if(logger != null){
			flaglogger = true;
		}
		if(monitor != null){
			flagmonitor = true;
		}
		if(fileLogger != null){
			flagfile = true;
		}
	}

	@Override
	public void writeEntry(Collection<String> logLine) {

		// The calls run one after another on the caller's thread, so if one target throws, the
		// later targets are not reached.
		if(flaglogger)
			logger.writeEntry(logLine);
		if(flagmonitor)
			monitor.writeEntry(logLine);
		if(flagfile)
			filelogger.writeEntry(logLine);

	}

	@Override
	public void writeEntry(String logLine) {

		if(flaglogger)
			logger.writeEntry(logLine);
		if(flagmonitor)
			monitor.writeEntry(logLine);
		if(flagfile)
			filelogger.writeEntry(logLine);

	}

	@Override
	public void writeEntryln(String logLine) {

		if(flaglogger)
			logger.writeEntryln(logLine);
		if(flagmonitor)
			monitor.writeEntryln(logLine);
		if(flagfile)
			filelogger.writeEntryln(logLine);

	}

}
