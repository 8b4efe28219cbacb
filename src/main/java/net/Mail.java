/*
 * Holds mail settings and request state in static fields and runs a background loop that performs
 * mail-server reads on request. A caller sets the request with readFromMailServer(), and the run()
 * thread sees the flag within about a second. That thread calls readFromMailServerInThread() and
 * publishes the result code together with a ready flag. The caller polls
 * resReadFromMailServerFl(), then takes the code with resReadFromMailServer(), which clears the
 * flag. mailSend() and resMailSend() use the same request, ready flag and result pattern for
 * sending.
 */
package net;

import java.io.IOException;
import java.util.Date;

import main.SettingMHSX2;

public class Mail implements Runnable{
	public static Mail mail;
	
	public static String userMailAddress;
	public static String userID;
	public static String userPassword;

	public static String popServer;
	public static String smtpServer;

	public static Date lastMailDateAndTime;
	
	public static boolean smtpAuth = false;

	public static String mailAikotoba = "";
	
	public static String[] mailCmdStr = null;
	public static int mailCmdMax = 0;
	
	public static String[] dbmailTo = null;
	public static boolean ActiveMailFrom[]  = null;
	
	public static int senderNum=-1;
	public static int cmdNum=-1; //コマンド選択値 指定なしは-1
	public static boolean confirmKey = false;
	public static boolean confirmCmd = false;
	
	static int attachnum=1;
	public static int imageDataCnt =0;
	
	public static boolean addImage=false;
	
	public static String mailRequestDate="";
	public static String mailRequestTime="";
	
	public static int remoteErrorCode = 0;
	public static int eventFlag = 0;



	private int mailToMax=32;
	
	public static boolean mailSendFl=false;
	public static boolean mailTextFl=true;
	public static boolean mailHtmlFl=true;
	public static boolean mailSendResFl=false;
	public int mailSendRes=-1;
	
	public boolean readFromMailServerFl=false;
	public boolean readFromMailServerResFl=false;

	private int readFromMailServerRes=-1;
	
	
	/**
	 * Publishes this instance through the static mail field so other code can reach it.
	 */
	public void onCreate() {
		mail = this;
		
		if (SettingMHSX2.debugMail)System.out.println("Mail - onCreate()");
    }

	/**
	 * Allocates the command array with one slot, and the address and active-sender arrays with
	 * mailToMax (32) slots. Because these arrays are static, each new instance replaces the
	 * previous instance's arrays.
	 */
	public Mail() throws IOException {
		mailCmdMax = 1;
		mailCmdStr = new String[mailCmdMax ];

		dbmailTo = new String[mailToMax];
		ActiveMailFrom = new boolean[mailToMax];

		lastMailDateAndTime = null;
	}

	public void setRemoteErrorCode(int code) {
		remoteErrorCode = code;
	}
	
	public void mailSend(boolean text,boolean html) {
		mailSendFl = true;
		mailSendResFl=false;

			if (text )mailTextFl = true;
			else mailTextFl = false;
			
			if (html )mailHtmlFl = true;
			else mailHtmlFl = false;
			
	}
	
	public int resMailSend() {
		mailSendResFl=false;
		return mailSendRes;
	}
	
	public boolean resMailSendFl() {
		return mailSendResFl;
	}
	
	
	public void readFromMailServer() {
		readFromMailServerFl = true;
		readFromMailServerResFl=false;
	}
	
	public int resReadFromMailServer() {
		readFromMailServerResFl=false;
		return readFromMailServerRes;
	}

	public boolean resReadFromMailServerFl() {
		return readFromMailServerResFl;
	}

	public void setUserPassword() {
		userPassword = SettingMHSX2.getPassWordDecrypt(SettingMHSX2.main_2.tmp_passWord);
	}
	

	public int readFromMailServerInThread() {
 		MailRead read = null;
		// Returns -99 when checkMailParameter() reports an error and 1 when MailRead is built
		// without throwing. It returns -95 when that construction throws any Exception or
		// Throwable.
		int res=-95;
  		
		int r = SettingMHSX2.main_2.checkMailParameter();
		if (r != SettingMHSX2.MAIL_ERROR.NO_ERROR) {
			res = -99;
			return res;
		}
        try {	
        	read = new MailRead(this);
        	res = 1;
	    } catch (Exception e) { 
			if (SettingMHSX2.debugMail)System.out.println("Mail - readFromMailServerInThread() "+e.toString());
	    } catch (Throwable th) {
			if (SettingMHSX2.debugMail)System.out.println("Mail - readFromMailServerInThread()  th != null");
        }  finally {
        // Closes the folder and store that MailRead may have opened, and ignores errors from
        // closing so the result code is still returned.
        if (read != null) {
        	try {
        		if (read.folder != null) read.folder.close(false);
        		if (read.store != null) read.store.close();
    		} catch (Exception e) {} finally {
    			read = null;
    		}
        }
        if (SettingMHSX2.debugMail)System.out.println("Mail - readFromMailServerInThread() "+" finally");
	    return res;
      }
	}
	
	public void run() {
		int res=-99;
		while(true) {
			if (readFromMailServerFl ) {
				// The request flag is cleared before the read starts, so a request made while a
				// read is running triggers another read on a later pass.
				readFromMailServerFl = false;
				
				res=readFromMailServerInThread();
				if (SettingMHSX2.debugMail)System.out.println("Mail - run() readFromMailServerInThread Res="+res);
				readFromMailServerRes = res;
				readFromMailServerResFl=true;
			} 
			try {
	            Thread.sleep(1000);
			} catch (InterruptedException e) {
	           }
		}
	}
}
