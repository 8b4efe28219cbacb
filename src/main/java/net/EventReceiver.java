/*
 * Listens on a UDP port for event datagrams from a fixed list of source addresses and forwards
 * each new event to CtrlMhsx.reciveEvent with the source's list index. run() blocks in receive()
 * on its own thread. stopReceiver(), called from another thread, wakes it by sending a STOP
 * datagram to the receiver's own address and port, and falls back to closing the socket. The
 * volatile run and stop flags report whether the loop is active and whether the socket has been
 * closed after the loop ended.
 */
package net;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.util.ArrayList;
import java.util.List;

import main.CtrlMhsx;
import main.SettingMHSX2;

public class EventReceiver implements Runnable{
	private List<String> resultList=new ArrayList<String>();
	private String myIp = "";
	private List<String> srcIpList=null; 
	private int port=30388;
	/**
	 * Holds the last sequence number seen from each source, indexed in step with srcIpList.
	 * Because each entry starts at 0, a first "EVENT:0" from a source is treated as already seen.
	 */
	private int[] eventSeqNum;
    private volatile boolean run=false;
    private volatile boolean stop=false;
	
	DatagramSocket udpsocket =null;
	
	private boolean debug=true;
	
	public EventReceiver(String myIp,List<String> srcIpList,int port) {
		this.myIp = myIp;
		this.srcIpList=srcIpList;
		this.port = port;
		resultList.clear();
		eventSeqNum =new int[srcIpList.size()];
		for (int i=0; i<eventSeqNum.length;i++) {
			eventSeqNum[i]=0;
		}
	}
    
	public List<String> getResultListString() {
		return resultList;
	}

	/**
	 * Sends "STOP" to this receiver's own address so the blocking receive() returns. It repeats
	 * every 500 ms; after the fifth unanswered send it forces run to false, closes the socket and
	 * sets the UDP error state. It does nothing if run() has not yet created the socket.
	 */
	public void stopReceiver() {
		if( udpsocket == null) {
			return;
		}
        int tryCnt=0;
        while(true) {
            if(run == false) {
                break;
            }
            //EventReceiverを停止する。
            
            byte[] buff = "STOP EventReceiver\r\n".getBytes();
    		InetSocketAddress to = new InetSocketAddress(myIp,port);
    		DatagramPacket packet =null;
    		try {
    			packet = new DatagramPacket(buff,buff.length,to);
    			udpsocket.send(packet);
    			
    			if (debug)System.out.println("EventReceiver - send STOP EventReceiver" );
    		} catch (NoRouteToHostException e) {
    			e.printStackTrace();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    		try {
    			Thread.sleep(500) ;
    		} catch (InterruptedException e) {
    		}	
            
            tryCnt++;
            // Five sends 500 ms apart give run() about 2.5 s to see STOP. After that, closing the
            // socket makes the blocked receive() throw, which ends run() through its catch block.
            if(run && tryCnt > 4) {
            	run=false;
            	udpsocket.close();		// 受信待ちを終わらせ、ポートを開放する
                SettingMHSX2.main_2.setMainState(SettingMHSX2._MainTimerState.MAIN_UDP_SERVER_SOCKET_ERROR);
                System.out.println("goto _MainTimerState.MAIN_UDP_SERVER_SOCKET_ERROR");
                break;
            }
        }
    }

	public DatagramSocket getUdpSocket() {
		return udpsocket;
	}
	
	public boolean isRunning() {
		return run;
	}
	
	public boolean isStopped() {
		return stop;
	}
	
	@Override
	public void run() {
        // A datagram longer than 500 bytes is cut to the buffer size, so only its first 500 bytes
        // are parsed.
        byte[] buff=new byte[500];
        
        resultList.clear();
        
        run = true;
        stop = false;
		try {
			// The port is bound here rather than in the constructor, so stopReceiver() returns at
			// once until run() reaches this point.
			udpsocket = new DatagramSocket(port);
		
			if (debug) {
				System.out.println("EventReceiver start on" );
				for (int i=0; i<srcIpList.size();i++){
					System.out.println("IP="+srcIpList.get(i));
				}
				System.out.println("PORT="+port);
			}
	
		    while(true) {
		    	DatagramPacket packet = new DatagramPacket(buff, buff.length);
	        	udpsocket.receive(packet);
	        		
    			String message = new String(buff, 0, packet.getLength());
    			// substring(1) drops the leading "/" that InetAddress.toString() puts before the
    			// numeric address when no host name is held. The result can then be compared with
    			// the plain address strings in myIp and srcIpList.
    			String srcIp = packet.getAddress().toString().substring(1);
    			if (myIp.equals(srcIp)) {
    				//自分から送ったコマンドのレスポンスを受け取った。
    				if (debug) System.out.println(message.trim() );
    				// Only a message starting with STOP ends the loop; other datagrams from myIp
    				// are printed and ignored.
    				if ( message.indexOf("STOP") == 0 ) run = false;
    			} else {
    				for (int i=0; i<srcIpList.size();i++) {
    					if (srcIpList.get(i).equals(srcIp)) {
    						String [] ev = message.split(":");
    						if (ev.length >= 2) {
    							if( ev[0].equals("EVENT")) {
    								// Example: "EVENT:12\r\n" gives ev[1]="12\r\n", seq[0]="12",
    								// so seqNum=12.
    								String [] seq = ev[1].split("\r\n");
    								int seqNum = 0;
    								try {
    									seqNum = Integer.parseInt(seq[0].trim());
    									// An event is forwarded only when its number differs from
    									// the last one stored, so a repeated datagram is dropped.
    									// Any different number, lower or higher, counts as new.
    									if (seqNum != eventSeqNum[i]) {
    										if (debug) System.out.println(message.trim() );
    										SettingMHSX2.setMonitorStr(message.trim()+"\r\n");
    										eventSeqNum[i] = seqNum;
    										CtrlMhsx.reciveEvent(i);
    									}
    								} catch (Exception e) {
    									e.printStackTrace();
    								}
    							}
    						}
    					}
    				}
    			}
		        if ( run == false ) break;
		    }
		} catch (Exception e) {
			e.printStackTrace();
	        SettingMHSX2.main_2.setMainState(SettingMHSX2._MainTimerState.MAIN_UDP_SERVER_SOCKET_ERROR);
	        System.out.println("goto _MainTimerState.MAIN_UDP_SERVER_SOCKET_ERROR");
		} finally {
			if( udpsocket != null ) {
				udpsocket.close();
				if (debug) System.out.println("EventReceiver - closed" );
			}
		}
		stop = true;
 	}
}
