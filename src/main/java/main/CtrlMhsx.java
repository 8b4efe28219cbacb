/*
 * Drives one or more network alarm controllers (MHSx objects) found by a UDP search: searchMhsx
 * broadcasts or sends per-interface discovery, keeps the replies that contain the search filter,
 * and builds the mhsx array, the IP list and per-device event flags from them. Commands go out
 * through doCommand, which blocks until the device object reports a reply and then hands it to
 * doAfterResponse, where the reply is parsed according to the command type. doPolling is the
 * periodic step: it checks the selected device's owner, then issues whichever command the shared
 * pollingStatus asks for, and the parsed replies set pollingStatus for the next tick. Event text,
 * whether from a GET_EV reply or a delete reply, goes through mhsxEventProccess, which updates the
 * shared sensor database, sounds and UI state held in SettingMhsx and SettingMHSX2.
 */
package main;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Timer;

import logger.Logger;

import net.EventReceiver;
import net.UDPDiscoverer;

/**
 * Holds per-search device state plus the registration and deletion results that the UI reads
 * through the is/clear flag methods; most state is public and shared with the settings classes.
 */
public class CtrlMhsx{
	/**
	 * Set to the most recently constructed instance, so a second construction replaces what static
	 * callers reach.
	 */
	public static CtrlMhsx ctrl = null;
	public int mhsxNum = 0;
	private Logger logger;
	
	/**
	 * States of the doPolling state machine; doPolling sends a command for SET_OWNER, GET_VER,
	 * GET_OWNER, GET_EVENT_NOW, SET_REGIST_SENSOR, GET_STATUS, GET_EVENT and MASTER_RESET, counts
	 * down while IDLE, and does nothing for the other values.
	 */
	public static enum Polling {
		NONE,
		IDLE,
		SEARCH,
		CONNECT,
		GET_OWNER,
		GET_STATUS,
		RELEASE,
		MASTER_RESET,
		GET_EVENT,
		SET_OWNER,
		GET_VER,
		GET_EVENT_NOW,
		SET_REGIST_SENSOR,
		MAX,
	}
	public static enum MailMode{
		MAIL_AUTO,
		MAIL_OFF,
		MAIL_ON,
	};
	public static enum OpMode{
		OP_KAIJO,
		OP_KEIKAI,
	};
	/**
	 * Command kinds passed to the device object by doCommand; doAfterResponse switches on the same
	 * value, read back from the device, to pick the reply parser.
	 */
	public enum CmdType{
		NONE, 
		NOTIFY_PORT,
		NOTIFY_PORT_CLOSE,
		GET_OWNER,
		SET_OWNER,
		GET_DBASE_SENSOR,
		GET_STAUS_SENSORS,
		SET_REGIST_SENSOR,
		SET_REGIST_CANCEL,
		SET_DELETE_SENSOR,
		SET_REGIST_REMOTE,
		SET_DELETE_REMOTE,
		SET_FLAGS_SENSOR,
		SET_OPMODE,
		GET_OPMODE,
		SET_RF_RESET,
		SET_SCAN,
		GET_VER,
		MASTER_RESET,
		SET_MAIL_TX,
		SET_MAIL_RX,
		GET_EV,
		SET_LED,
		SET_BUZZ,
	};
	
	enum _SequenceType{
		SEQ_NONE,
		SEQ_NODE_SELECT,
		SEQ_KEEP_OWNER,
		SEQ_SET_OPMODE,
	}

	/**
	 * Rebuilt by each successful searchMhsx; indexes match the order of matching discovery replies
	 * and are also used for reviceEventFlag and port offsets.
	 */
	public MHSx[] mhsx = null;
	public final static String Broadcast = "255.255.255.255";
	//イベント受信ポート
	public final int eventPortFinal = 30388;
	public EventReceiver eventRec = null;
	public int mhsxsel = 0;

	public int eventCnt = 0;

	/**
	 * Set by mhsxEventProccess only when a REGIST DONE line names the sensor or remote that was
	 * selected; the UI polls it with isMhsxRegistDone and resets it with clearRegistDoneFl.
	 */
	public boolean registDoneFl = false;
	public boolean deleteDoneFl = false;
	public boolean changeDoneFl = false;
	public int sensorNumber;
	public int sensorType;

	public int selectedSensorType;
	public int selectedSensorNumber;
	public String selectedSensorName = "";
	public int remoconNumber;
	public int remoconRegNumber;
	public int remoconRegDelNumber;
	public String remoconRegName = "";
	public boolean recFromSencorFlag;
	public boolean setRegist;//登録するとき使用
	public boolean setChange;

	static Timer PollingTimer;
	public static int portNum;

	public static InetAddress addr;
	public InetAddress addr2;
	
	public int scanAvgMax = 3;//ＭHＳＸのRSSI平均値の計算用回数

	public int frameType;
	public int sensCond;
	public int sensID;
	public int event;
	public int recvRSSI;
	public int sensType;
	/**
	 * One row per averaging pass (scanAvgMax rows) of nine byte slots each, allocated in the
	 * constructor.
	 */
	public byte[][] Rssi = null;//受信設定確認用
	public int[] RssiAvg = null;
	public int scanAvgCnt;
	public byte recData[] = null;
	public byte remoteIDs[] = null;
	public byte sound[] = null;
	final public static int recvFrameLen = 8;
	final public static int remoteIdNum = 8;//アプリケーションリモコンIDの格納数
	final public static int soundBytesNum= 8;

	//取得データの格納
	public byte recvBuff[] = null;
	
	private String filter = "";

	public ArrayList <String>searchRes = null;//各Device
	public List <String>mhsxIpList = null;//DeviceごとのIP
	/**
	 * One flag per discovered device, sized and cleared by searchMhsx; reciveEvent sets an entry
	 * and isreciveEvent reads and clears it.
	 */
	public static boolean []reviceEventFlag = null; 
	/**
	 * Shared between doPolling, which acts on it, and doAfterResponse, which chooses the next
	 * value from each reply.
	 */
	public Polling pollingStatus = Polling.NONE;
	public int reconnect_count = 0;
	/**
	 * Copied from SettingMhsx.selIdx on each polling tick; only the selected device is polled.
	 */
	private int mhsxScanCnt = 0;
	/**
	 * Reloaded to idlingCountMax whenever a command is issued from doPolling and decremented on
	 * each tick spent in IDLE.
	 */
	private int idlingCount;
	private static int idlingCountMax = 5;
	
	/**
	 * Registers this instance in the static ctrl field and allocates the fixed-size receive,
	 * remote ID and sound buffers, all zeroed.
	 */
	public CtrlMhsx(Logger l){
		ctrl = this;
		System.out.println("CtrlMhsx - CtrlMhsx()");
		logger = l;
		scanAvgMax = 3;
		// Rows follow scanAvgMax, so changing scanAvgMax before this line changes how many RSSI
		// passes can be stored.
		Rssi = new byte[scanAvgMax][9];//１から８チャネル
		scanAvgCnt = 0;
		RssiAvg = new int[9];
		recData = new byte[recvFrameLen];
		remoteIDs = new byte[remoteIdNum];
		sound = new byte[soundBytesNum];
		for (int i = 0; i < remoteIdNum; i++) {
			remoteIDs[i] = 0;
		}

		for (int i = 0; i < soundBytesNum; i++) {
			sound[i] = 0;
		}
		
		// resFiltedList is not allocated here, so it must be set before filteTable runs.
		resList = new ArrayList<String>();//フィルタリング前のリスト
		searchRes = new ArrayList <String>();
	}
	
	/*
	 * 自身のIPv4アドレスを取得する
	 */
	public String getHostIP(){
		NetworkInterface nif;
		try {
			// Walks every interface and each of its addresses in enumeration order and returns the
			// first IPv4 address, recognised by its 4-byte form, that is not loopback.
			for(Enumeration<NetworkInterface> nifs=NetworkInterface.getNetworkInterfaces();nifs.hasMoreElements();){
				//ネットワークインタフェースを取得
				nif=nifs.nextElement();
				//インタフェースに紐づくIPアドレスを取得
				for(Enumeration<InetAddress> nifAddresses=nif.getInetAddresses();nifAddresses.hasMoreElements();){
					InetAddress inetAddress = nifAddresses.nextElement();
					//アドレス空間がIPv4であることを確認
					if ( inetAddress.getAddress().length == 4) {
						//ループバックアドレスでないことを確認
						if (! inetAddress.isLoopbackAddress() ) {
							//IPアドレスを返す
							return inetAddress.getHostAddress();
						}
					}
				}
			}
			// Falls back to the loopback text both when no suitable address exists and when the
			// interface list cannot be read.
			return "127.0.0.1";
		} catch (SocketException e) {
			e.printStackTrace();
			return "127.0.0.1";
		}
	}
	
	/**
	 * Returns the list that filteTable fills, not a copy, so callers see later refills.
	 */
	public List<String> getFiltedList(){
		return resFiltedList;
	}
	
	/*
	 * フィルタリングした結果テーブルを作る
	 */
	public List<String> resList = null;//フィルタリング前のリスト
	public List<String> resFiltedList = null;//フィルタリング後のリスト
	/**
	 * Rebuilds resFiltedList from resList; an empty filter keeps every entry, otherwise only
	 * entries containing the filter text as a substring are kept, in their original order.
	 */
	private void filteTable(){
		resFiltedList.clear();
		for(int i = 0 ; i < resList.size() ; i++){
			if(	filter.length() == 0 || resList.get(i).indexOf(filter) >= 0){//デバイス概要にフィルタの文字列が含まれている
				resFiltedList.add(resList.get(i));
			}
		}		
	}
	
	/**
	 * Ensures exactly one running event receiver: creates and starts one on its own thread if none
	 * exists, leaves a running one alone, and replaces a stopped one with a fresh receiver built
	 * from the current interface IP and device IP list.
	 */
	public void startEventReceiver(){
		if (eventRec == null) {
			eventRec = new EventReceiver(SettingMhsx.interfaceIp,mhsxIpList,eventPortFinal);
			new Thread(eventRec).start();
			if (SettingMHSX2.debugCtrlMhsx) System.out.println("CtrlMhsx - Opened EventInSocket()");//この時点でサーバー立ち上げ
		} else if (eventRec.isStopped() == false) {
			if (SettingMHSX2.debugCtrlMhsx) System.out.println("CtrlMhsx - EventInSocket() is still listening");
		} else {
			if (SettingMHSX2.debugCtrlMhsx) System.out.println("CtrlMhsx - Already closed EventInSocket()");
			eventRec = null;
			if (SettingMHSX2.debugCtrlMhsx) System.out.println("CtrlMhsx - udpEventIn = null");
			eventRec = new EventReceiver(SettingMhsx.interfaceIp,mhsxIpList,eventPortFinal);
			new Thread(eventRec).start();
			if (SettingMHSX2.debugCtrlMhsx) System.out.println("CtrlMhsx - Opened EventInSocket():");//この時点でサーバー立ち上げ
		}
	}
	/**
	 * Marks that device i has a pending event; doPolling consumes the mark in its GET_EVENT state.
	 */
	public static void reciveEvent(int i){
		reviceEventFlag[i] = true; 
	}
	/**
	 * Read-and-clear: returns whether the flag was set and always leaves it false, so each mark
	 * triggers at most one event fetch.
	 */
	public static boolean isreciveEvent(int i){
		boolean ret = false; 
		if(reviceEventFlag[i]){
			ret = true;
		}
		reviceEventFlag[i] = false;
		return ret; 
	}

	
	/*
	 * 選択したMHSXのオーナーを確認する
	 */
	public boolean connectMhsx(){
		if(mhsx[SettingMhsx.selIdx].getOwner().equals(SettingMhsx.interfaceIp)){//オーナーがすでに自身
			if (SettingMHSX2.debugCtrlMhsx) System.out.println("CtrlMhsx - Host already owned "+mhsx[SettingMhsx.selIdx].getMac());
		}else if(!mhsx[SettingMhsx.selIdx].getOwner().equals("0.0.0.0")){//オーナーが他なら
			if (SettingMHSX2.debugCtrlMhsx) System.out.println("CtrlMhsx - "+mhsx[SettingMhsx.selIdx].getOwner()+"has owned "+mhsx[SettingMhsx.selIdx].getMac());
			return false;
		}else{//オーナが登録されていなければオーナー登録

			pollingStatus = Polling.SET_OWNER;
		}

		return true;
	}

	public void getVersion(){
		doCommand(SettingMhsx.selIdx,CtrlMhsx.CmdType.GET_VER);

	}

	/**
	 * Parses the last reply of device mhsxIndex according to the command type stored on that
	 * device, updates device and settings state, and normally sets pollingStatus for the next
	 * doPolling tick.
	 */
	public void doAfterResponse(int mhsxIndex){
		CmdType curType;
		String result;
		String[] answer;
		String[] answer2;

		// Trimmed before comparison, so replies with trailing CR/LF still match the exact strings
		// below.
		result = mhsx[mhsxIndex].getCmdResp().trim();
		curType = mhsx[mhsxIndex].getCmdType();

		// An unrecognised-command reply returns without touching pollingStatus, so the state set
		// before the command, often IDLE, stays and the idle countdown in doPolling continues.
		if(result.equals("CMD WHAT?")){
			return;
		}
		switch(curType){
		case NOTIFY_PORT_CLOSE:
			// Only an exact PORT:CLOSE reply clears the owner and stops polling; if the event
			// receiver is running it is stopped, otherwise the program is flagged to end at once.
			if(result.equals("PORT:CLOSE")){
				mhsx[mhsxIndex].myOwner = "";
				SettingMhsx.isRunningUdpProcess = false;
				SettingMhsx.PollingTimerFlag = false;
				pollingStatus = Polling.NONE;
				if(SettingMhsx.ctrlMhsx.eventRec != null){
					if(SettingMhsx.ctrlMhsx.eventRec.isRunning()){
						SettingMhsx.setmhsx.stopEventReceiver();//ここでイベント受信の待受を終了
					}else{
						SettingMHSX2.main_2.programEndFlag = true;
					}
				}else{
					SettingMHSX2.main_2.programEndFlag = true;
				}
			}
			break;

		case NOTIFY_PORT:
			pollingStatus = Polling.NONE;
			break;

		case SET_OWNER:
			answer = result.split(":");
			// Expects exactly OWNER:<address>; any other shape leaves pollingStatus unchanged.
			if ((answer.length == 2) && (answer[0].equals("OWNER"))) {
				mhsx[mhsxIndex].myOwner = answer[1];
				// The version query is scheduled only when a password change is forced or the
				// password is confirmed; otherwise the state stays as it was.
				if ((SettingMHSX2.forcePasswordChange == false) && (SettingMHSX2.confirmedPasswordFlag != true)) {
					;
				} else {
					pollingStatus = Polling.GET_VER;
				}
			}
			break;

		case GET_OWNER:
			answer = result.split(":");
			if ((answer.length == 2) && (answer[0].equals("OWNER"))) {
				mhsx[mhsxIndex].myOwner = answer[1];
				if(!(answer[1].equals(SettingMhsx.interfaceIp))||(answer[1].equals("0.0.0.0"))){//別のマシンがオーナーなら
					pollingStatus = Polling.SET_OWNER;
				}else{//自身がオーナーなら
					// setRegist is consumed here, so one GET_OWNER reply triggers at most one
					// sensor registration.
					if(setRegist){//一度やったらfalseに
						setRegist = false;
						pollingStatus = Polling.SET_REGIST_SENSOR;
					}else{
						pollingStatus = Polling.GET_EVENT_NOW;

					}	
				}
			}
			break;	
		case GET_OPMODE:
			answer = result.trim().split(":");
			if (answer.length == 2) {
				if(answer[0].equals("OPMODE")){
					// opmode stays at its previous value if the text matches neither entry of
					// MHSx.opmodestr.
					if(answer[1].equals(MHSx.opmodestr[0])){//OP_KAIJO
						mhsx[mhsxIndex].opmode = 0;

					}
					if(answer[1].equals(MHSx.opmodestr[1])){//OP_KEIKAI
						mhsx[mhsxIndex].opmode = 1;
					}
					if (SettingMHSX2.debugCtrlMhsx) System.out.println("GET_OPMODE:->"+mhsx[mhsxIndex].opmode);
					SettingMhsx.opmode = mhsx[mhsxIndex].opmode;
				}
				pollingStatus = Polling.NONE;
			}
			break;
		case GET_DBASE_SENSOR:
			pollingStatus = Polling.NONE;
			break;
		case GET_STAUS_SENSORS:
			answer = result.split(":");
			if (answer.length == 2) {
				answer2 = answer[1].trim().split(",");
				// Requires exactly 16 comma-separated values after the colon; otherwise nothing is
				// stored and pollingStatus is left as it was.
				if (answer2.length == 16) {
					for (int i=0;i<answer2.length;i++) {
						// Each value is hexadecimal, so a field of 1F stores status 31; sensor
						// must have at least 16 entries.
						SettingMhsx.mhsxcfgdb.sensor[i].status = Integer.parseInt(answer2[i],16);
					}
					pollingStatus = Polling.NONE;
				}
			}
			break;
		case SET_REGIST_CANCEL:
			SettingMHSX2.main_2.clearDialog();
			SettingMhsx.isRunningUdpProcess = false;
			SettingMhsx.PollingTimerFlag = true;
			pollingStatus = Polling.NONE;
			break;
		case SET_REGIST_SENSOR:
		case SET_REGIST_REMOTE:
			// Shows the registration instructions with a countdown of countDownMax; completion
			// arrives later as a REGIST line handled in mhsxEventProccess.
			SettingMHSX2.main_2.setToast("登録中", "<html>３０秒以内に、以下の何れかの方法で、センサのLEDを点滅させて、登録状態にしてください。<br><br>　１．センサに電池を入れる。<br><br>　２．センサに電池が入っている場合は、センサのボタンを４秒程度長押しして、<br>　　　LEDが点灯して、消灯したら、ボタンから指を離す。<br><br>※センサと本体の距離は、３０cm以上離してください。</html>",
					16, SettingMHSX2.countDownMax,true);
			pollingStatus = Polling.NONE;
			break;

		case SET_DELETE_SENSOR:
		case SET_DELETE_REMOTE:
			answer = result.trim().split(":");
			// A reply with exactly three colon-separated parts, such as DELETE:SENSOR:n, is
			// treated as the delete result and passed to the event parser.
			if (answer.length == 3) {
				mhsxEventProccess(mhsxIndex,result);
				pollingStatus = Polling.NONE;
			}
			break;
		case SET_FLAGS_SENSOR:
			pollingStatus = Polling.NONE;
			break;
		case SET_OPMODE:
			pollingStatus = Polling.NONE;
			break;
		case SET_SCAN:
			answer = result.split(":");
			// A two-part reply ending in STOP moves the main timer to MAIN_WRITE_DBASE_BASE; any
			// two-part reply resets pollingStatus.
			if (answer.length == 2) {
				if (answer[1].equals("STOP")) {
					SettingMhsx.isRunningUdpProcess = true;
					SettingMhsx.PollingTimerFlag = false;
					System.out.println("myDialogResProcess MAIN_WRITE_DBASE_BASE");
					SettingMHSX2.main_2.mainTimerState = SettingMHSX2._MainTimerState.MAIN_WRITE_DBASE_BASE;
				}
				pollingStatus = Polling.NONE;
			}
			break;
		case SET_RF_RESET:
			pollingStatus = Polling.NONE;
			break;

		case GET_VER:
			// The version reply must have exactly two CRLF-separated lines; the first gives the
			// build and firmware fields, the second the module fields.
			answer = result.split("\r\n");
			if (answer.length == 2) {//ビルド行とモジュール行
				// Build is the first line from its fifth character on; firmware version is the
				// fifth space-separated token with its first character removed.
				mhsx[mhsxIndex].mhsxBuild = answer[0].substring(4);
				answer2 = answer[0].split(" ");
				// Assumes at least five space-separated tokens on the first line and two on the
				// second, otherwise an index exception escapes to the caller.
				mhsx[mhsxIndex].mhsxFarmVer = answer2[4].substring(1);
				mhsx[mhsxIndex].mhsxModule = answer[1].substring(7);
				answer2 = answer[1].split(" ");
				mhsx[mhsxIndex].mhsxFarmVer_M = answer2[1].substring(1);

				SettingMhsx.build = mhsx[mhsxIndex].mhsxBuild;
				SettingMhsx.module = mhsx[mhsxIndex].mhsxModule;
				pollingStatus = Polling.NONE;
				System.out.println("goto _MainTimerState.MAIN_CONNECT_DONE@GET_VER");
				SettingMHSX2.main_2.mainTimerState =  SettingMHSX2._MainTimerState.MAIN_CONNECT_DONE;
			}
			break;

		case MASTER_RESET:
			pollingStatus = Polling.NONE;
			break;

		case GET_EV:
			String ans[] = result.split("\r\n");
			// Two or more reply lines mean events were returned; a single line leaves
			// pollingStatus unchanged.
			if (ans.length >= 2) {
				mhsxEventProccess(mhsxIndex,result);
				pollingStatus = Polling.NONE;
			}
			break;
		case SET_MAIL_TX:
			answer = result.split(":");
			// A two-part reply is the start notice: it shows progress and breaks without resetting
			// pollingStatus, so only the later three-part result ends the command.
			if(answer.length == 2){//start
				SettingMHSX2.main_2.setToast("処理中", "テストメール送信中です。",
						24, 15,false);
				break;
			} else  if (answer.length == 3) {
				if (answer[2].equals("FAIL")) {
					SettingMHSX2.main_2.setErrorDialog("エラー",
							"送信が出来ませんでした。",
							"メールアカウントを確認してください。");
				}
			}
			// Reached for three-part results, FAIL or not, and for any other length.
			pollingStatus = Polling.NONE;
			break;

		case SET_MAIL_RX:
			answer = result.split(":");
			if(answer.length == 2){//start
				SettingMHSX2.main_2.setToast("完了", "受信サーバーへの接続を確認しました。",
						24, 2, false);
				break;
			} else  if (answer.length == 3) {
				if (answer[2].equals("FAIL")) {
					SettingMHSX2.main_2.setToast("エラー",
							"<html>受信サーバーに接続出来ませんでした。<br>メール基本設定項目の内容を確認してください。</html>",
							24, 5, false);
				}
			}
			pollingStatus = Polling.NONE;
			break;

		default:
			pollingStatus = Polling.NONE;
			break;
		} // switch(curType)
	}

	//イベント処理
	public void mhsxEventProccess(int mhsxIndex,String evResult){
		// Handles each CRLF-separated line of evResult, splitting it on spaces; the first token
		// picks the event family (EVENT, REGIST, MAIL, DELETE, RSSI) and the second token, or
		// colon parts of the first, carry the details.
		String []result,ev;
		// Both result flags and the last sensor number and type are reset first, so a batch
		// without a matching REGIST or DELETE line reports not done.
		registDoneFl = false;
		deleteDoneFl = false;
		sensorNumber = -1;
		sensorType = -1;
		result = evResult.split("\r\n");
		for (int i=0;i<result.length;i++) {
			ev = result[i].trim().split(" ");
			// EVENT lines carry their data in the second token as colon-separated fields, e.g.
			// SENSOR:3:LINK_FAIL.
			if (ev[0].startsWith("EVENT")) {//Events 
				if(ev[1].startsWith("SENSOR")) {//SENSERS 
					String []results = ev[1].split(":");
					int sensorNo = Integer.parseInt(results[1]);
					// Out-of-range sensor numbers skip only this line, so later lines in the same
					// batch are still processed.
					if (!isSensorIndex(sensorNo)) {
						continue;
					}
					// LINK_FAIL clears the sensorLinked bit and BATT_LOW sets the
					// sensorStatusBattLow bit; other status bits are kept.
					if (results[2].startsWith("LINK_FAIL")) {
						SettingMhsx.mhsxcfgdb.sensor[sensorNo].status = (SettingMhsx.mhsxcfgdb.sensor[sensorNo].status & ~SettingMhsx.sensorLinked);
					} else if (results[2].startsWith("BATT_LOW")) {
						SettingMhsx.mhsxcfgdb.sensor[sensorNo].status = (SettingMhsx.mhsxcfgdb.sensor[sensorNo].status |SettingMhsx.sensorStatusBattLow);
					} else if (results[2].startsWith("FLAGS")) {
						String []results3 = results[3].split(",");
						if(results3[0].equals("T")){
							SettingMhsx.mhsxcfgdb.sensor[sensorNo].Sound = true;

						}else{
							SettingMhsx.mhsxcfgdb.sensor[sensorNo].Sound = false;
						}
						if(results3[1].equals("T")){
							SettingMhsx.mhsxcfgdb.sensor[sensorNo].Mail = true;
						}else{
							SettingMhsx.mhsxcfgdb.sensor[sensorNo].Mail = false;
						}
					} else {
						// A plain sensor event carries type,status,sound,mail,rssi; for example
						// 0A,1F3,T,F,-60 gives Type 10, status 0xF3, Sound true, Mail false and
						// RSSI -60.
						String []results3 = results[2].split(",");
						SettingMhsx.mhsxcfgdb.sensor[sensorNo].Type = Integer.parseInt(results3[0], 16);
						// Type and status are parsed as hexadecimal and status is masked to its
						// low 8 bits, while RSSI below is decimal.
						SettingMhsx.mhsxcfgdb.sensor[sensorNo].status = (0x00FF & Integer.parseInt(results3[1],16));
						SettingMhsx.mhsxcfgdb.sensor[sensorNo].Sound = false;
						if(results3[2].startsWith("T")){
							SettingMhsx.mhsxcfgdb.sensor[sensorNo].Sound = true;
						}
						SettingMhsx.mhsxcfgdb.sensor[sensorNo].Mail = false;
						if(results3[3].startsWith("T")){
							SettingMhsx.mhsxcfgdb.sensor[sensorNo].Mail = true;
						}
						// The RSSI is stored in three places: this field, the sensor record and
						// the sensorRssi view; the voice notification follows for the same sensor.
						recvRSSI = Integer.parseInt(results3[4]);
						SettingMhsx.mhsxcfgdb.sensor[sensorNo].Rssi = recvRSSI;
						SettingMhsx.sensorRssi.setRssiValue(sensorNo,recvRSSI);
						SettingMHSX2.changedSensNumber = sensorNo;
						SettingMHSX2.main_2.setVoiceNotification(sensorNo);
					}
				} else if(ev[1].startsWith("REMOTE")) { /* remote control */
					String []results = ev[1].split(":");
					String []results2 = results[1].split(",");
					// The parse result is discarded; it only makes a non-numeric ID throw
					// NumberFormatException out of this method.
					Integer.parseInt(results2[0]);//IDの書式チェック
					if(results2.length != 1){//リモコンで警戒/解除されたとき
						if(results2[1].startsWith("KEIKAI")){
							// Bit 0x20 of mainStatus follows the remote's KEIKAI or KAIJO action;
							// other bits are untouched.
							SettingMhsx.mainStatus |= 0x20;//警戒
						}else if (results2[1].startsWith("KAIJO")){
							SettingMhsx.mainStatus &= ~0x20;//解除
						}
					}
				} else if(ev[1].startsWith("ALARM")) { /* ALARM */
					String []results = ev[1].split(":");
					int IDInt = Integer.parseInt(results[1]);
					// IDs 0 and 1 play their door sounds without a sensor range check; any other
					// ID must be a valid sensor index and picks a sound from that sensor's Type.
					switch(IDInt){
					case 0://ドア0
						SettingMHSX2.setSoundPlay(IDInt,SettingMHSX2._SoundType.SOUND_DOOR_0_UNLOCK,true);
						break;
					case 1://ドア1
						SettingMHSX2.setSoundPlay(IDInt,SettingMHSX2._SoundType.SOUND_DOOR_1_UNLOCK,true);
						break;
					default:
						if (!isSensorIndex(IDInt)) {
							break;
						}
						// Type is compared with enum ordinals, so the sensor Type numbering must
						// stay in step with the _Sensor_Type declaration order.
						if(SettingMhsx.mhsxcfgdb.sensor[IDInt].Type == SettingMHSX2._Sensor_Type.ST_CRESCENT.ordinal()) {
							SettingMHSX2.setSoundPlay(IDInt,SettingMHSX2._SoundType.SOUND_WINDOW_UNLOCK,true);//窓振動
						}
						if(SettingMhsx.mhsxcfgdb.sensor[IDInt].Type == SettingMHSX2._Sensor_Type.ST_CRESCENT_ALONE.ordinal()) {
							SettingMHSX2.setSoundPlay(IDInt,SettingMHSX2._SoundType.SOUND_WINDOW_UNLOCK,true);//窓振動
						}
						if(SettingMhsx.mhsxcfgdb.sensor[IDInt].Type == SettingMHSX2._Sensor_Type.ST_WINDOW_ALONE.ordinal()) {
							SettingMHSX2.setSoundPlay(IDInt,SettingMHSX2._SoundType.SOUND_WINDOW_OPEN,true);//窓開放
						}
						if(SettingMhsx.mhsxcfgdb.sensor[IDInt].Type == SettingMHSX2._Sensor_Type.ST_DOOR.ordinal()) {
							SettingMHSX2.setSoundPlay(IDInt,SettingMHSX2._SoundType.SOUND_DOOR_UNLOCK,true);//ドア開放
						}
						break;
					}
				}else if(ev[1].startsWith("BUTTON")) { 
					// Matched with startsWith, so a button field like 12 takes the 1 branch.
					String []results = ev[1].split(":");
					//通報の中断１
					if(results[1].startsWith("1")){
						SettingMHSX2.setSoundPlayStopAll();
					}else if(results[1].startsWith("2")){
						SettingMHSX2.main_2.setBuzzer(false);
					}else if(results[1].startsWith("3")){
						SettingMHSX2.main_2.setBuzzer(true);
					}else{
						SettingMHSX2.setSoundReport();
					}
				}

				//登録完了のとき
			}else if (ev[0].startsWith("REGIST")) {
				if(ev[1].startsWith("SENSOR")) {
					String []results = ev[1].split(":");
					// REGIST SENSOR:n:result; n is kept in sensorNumber so getSetSensorID can
					// report it.
					sensorNumber = Integer.parseInt(results[1]);
					if (results[2].startsWith("DONE")){
						// Success counts only when the number matches the sensor chosen via
						// setRegistData; a DONE for another number is shown as a failure.
						if(sensorNumber == selectedSensorNumber){
							registDoneFl = true;
							SettingMHSX2.main_2.mainTimerState = SettingMHSX2._MainTimerState.MAIN_READ_MHSX_STATUS;
							SettingMHSX2.main_2.countDownTime = 0;
							// Returning here skips the remaining lines and the flag reset below,
							// leaving polling for the MAIN_READ_MHSX_STATUS step to resume.
							return;
						}else{
							registDoneFl = false;
							SettingMHSX2.main_2.setToast("エラー", "登録が失敗しました。",
									24, 5,false);
						}
					}else if (results[2].startsWith("TIMEOUT")){
						registDoneFl = false;
						SettingMHSX2.main_2.setToast("エラー", "登録が時間切れになりました。",
								24, 2,false);
					}else if (results[2].startsWith("TYPE_ERROR")){
						registDoneFl = false;
						System.out.println("goto _MainTimerState.MAIN_SENSOR_REGISTRATION_ERROR");
						SettingMHSX2.main_2.mainTimerState = SettingMHSX2._MainTimerState.MAIN_SENSOR_REGISTRATION_ERROR;
						SettingMHSX2.main_2.countDownTime = 0;
					}
					// Reached for failure, timeout, type error and unknown results, re-enabling
					// the polling timer.
					SettingMhsx.isRunningUdpProcess = false;	
					SettingMhsx.PollingTimerFlag = true;
				}else if(ev[1].startsWith("REMOCON")) {
					String []results = ev[1].split(":");
					remoconNumber = Integer.parseInt(results[1]);
					if (results[2].startsWith("DONE")){
						if(remoconNumber == remoconRegNumber){
							SettingMhsx.mhsxcfgdb.remocon[remoconNumber].name = remoconRegName;
							registDoneFl = true;
							SettingMHSX2.main_2.mainTimerState = SettingMHSX2._MainTimerState.MAIN_READ_MHSX_STATUS;
							SettingMHSX2.main_2.countDownTime = 0;
							return;
						}else{
							registDoneFl = false;
							SettingMHSX2.main_2.setToast("エラー", "登録が失敗しました。",
									24, 5,false);
						}
					}else if (results[2].startsWith("TIMEOUT")){
						registDoneFl = false;
						SettingMHSX2.main_2.setToast("エラー", "登録が時間切れになりました。",
								24, 2,false);
					}
					SettingMhsx.isRunningUdpProcess = false;	
					SettingMhsx.PollingTimerFlag = true;
				}else if(ev[1].startsWith("TIMER")) { /* カウントダウン時間 */
					String []results = ev[1].split(":");
					// TIMER lines only update the UI countdown; they do not end registration.
					SettingMHSX2.main_2.countDownTime = Integer.parseInt(results[1]);
				}
			}else if (ev[0].startsWith("MAIL")) {
				if(ev[1].startsWith("TEST")) {
					String result2;
					result2 = "";
					// ev[3] gives the mail format and ev[4] a key=value pair; value 00 means the
					// test mail was sent, any other value is shown in the error title.
					if (ev[3].startsWith("HTML"))	{
						result2 = "HTML";
					} else if (ev[3].startsWith("TEXT"))		{
						result2 = "TEXT";
					}
					String result3[] = ev[4].split("=");
					if (result3[1].equals("00")) {
						SettingMHSX2.main_2.setToast("完了", "<html>メール(" + result2 + ")送信を完了しました。<br>テストメールが届いているか確認してください。</html>",
								24, 5,false);		
					} else  {
						SettingMHSX2.main_2.setErrorDialog("エラー【" + result3[1] + "】",
								"送信が出来ませんでした。",
								"メールアカウントを確認してください。");
					}
				} else if(ev[1].startsWith("RX")) {
					if (ev[3].startsWith("ERROR")) {
						SettingMHSX2.main_2.setToast("エラー",
								"メール受信サーバーへの接続テストが失敗しました。",
								24, 5,false);								
					} else if(ev[3].startsWith("DONE")) {
						SettingMHSX2.main_2.setToast("完了", "メール受信サーバーへの接続テストが成功しました。",
								24, 5,false);
					}								
				}				
			}else if(ev[0].startsWith("DELETE")) {
				// DELETE puts its details in the first token, as DELETE:SENSOR:n or
				// DELETE:REMOTE:n, unlike the other families.
				String []results = ev[0].split(":");
				if(results[1].startsWith("SENSOR")) {
					sensorNumber = Integer.parseInt(results[2]);
					if(sensorNumber == selectedSensorNumber){
						deleteDoneFl = true;
						SettingMHSX2.main_2.mainTimerState = SettingMHSX2._MainTimerState.MAIN_READ_MHSX_STATUS;
						return;
					}else{
						deleteDoneFl = false;
						SettingMHSX2.main_2.setToast("エラー", "センサの削除処理が失敗しました。",
								24, 5,false);
						SettingMhsx.isRunningUdpProcess = false;	
						SettingMhsx.PollingTimerFlag = true;
					}
				}else if(results[1].startsWith("REMOTE"))	{
					remoconNumber = Integer.parseInt(results[2]);
					if(remoconNumber == remoconRegDelNumber){
						deleteDoneFl = true;
						SettingMhsx.mhsxcfgdb.remocon[remoconNumber].Status = 0;// Not Registed
						SettingMhsx.mhsxcfgdb.remocon[remoconNumber].ID = 0;
						SettingMHSX2.main_2.mainTimerState = SettingMHSX2._MainTimerState.MAIN_READ_MHSX_STATUS;
						return;
					}else{
						deleteDoneFl = false;
						SettingMHSX2.main_2.setToast("エラー", "リモコンの削除処理が失敗しました。",
								24, 5,false);
					}
				}
				// Runs for every DELETE line that did not return early, including types other than
				// SENSOR and REMOTE.
				SettingMhsx.isRunningUdpProcess = false;	
				SettingMhsx.PollingTimerFlag = true;
			}else if (ev[0].startsWith("RSSI")) {
				// RSSI:a,b,c hands each comma-separated value to the channel dialog by its
				// position, starting at 0.
				String []results = ev[0].split(":");
				String []results2 = results[1].split(",");
				
				if (results2 != null){
					for (int j=0;j<results2.length;j++) {
						ChannelSelectDialog.chslctDlg.setRssi(j,results2[j]);
					}
				}
			}
		}
	}

	/*
	 * dialog->comboBox_TypeでＩＮＤＥＸを選択しているのでそれをセット
	 */
	public void setSensorNumberComboBox(){
		// Rebuilds the number list for the chosen sensor type, then selects the entry equal to
		// selectedSensorNumber; if none matches, the model's default selection stays.
		SettingMHSX2.main_2.comboBox_Num.setModel(SettingMHSX2.main_2.setSensNumByType(SettingMHSX2.main_2.comboBox_Type.getSelectedIndex()));
		for(int i=0;i<SettingMHSX2.main_2.SensorNumList.length;i++){//コンボボックスの中からIDを探す
			if(SettingMHSX2.main_2.SensorNumList[i] == selectedSensorNumber){
				SettingMHSX2.main_2.comboBox_Num.setSelectedIndex(i);
				break;
			}
		}			
	}

	/*
	 * センサ登録に先立って選択した数値をセットする
	 
	 @param num 選択したセンサ番号
	 @param type Sensorの種類のID
	 @param name Sensorの選択名
	 */
	public void setRegistData(int num,
			int type,String name){
		// These values are used by setMhsxSensorRegist and by the REGIST DONE check in
		// mhsxEventProccess, so they must be set before registration starts.
		selectedSensorNumber = num;
		selectedSensorType = type;
		selectedSensorName = name;
	}

	public void clearSelectedData(){
		selectedSensorNumber = -1;
		selectedSensorType = -1;
		selectedSensorName = "";
	}

	/**
	 * Bounds check used before indexing the sensor database with numbers taken from device text.
	 */
	private boolean isSensorIndex(int idx){
		return idx >= 0 && idx < SettingMhsx.mhsxcfgdb.sensor.length;
	}
	
	public boolean setMhsxSensorRegist(){
		// Sends the argument as number,type; for example sensor 5 of type 2 sends 5,2.
		return doCommand(SettingMhsx.selIdx,CmdType.SET_REGIST_SENSOR,
				String.format("%d,%d",selectedSensorNumber,selectedSensorType));
	}
	
	public boolean setMhsxSensorRegistCancel(){
		SettingMHSX2.main_2.countDownTime = 0;
		return doCommand(SettingMhsx.selIdx,CmdType.SET_REGIST_CANCEL);
	}
	
	public boolean setMhsxSensorRegistDelete(int num){//センサ選択番号が引数につくだけ
		selectedSensorNumber = num;
		// Stores the number first so the later DELETE SENSOR reply can be matched against it.
		return doCommand(SettingMhsx.selIdx,CmdType.SET_DELETE_SENSOR,selectedSensorNumber);
	}

	public boolean setMhsxRemoconRegist(int i){
		// Starts the UI countdown at ten times countDownMax, e.g. 300 when countDownMax is 30,
		// before the command is sent.
		SettingMHSX2.main_2.countDownTime = SettingMHSX2.countDownMax*10;
		SettingMHSX2.main_2.progressBar.setVisible(true);
		this.remoconRegNumber = i;//セットした時点のチャネルを保持
		return doCommand(SettingMhsx.selIdx,CmdType.SET_REGIST_REMOTE,i);
	}

	public boolean setMhsxRemoconRegistDelete(int num){//リモコン選択番号が引数につくだけ
		this.remoconRegDelNumber = num;
		return doCommand(SettingMhsx.selIdx,CmdType.SET_DELETE_REMOTE,num);
	}

	public boolean setMhsxMailTxTest(){
		return doCommand(SettingMhsx.selIdx,CmdType.SET_MAIL_TX);
	}

	public boolean setMhsxMailRxTest(){
		return doCommand(SettingMhsx.selIdx,CmdType.SET_MAIL_RX);
	}

	public boolean setMhsxLED(int mode){
		return doCommand(SettingMhsx.selIdx,CmdType.SET_LED,mode);
	}
	
	public boolean setMhsxBUZZ(int mode){
		return doCommand(SettingMhsx.selIdx,CmdType.SET_BUZZ,mode);
	}
	

	public boolean setMhsxBUZZ(boolean mode){
		// Boolean modes are sent as the text T or F; the int overloads pass a number instead.
		return doCommand(SettingMhsx.selIdx,CmdType.SET_BUZZ, mode?"T":"F");
	}
	
	public boolean setMhsxBUZZ(int ch,int mode){
		return doCommand(ch,CmdType.SET_BUZZ,mode);
	}

	public boolean setMhsxBUZZ(int ch,boolean mode){
		return doCommand(ch,CmdType.SET_BUZZ, mode?"T":"F");
	}

	public boolean setMhsxOwner(){
		return doCommand(SettingMhsx.selIdx,CmdType.SET_OWNER);//通常のオーナー登録
	}

	public boolean getMhsxOwner(){
		return doCommand(SettingMhsx.selIdx,CmdType.GET_OWNER);
	}

	public boolean chkStatusVib(int SensNo) {
		// True when the sensorStatusVib bit is set in the stored status; chkStatusMag does the
		// same for sensorStatusMagnet.
		if ((SettingMhsx.mhsxcfgdb.sensor[SensNo].status & SettingMhsx.sensorStatusVib) != 0) {
			return true;
		} else {
			return false;
		}
	}
	public boolean chkStatusMag(int SensNo) {
		if ((SettingMhsx.mhsxcfgdb.sensor[SensNo].status & SettingMhsx.sensorStatusMagnet) != 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean getMhsxStatus(){
		return doCommand(SettingMhsx.selIdx,CmdType.GET_STAUS_SENSORS);
	}

	public boolean setMhsxPortClose(){
		if (SettingMhsx.ctrlMhsx != null && SettingMhsx.ctrlMhsx.mhsx != null && SettingMhsx.selIdx >= 0) {
			if (!(SettingMhsx.ctrlMhsx.mhsx[SettingMhsx.selIdx].myOwner.equals("0.0.0.0"))) {
				return doCommand(SettingMhsx.selIdx,CmdType.NOTIFY_PORT_CLOSE);
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public boolean setMhsxKeikai(int mode) {
		String question = "KEIKAI";
		// A positive mode is appended, so mode 2 sends KEIKAI,2 while 0 or below sends plain
		// KEIKAI.
		if(mode > 0){
			question = question + "," + String.valueOf(mode);
		}
		return doCommand(SettingMhsx.selIdx,CmdType.SET_OPMODE, question);
	}

	public boolean setMhsxKaijyo() {
		String question = "KAIJO";
		return doCommand(SettingMhsx.selIdx,CmdType.SET_OPMODE, question);
	}

	public boolean procEvent() {
		return doCommand(SettingMhsx.selIdx,CmdType.GET_EV);
	}

	public void setMhsxReset() {
		doCommand(SettingMhsx.selIdx,CmdType.SET_RF_RESET);
	}

	public void setMhsxMasterReset(){
		doCommand(SettingMhsx.selIdx,CmdType.MASTER_RESET);
    }

	public void setMhsxScan(String mode){
		doCommand(SettingMhsx.selIdx,CmdType.SET_SCAN,mode);
    }

	/*
	 * コマンド送信＋スレッド無しレスポンス受信まで待機
	 */
	public boolean doCommand(int mhsxIndex,CmdType cmdType){

		// Returns false when no search has found devices or the device has an empty IP, without
		// sending anything.
		if (mhsx == null) {
			if (SettingMHSX2.debugCtrlMhsx) System.out.println("CtrlMhsx - No MHSx");//cannot found
			return false;
		} else if (mhsx[mhsxIndex].getIp().length() == 0) {
			if (SettingMHSX2.debugCtrlMhsx) System.out.println("CtrlMhsx - IP is error!");
			return false;
		}

		boolean sent =false,resp = false;
		//コマンド送出
		synchronized(mhsx){
			// The device object is locked on the array while sending and while checking for a
			// reply, the same lock the string and int overloads take to set arguments.
			sent = mhsx[mhsxIndex].outCmd(cmdType);
		}
		//レスポンスがあるまで待つ
		if(sent){
			// Checks every 5 ms and leaves only when the device reports a reply, which is parsed
			// before returning true.
			while(true){
				synchronized(mhsx){
					resp = mhsx[mhsxIndex].isRecvResp();
				}
				if(resp){
					doAfterResponse(mhsxIndex);//解析
					return sent;
				}
				else{
					// Interrupts are swallowed, so an interrupt does not end the wait.
					try {Thread.sleep(5);} catch (InterruptedException e) {}
				}
			}// wait response

		}else{
			if (SettingMHSX2.debugCtrlMhsx) System.out.println("Refuse " + cmdType.toString());
		}
		return sent;
	}

	boolean doCommand(int mhsxIndex,CmdType cmdType,String mes){
		if (mhsx == null) return false;		// 本体未検出
		synchronized(mhsx){
			// The argument is stored on the device before the command is sent, so the command
			// picks it up from there.
			mhsx[mhsxIndex].setMess(mes);

		}
		return doCommand(mhsxIndex,cmdType);
	}

	public boolean doCommand(int mhsxIndex,CmdType cmdType,int num){
		if (mhsx == null) return false;		// 本体未検出
		synchronized(mhsx){
			mhsx[mhsxIndex].setNum(num);
		}
		return doCommand(mhsxIndex,cmdType);
	}

	public boolean isMhsxRegistDone(){//登録が完了したか
		return registDoneFl;
	}

	public void clearRegistDoneFl(){//登録済みフラグをクリア
		registDoneFl = false;
	}

	public boolean isMhsxDeleteDone(){//削除が完了したか
		return deleteDoneFl;
	}

	public void clearDeleteDoneFl(){//削除済みフラグをクリア
		deleteDoneFl = false;
	}

	public boolean isMhsxChangeDone(){//変更が完了したか
		return changeDoneFl;
	}

	public void clearChangeDoneFl(){//変更済みフラグをクリア
		changeDoneFl = false;
	}

	public int getSetSensorID(){
		return sensorNumber;
	}

	public int getCountDownTime(){
		return SettingMHSX2.main_2.countDownTime;
	}

	public int getSensorType(int num){
		int ret=-1;
		if(num >= 0){
			ret = SettingMhsx.mhsxcfgdb.sensor[num].Type;
		}
		return ret;
	}

	public int getSetRemoteID(){
		return remoconNumber;
	}

	/**
	 * One polling tick for the selected device: first the owner check, then the command named by
	 * pollingStatus, then a pending master reset; runtime null and index errors set mhsxErrorFlag
	 * so the next tick takes the error branch.
	 */
	public void doPolling(){
		boolean sent; 
		String answer;
		if(SettingMhsx.ctrlMhsx == null) return;//未生成ならリターン
		try {

			if (SettingMhsx.mhsxSearchFlag){

				// Out-of-range indexes, including -1 for no selection, skip the owner check and
				// command switch.
				mhsxScanCnt = SettingMhsx.selIdx;

				if(mhsx.length > mhsxScanCnt && mhsxScanCnt >= 0){	
					answer = mhsx[mhsxScanCnt].getOwner();

					// The owner comes from the value stored on the device, set by the search or by
					// OWNER replies.
					boolean flag_owner_zero = (answer.equals("0.0.0.0")),flag_owner_our = (answer.equals(SettingMhsx.interfaceIp));
					if(flag_owner_zero){
						System.out.println("JUDGE -  No Owner"); //オーナーなし
						pollingStatus = Polling.SET_OWNER;
					}else if(!flag_owner_our){
						//別のPCのＩＰ
						System.out.println("JUDGE -  Already Occupied");
						SettingMhsx.mhsxSearchFlag = false; //一度止める
						pollingStatus = Polling.NONE;
						// Another host owns the device, so searching is stopped and the UI is
						// moved to the occupied error before any command is sent.
						SettingMHSX2.main_2.mainTimerState = SettingMHSX2._MainTimerState.MAIN_OCCUPIED_ERROR;
						System.out.println("Already occupied by " + answer);
						return;
					}else{
						System.out.println("JUDGE -  Already Ownered");//自分のオーナなら
					}
					if(SettingMhsx.mhsxErrorFlag == false){

						switch(pollingStatus){
						case IDLE:
							//応答待ちが続いたら接続エラー
							idlingCount --;
							// Reaching zero means idlingCountMax consecutive ticks passed in IDLE
							// without a reply moving the state on; e.g. with the count at 5, the
							// fifth idle tick raises the connection error.
							if(idlingCount == 0){
								idlingCount = idlingCountMax;
								pollingStatus = Polling.NONE;
								SettingMHSX2.main_2.mainTimerState = SettingMHSX2._MainTimerState.MAIN_CONNECTION_ERROR;
								SettingMhsx.mhsxSearchFlag = false;
							}
							break;
						case SET_OWNER:  
							// Each sending state reloads the countdown and enters IDLE before the
							// blocking command, so the reply handler can then replace IDLE with
							// the next state.
							idlingCount = idlingCountMax;
							pollingStatus = Polling.IDLE;
							sent = setMhsxOwner();
							break;
						case GET_VER:  
							idlingCount = idlingCountMax;
							pollingStatus = Polling.IDLE;
							getVersion();
							break;
						case GET_OWNER:  
							idlingCount = idlingCountMax;
							pollingStatus = Polling.IDLE;
							getMhsxOwner();
							break;
						case GET_EVENT_NOW:
							idlingCount = idlingCountMax;
							pollingStatus = Polling.IDLE;
							sent = procEvent();
							// Forced back to NONE after the fetch, overriding any state the reply
							// handler set.
							pollingStatus = Polling.NONE;
							break;
						case SET_REGIST_SENSOR:
							// Registration stops the polling timer; the REGIST result lines in
							// mhsxEventProccess turn it back on.
							SettingMhsx.isRunningUdpProcess = false;	
							SettingMhsx.PollingTimerFlag = false;
							sent = setMhsxSensorRegist();
							pollingStatus = Polling.NONE;
							break;
						case GET_STATUS:
							idlingCount = idlingCountMax;
							pollingStatus = Polling.IDLE;
							sent = getMhsxStatus();
							break;
						case GET_EVENT:
							idlingCount = idlingCountMax;
							pollingStatus = Polling.IDLE;
							// Fetches events only if the receiver marked this device since the
							// last check; either way the state returns to NONE.
							if(isreciveEvent(SettingMhsx.selIdx)){
								sent = procEvent();
							}
							pollingStatus = Polling.NONE;
							break;
						default:
							break;
						}
					}else{//エラー発生時
						// In the error state the host IP error flag records whether the stored
						// owner still equals this host's interface IP, and polling and the
						// connection flag are turned off.
						if (answer.equals(SettingMhsx.interfaceIp) == false) {
							if (SettingMHSX2.debugCtrlMhsx) System.out.println("WARNNING - HostIP_changed:"+answer+"->"+SettingMhsx.interfaceIp);
							SettingMhsx.PCHOSTIPErrorFlag = true;
						} else {
							SettingMhsx.PCHOSTIPErrorFlag = false;
						}
						SettingMHSX2.mhsxConnectionFlag = false;
						SettingMhsx.isRunningUdpProcess = false;
						SettingMhsx.PollingTimerFlag = false;
						pollingStatus = Polling.NONE;
					}
				}
			}
			// Checked on every tick, outside the search branch, so a master reset runs even while
			// searching is off.
			if(pollingStatus == Polling.MASTER_RESET){
				pollingStatus = Polling.NONE;
				setMhsxMasterReset();
				SettingMhsx.masterResetDone = true;
			}
		} catch (NullPointerException e) {
			// Both caught exception types leave the current pollingStatus as it was and only raise
			// the error flag.
			SettingMhsx.mhsxErrorFlag = true;
			if (SettingMHSX2.debugCtrlMhsx) System.out.println("ERROR - doPolling()0:" + e);
		} catch (ArrayIndexOutOfBoundsException e) {
			SettingMhsx.mhsxErrorFlag = true;
			if (SettingMHSX2.debugCtrlMhsx) System.out.println("ERROR - doPolling()1:" + e);
		}
	}

	/*
	 * UDPで検索を送信し、応答を解析してmhsx[]に格納する
	 */
	public int searchMhsx(ArrayList<String> addrList){
		// Runs discovery, waits for it to finish, then rebuilds mhsx, mhsxIpList and
		// reviceEventFlag from the replies that contain the model filter, and returns the number
		// of matching replies.
		String mac2;
		String interfaceAddress;
		boolean logPrint = true;
		ArrayList <String> log = new ArrayList<String>();//表示するログ

		mhsxIpList = new ArrayList <String>();

		mhsxNum = 0;
		// With no addresses chosen, a single discoverer is sent to the broadcast address and
		// awaited in 100 ms steps.
		if(addrList.size() == 0){//設定で何も選択されていなければ
			UDPDiscoverer udpD = new UDPDiscoverer(Broadcast,logger);
			new Thread(udpD).start();

			while (udpD.isDone() == false) {
				try {Thread.sleep(100);} catch (InterruptedException e) {}
			}

			searchRes.clear();
			if (!udpD.isError())
				searchRes.addAll(udpD.getResultString());
		}else{//複数インタフェースが選択されていれば
			// One discoverer per chosen address; each is started and awaited before the next, so
			// the addresses are searched one after another.
			UDPDiscoverer []udpD = new UDPDiscoverer[addrList.size()]; //各グループに対して送信

			for (int i=0;i<addrList.size();i++){
				udpD[i] = new UDPDiscoverer(addrList.get(i),logger);
				new Thread(udpD[i]).start();

				while (udpD[i].isDone() == false) {
					try {Thread.sleep(100);} catch (InterruptedException e) {}
				}
			}

			int doneCount;
			// Confirms that every discoverer reports done before results are gathered; replies
			// from discoverers that report an error are dropped.
			while(true){
				doneCount = 0;
				for (int i=0;i<addrList.size();i++){
					if(udpD[i].isDone()) doneCount += 1;
				}
				try {Thread.sleep(100);} catch (InterruptedException e) {}						
				if(doneCount == addrList.size()) break;
			}
			searchRes.clear();
			for (int i=0;i<addrList.size();i++){
				if (!udpD[i].isError())	{
					searchRes.addAll(udpD[i].getResultString());
				}
			}
			for (int i=0;i<addrList.size();i++){//オブジェクトの参照をnullにしてＧＣが消してくれるのを促している
				udpD[i] = null;
			}
		}
		/* ここから本体集計処理*/
		if(searchRes.size() != 0){
			// Old device objects are dropped only when the new search found something; an empty
			// search keeps the previous array.
			if(mhsx != null){
				for(int i = 0; i < mhsx.length; i++){
					mhsx[i] = null;
				}
				mhsx = null;
			}
			// Starts from the reply count and subtracts each reply lacking the active filter; e.g.
			// 3 replies with one non-matching give 2 devices.
			mhsxNum = searchRes.size();
			if(SettingMHSX2.RF920MHZ_MODULE_VERSION){
				for(int i=0; i<searchRes.size(); i++){
					if((searchRes.get(i)).indexOf(SettingMHSX2.mhsxSearchFilter2) < 0){//	理想の文字をふくんているか？
						mhsxNum --;
					}
				}
			}else{
				for(int i=0; i<searchRes.size(); i++){
					if((searchRes.get(i)).indexOf(SettingMHSX2.mhsxSearchFilter) < 0){//	理想の文字をふくんているか？
						mhsxNum --;
					}
				}
			}
			// The filter string is chosen by RF920MHZ_MODULE_VERSION, and this loop must use the
			// same choice as the counting loop above or cnt will not match the array size.
			mhsx = new MHSx[mhsxNum];
			if (logPrint == true)	log.add("Found MHsx=" + mhsxNum);

			// Replaced on each non-empty search, so pending event marks from an earlier search are
			// lost.
			reviceEventFlag= new boolean[mhsxNum]; 
			int cnt = 0;
			for(int i=0; i<searchRes.size(); i++){
				if( SettingMHSX2.RF920MHZ_MODULE_VERSION ?(searchRes.get(i)).indexOf(SettingMHSX2.mhsxSearchFilter2) >= 0 : (searchRes.get(i)).indexOf(SettingMHSX2.mhsxSearchFilter) >= 0){//	理想の文字をふくんているか？
					mhsx[cnt] = new MHSx(logger);
					String [] lines = (searchRes.get(i)).split("\r\n");
					String [] mac = null;
					int lineIdx = 0;

					// Replies with four or more lines are read as IP, model, MAC and owner; a
					// shorter matching reply still gets a device object but no IP, so doCommand
					// refuses it.
					if(lines.length > 3){
						// The first character of the IP line is removed before storing.
						mhsx[cnt].setIp((lines[lineIdx++].trim()).substring(1));//先頭の1文字を除く
						mhsx[cnt].setModel((lines[lineIdx++]).trim());
						// The MAC line is split on hyphens and rejoined, so 00-11-22-33-44-55 is
						// stored as 001122334455.
						mac = (lines[lineIdx++].trim()).split("-");//3段目を分割
						mhsx[cnt].setOwner((lines[lineIdx++]).trim());
						mac2 = "";
						for(int j = 0; j < mac.length; j ++){
							mac2 = mac2 + mac[j];
						}

						mhsx[cnt].setMac(mac2);
						interfaceAddress = SettingMHSX2.main_2.ifInfo.getInterfaceAddress(mhsx[cnt].getIp());
						// Each device is started on the interface matching its IP and gets its own
						// port, the base port plus its index, e.g. index 2 uses base plus 2.
						mhsx[cnt].setAndStart(interfaceAddress,MHSx.eventPortFinal+cnt);//7578から機器ごとに割り当てるポート
						if (logPrint == true)	
							log.add("MHSX info [if=" + interfaceAddress + " IP:" + mhsx[cnt].getIp() + ", MODEL:" + mhsx[cnt].getModel() + ", MAC:" + mhsx[cnt].getMac()+"]");
						mhsxIpList.add(mhsx[cnt].getIp());
						reviceEventFlag[cnt] = false;
					}
					// Counts every matching reply, so array positions stay aligned with the
					// filtered reply order.
					cnt++; 
				}
			}
		}
		if (logPrint == true)	logger.writeEntry(log);
		log.clear();
		return mhsxNum;
	}

	//検索結果のリストを返す
	public ArrayList<String> getFiltedList2(){
		// Returns the live list of all discovery replies from the last search, before the model
		// filter, not a copy.
		return searchRes;

	}
}
