/*
 * Sends one text command over a new TCP connection and collects the reply lines; it is meant to
 * run on its own thread. run() connects and writes the command with a CRLF ending. It then reads
 * lines until the peer closes or sends an empty line, and passes the joined reply to the parent's
 * doAfterResponse and to the monitor string. Any I/O failure, including a connect or read timeout,
 * calls the parent's doErrorProcess and sets the main timer state to the TCP connection error.
 */
package net;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

import main.MHSx;
import main.SettingMHSX2;

public class CmdOutSocket implements Runnable{
	private MHSx parent;
	private String host="";
	private int port;
	/**
	 * Volatile so that isRun(), polled from another thread, sees the flag set at the start of
	 * run() and cleared after the socket is closed.
	 */
	private volatile boolean run = false;
	private String mess="";
	private boolean debug=true;
	
	private static final int TIMEOUT = 2500; //ms
	private static final int TIMEOUT_read = 2000; //ms
	
	public CmdOutSocket(MHSx parent ,String host,int port,String mess) {
		this.parent=parent;
		this.host=host;
		this.port=port;
		this.mess=mess;
	}
	
	public boolean isRun() {
		return run;
	}

	@Override
	public void run() {
		InetSocketAddress socketAddr=null;
		Socket socket=null;
		BufferedReader br = null;
		BufferedWriter bw =null;
		
		run = true;
		
		String line="";
		String res="";
		
		if (debug)System.out.println("CmdOutSocket open Host="+host+" Port="+port+" Message="+mess);

		SettingMHSX2.setMonitorStr(mess+"\r\n");
		
		try {
	    	socketAddr = new InetSocketAddress(host,port) ;
	    	socket = new Socket();
	    	
	    	socket.connect(socketAddr ,TIMEOUT);
	    	// A read that waits longer than 2000 ms throws SocketTimeoutException, which is an
	    	// InterruptedIOException. A peer that neither closes nor sends an empty line therefore
	    	// ends in the error branch, and no reply is delivered.
	    	socket.setSoTimeout(TIMEOUT_read);

	        br = new BufferedReader(new InputStreamReader(socket.getInputStream())); 
	        bw = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())); 
	        
	        bw.write(mess+"\r\n"); //コマンド送信
	        bw.flush();// フラッシュ
	        
	        while(true) {
		        line = br.readLine(); //レスポンス受信
		        
		        if (line==null || line.length()==0) {
		        	break;
		        }
		        
		        // Each line is stored with CRLF put back, so reply lines "A" and "B" give
		        // "A\r\nB\r\n".
		        res+=line+"\r\n";
		        
				if (debug)System.out.println(line);
		        
		        try {
		        	Thread.sleep(5) ;
		        } catch (InterruptedException e) {
		        }
	        }
	        
	        parent.doAfterResponse(res);
			SettingMHSX2.setMonitorStr(res);
			
			br.close();
			bw.close();
			socket.close();
		} catch (InterruptedIOException e){
			parent.doErrorProcess();
			e.printStackTrace();
            SettingMHSX2.main_2.mainTimerState = SettingMHSX2._MainTimerState.MAIN_TCP_CONNECTION_ERROR;
            System.out.println("goto _MainTimerState.MAIN_TCP_CONNECTION_ERROR");	
		} catch (IOException e) {
			parent.doErrorProcess();
			e.printStackTrace();
            SettingMHSX2.main_2.mainTimerState = SettingMHSX2._MainTimerState.MAIN_TCP_CONNECTION_ERROR;
            System.out.println("goto _MainTimerState.MAIN_TCP_CONNECTION_ERROR");	
		}finally {
			try {
				if(br!=null) br.close();
				if(bw!=null) bw.close();
				if(socket!=null) socket.close();
			} catch (IOException e) {
			}
		}
		
		run=false;
		
		if (debug)System.out.println("CmdOutSocket closed" );
	}
}
