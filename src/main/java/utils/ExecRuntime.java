/*
 * Runs an external command and collects its standard output and standard error as lines. execCmd
 * starts the process, closes its stdin, drains both output streams on two threads while waiting
 * for exit, then joins the threads and, when logout is true, logs the command and a summary. The
 * line lists are instance fields that execCmd adds to without clearing, so getStdIn and getErr
 * return lines from every call on the same instance.
 */
package utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import logger.Logger;

/*
 * コマンドランタイム
 */
public class ExecRuntime {
	private InputStream in = null;
	private InputStream ein = null;
	private BufferedReader br = null;
	private BufferedReader ebr = null;
	private Process process = null;
	private String line = null;
	private String errLine = null;
	private Thread stdRun = null;
	private Thread errRun = null;

	private static String  macOs = "Mac OS X";
	private String osName = ""; 
	private Logger logger = null;
	private boolean logout = false;

	private ArrayList<String> entryIn = new ArrayList<String>();
	private ArrayList<String> entryErr = new ArrayList<String>();
	private int retCode;
	
	public ExecRuntime(Logger log) {
		logger = log;
		osName = System.getProperty("os.name");
	}
	
	public int getReturnCode() {
		return retCode;
	}
	
	public ArrayList<String> getStdIn() {
		return entryIn;
	}
	
	public ArrayList<String> getErr() {
		return entryErr;
	}
	
	public int execCmd(final String[] command) throws IOException, InterruptedException {
		ArrayList<String> list = new ArrayList<String>();
		// Stays -1 when the command fails after it started, because that exception is caught and
		// only logged. An interrupt while waiting is passed on to the caller.
		retCode = -1;
		if (logout == true) {
			String strArg = "";
			for (int cnt=0;cnt < command.length;cnt++) {
				strArg += command[cnt] + " ";
			}
			if (strArg.length() != 0) {
				logger.writeEntry(strArg);
			}
		}
		// An IOException from starting the command is thrown outside the try below and reaches the
		// caller.
		process = Runtime.getRuntime().exec(command);
		process.getOutputStream().close();		// 子プロセスへの入力は無い
		in = process.getInputStream();
		ein = process.getErrorStream();
		try {
			// Both streams are read concurrently so the child cannot stall on a full output pipe
			// while waitFor blocks.
			Runnable stdRunnable = new Runnable() {
				public void run() {
					try {
						if (osName.equals(macOs)) {
							br = new BufferedReader(new InputStreamReader(in));
						} else {
							// Standard output is decoded with the platform default charset on Mac
							// OS X and as Windows-31J elsewhere; standard error always uses the
							// default.
							br = new BufferedReader(new InputStreamReader(in,"Windows-31J"));			
						}
						while ((line = br.readLine()) != null) {
							entryIn.add(line);
						}
					} catch (Exception e) {
						entryIn.add("Exception=" + e.getMessage());
					}
				}
			};
			
			Runnable errRunnable = new Runnable() {
				public void run() {
					try {
						ebr = new BufferedReader(new InputStreamReader(ein));
						while ((errLine = ebr.readLine()) != null) {
							entryErr.add(errLine);
						}
					} catch (Exception e) {
						entryErr.add("Exception=" + e.getMessage());			
					}
				}
			};

			stdRun = new Thread(stdRunnable);
			errRun = new Thread(errRunnable);
			stdRun.start();
			errRun.start();
			retCode = process.waitFor();
			// Joining after waitFor makes sure every line has been added before the lists are
			// copied into the summary.
			stdRun.join();
			errRun.join();

			list.add("Result In:");
			if (entryIn.size() != 0) {
				list.addAll(entryIn);
			}
			list.add("Result err:");
			if (entryErr.size() != 0) {
				list.addAll(entryErr);
			}
			list.add("Return code=" + retCode);
			if ((logout == true) && (list.size() != 0)) {
				logger.writeEntry(list);
			}
		} catch (InterruptedException e) {
			throw e;
		} catch (Exception e) {
			logger.writeEntry("Exception=" + e.getMessage());			
		} finally {
			if (br != null) {
				br.close();
			}
			if (ebr != null) {
				ebr.close();
			}
			if (in != null) {
				in.close();
			}
			if (ein != null) {
				ein.close();
			}
		}
		
		return retCode;
	}
	
}
