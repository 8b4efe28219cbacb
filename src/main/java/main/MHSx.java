/*
 * Holds the connection and command state for one device and builds the text commands sent to it.
 * outCmd refuses to start while a command is pending or no IP is set. Otherwise it stores the
 * pending CmdType, formats a command line from the type plus the shared mess and sensorNum fields,
 * and starts a CmdOutSocket thread that sends it to SettingMhsx.selIp on port 7577.
 * doAfterResponse saves the reply, records which command it answered and clears the pending type,
 * while doErrorProcess clears shared connection and polling flags instead. Callers poll
 * isRecvResp, then read getCmdResp and getCmdType. EventQ is a small fixed-size queue of event
 * strings.
 */
package main;

import logger.Logger;

import main.CtrlMhsx.CmdType;
import net.CmdOutSocket;
import net.Notify;

public class MHSx {

	public String mhsxBuild        ="";
	public String mhsxFarmVer      ="";
	public String mhsxModule       ="";
	public String mhsxFarmVer_M       ="";

	private String myIp;
	private String myModel;
	private String myMac;
	public String myOwner;

	private String keikai ;
	private String sound;

	/**
	 * Port used by every command socket; the event port number is set separately through
	 * setAndStart.
	 */
	private static final int cmdPortFinal   = 7577;
	public static final int eventPortFinal = 7578;

	/**
	 * Zero until setAndStart; NOTIFY_PORT sends whatever value it holds.
	 */
	private int eventPort = 0;
	private String cmdResponse = "";

	/**
	 * The command awaiting a reply, NONE when idle; recvcmdType keeps the type of the last command
	 * answered.
	 */
	private	CmdType cmdType = CmdType.NONE;

	public int opmode      = 0;
	private int mailmode    = 0;
	private int channel     = 0;
	private int interval   = 0;
	private boolean channelExtend = false;
	private boolean checkFlag = false;
	private int group       = 0;
	private int mimamori    = 0;

	private int	debugFlag = 0;
	private String debugFlagStr = "";

	public EventQ event = null;

	private String	fileName = "";
	private boolean	readFileError = false;
	private boolean recvResp = false;
	private CmdType recvcmdType = CmdType.NONE;

	/**
	 * Display tables indexed by interval, opmode and mailmode; the string getters throw for values
	 * outside 0 to 3, 0 to 1 and 0 to 2.
	 */
	public static String intervalstr[] = { "2min", "10min", "30min", "60min", };
	public static String opmodestr[]   = { "KAIJO", "KEIKAI", };
	public static String mailmodestr[] = { "AUTO", "OFF", "ON", };

	public	CmdOutSocket cmdOut = null;
	private	Notify notify = null;
	private	Logger logger = null;
	boolean	logout = false;
	private	int sensorNum = 0;
	private	String	mess = "";


	/*
	  MHSx	Constructor
	 */
	public MHSx( Logger logger ){
		this.logger = logger;

		myIp   = "";
		myModel= "";
		myMac  = "";
		myOwner = "0.0.0.0";
	}


	/*
	  イベントポート番号を設定
	 */
	public void setAndStart(String serchhost, int mPort){
		// Only the port is stored here; it goes into the NOTIFY PORT command.
		eventPort = mPort;
		if ( SettingMHSX2.debugMHSX ) System.out.println("Event Port=" + eventPort);
	}


	public void setInitial(){
		eventPort = 0;
	}


	public void closeEventPort(){
	}


	/*
	  設定ファイルが異常の場合TRUEとなる
	 */
	public boolean isReadFileError(){
		return( readFileError );
	}


	public String getFileName(){
		return( fileName );
	}


	/**
	 * sensorNum and mess, set below, are the arguments that outCmd places into several commands,
	 * so they must be set before it is called.
	 */
	public void setNum(int n){
		sensorNum = n;
	}
	public int getNum(){
		return( sensorNum );
	}


	public void setMess(String s){
		mess = s;
	}
	public String getMess(){
		return( mess );
	}


	/**
	 * Reports true once nothing is pending and either a reply has arrived or the global error flag
	 * is set, so waiting callers also stop after doErrorProcess.
	 */
	public	boolean isRecvResp(){
		synchronized (cmdType) {
			if( cmdType == CmdType.NONE && (recvResp == true || SettingMhsx.mhsxErrorFlag == true) ){
				return(true);
			} else {
				return(false);
			}
		}
	}

	public String getCmdResp(){
		return( cmdResponse );
	}

	public	CmdType getCmdType(){
		return( recvcmdType );
	}

	/**
	 * Sets both the pending and the last-answered type.
	 */
	public void setCmdType( CmdType cType ){
		cmdType = cType;
		recvcmdType = cType;
	}

	/*
	  ＭＨＳｘ系コマンドの送信関数
	 */
	public boolean outCmd( CmdType ctype ){
		// Returns false without sending when a command is pending, when no IP is known or when the
		// type has no case; true means only that the send thread was started.
		String	cmd = "";

		// These flags are cleared even when the call is refused below.
		recvResp = false;
		readFileError = false;

		synchronized (cmdType) {
			if ( cmdType != CmdType.NONE ){
				return(false);
			}
    	}

		// Only whether myIp is present is checked; the socket below is opened to
		// SettingMhsx.selIp.
		if ( myIp.length() == 0 ){
			return(false);
		}

       	synchronized (cmdType) {
       		// Claims the device for this command; doAfterResponse or doErrorProcess sets it back
       		// to NONE.
       		cmdType = ctype;
       	}

		switch( ctype ){

			case NOTIFY_PORT:{
				// With eventPort 7578 this sends "NOTIFY PORT:7578".
				cmd = "NOTIFY PORT:" + eventPort;
				break;
			}

			case NOTIFY_PORT_CLOSE:{
				cmd = "NOTIFY PORT:CLOSE";
				break;
			}

			case GET_OWNER:{
				cmd = "GET OWNER";
				break;
			}

			case SET_OWNER:{
				cmd = "SET OWNER";
				break;
			}

			case GET_DBASE_SENSOR:{
				cmd = "GET DBASE:SENSOR";
				break;
			}

			case GET_STAUS_SENSORS:{
				cmd = "GET STATUS:SENSORS";
				break;
			}

			case SET_REGIST_SENSOR:{
				cmd = "SET REGIST:SENSOR:" + mess;
				break;
			}

			case SET_REGIST_CANCEL:{
				cmd = "SET REGIST:CANCEL";
				break;
			}

			case SET_DELETE_SENSOR:{
				cmd = "SET DELETE:SENSOR:" + sensorNum;
				break;
			}

			case SET_REGIST_REMOTE:{
				cmd = "SET REGIST:REMOTE:" + sensorNum;
				break;
			}

			case SET_DELETE_REMOTE:{
				cmd = "SET DELETE:REMOTE:" + sensorNum;
				break;
			}

			case SET_FLAGS_SENSOR:{
				// With sensorNum 3 and mess "abc" this sends "SET FLAGS:SENSOR:3;abc".
				cmd = "SET FLAGS:SENSOR:" + sensorNum + ";" +mess;
				break;
			}

			case SET_OPMODE:{
				cmd = "SET OPMODE:" + mess;
				break;
			}

			case GET_OPMODE:{
				cmd = "GET OPMODE";
				break;
			}

			case SET_RF_RESET:{
				cmd = "SET RF:RESET";
				break;
			}

			case SET_SCAN:{
				cmd = "SET SCAN:" + mess;
				break;
			}

			case GET_VER:{
				cmd = "GET VER";
				break;
			}

			case GET_EV:{
				cmd = "GET EV";
				break;
			}

			case MASTER_RESET :{
				cmd = "MASTERRESET";
				break;
			}

			case SET_MAIL_TX:{
				cmd = "SET MAIL:TX";
				break;
			}

			case SET_MAIL_RX:{
				cmd = "SET MAIL:RX";
				break;
			}

			case SET_LED:{
				cmd = "SET LED:" + sensorNum;
				break;
			}

			case SET_BUZZ:{
				// Number 9 is sent as is, while any other number sends mess; sensorNum then
				// becomes -1, so the next BUZZ sends mess unless 9 is set again.
				if ( sensorNum == 9 ){
					cmd = "SET BUZZ:" + sensorNum;
				} else {
					cmd = "SET BUZZ:" + mess;
				}
				sensorNum = (-1);
				break;
			}

			// A type with no case above returns false here.
			default:{
				return(false);
			}
		}
		/*
		  コマンドの送信
		 */
		if ( SettingMHSX2.debugMHSX ) System.out.println("CMD->" + myOwner + ":" + cmd);

		// A new socket object is made and run on its own thread each time, so outCmd returns
		// before any reply.
		cmdOut = new CmdOutSocket( this, SettingMhsx.selIp, cmdPortFinal,cmd);

		(new Thread(cmdOut)).start();
		return(true);
	}


	/*
	  コマンドレスポンスの受信関数
	 */
	public void doAfterResponse( String Response ){
        	// recvcmdType is copied before cmdType is cleared, so getCmdType names the command
        	// answered; recvResp is set last, so isRecvResp turns true only once the reply text is
        	// stored.
        	cmdResponse = Response;
        	recvcmdType = cmdType;

       	synchronized (cmdType) {
       		cmdType = CmdType.NONE;
       	}

	      	recvResp = true;
	}


	/*
	  ＭＨＳｘエラー時のセマフォー解放とエラー処理
	 */
	public void doErrorProcess(){
		// Sets the global error flag that isRecvResp also accepts, and clears the search,
		// connection, UDP and polling flags shared with other classes.
		synchronized (cmdType) {
			SettingMhsx.mhsxErrorFlag = true;
			SettingMhsx.mhsxSearchFlag = false;
			SettingMHSX2.mhsxConnectionFlag = false;
			SettingMhsx.isRunningUdpProcess = false;
			SettingMhsx.PollingTimerFlag = false;
			if ( SettingMhsx.ctrlMhsx != null )
				SettingMhsx.ctrlMhsx.pollingStatus = CtrlMhsx.Polling.NONE;
			if ( SettingMHSX2.debugMHSX ) System.out.println("ERROR - Response error:" + cmdType.toString());
			if ( SettingMHSX2.autoRecovery )
				SettingMHSX2.setMonitorStr("ERROR - Response error:" + cmdType.toString() + "\r\n"  );
	       	// Clears both the pending and the last-answered type.
	       	setCmdType( CmdType.NONE );
		}
	}


	/*
	  MHSX COMMAND FUNCTIONS
	 */
    public void   setOwner(String b){ myOwner = b;         }
    public String getOwner()        { return( myOwner );   }
    public String getKeikai()       { return( keikai );   }
    public String getSound()        { return( sound );   }
    public boolean isChannelExpand(){ return( channelExtend ); }
    public boolean isCheckFlag()    { return( checkFlag ); }
    public int getEventPort()		{ return( eventPort ); }
    public String getEventHost()	{ return( "" ); }
    public String getIp()           { return( myIp ); }
    public String getModel()        { return( myModel ); }
    public String getMac()          { return( myMac ); }
    public void   setIp(String ip)       { myIp    = ip;    }
    public void   setModel(String model) { myModel = model; }
    public void   setMac(String MAC)     { myMac   = MAC;   }
    public void   setChannel( int chclass){ channel = chclass; }
    public int  getChannel(){ return( channel );  }

	public int getInterval(){
		return( interval );
	}
	public String getIntervalStr(){
		// For example, interval 1 gives "10min".
		return( intervalstr[interval] );
	}
	public int  getOpMode()			{ return( opmode );  }
	public String getOpModeStr(){ return( opmodestr[opmode] );  }
	public int  getMailMode()			{ return( mailmode );  }
	public String getMailModeStr(){ return( mailmodestr[mailmode] );  }
	public int  getGroup()			{ return( group );  }
	public int  getMimamori()			{ return( mimamori );  }
	public void setDebugFlag(int n) { debugFlag = n; }
	public int  getDebugFlag(){ return( debugFlag );  }
	public String getDebugFlagStr(){ return( debugFlagStr );  }


	/*
	  EVENT Q CONTROL CLASS
	 */
	public class EventQ
	{
		/**
		 * Index of the next free slot, which is also the count of stored messages.
		 */
		private int ptr;
		private final int eventMax = 10;
		private String[]  mess = null;

		public EventQ()
		{
			ptr = 0;
			mess = new String[eventMax];
			int i;
			for (i = 0; i < eventMax; i++)
			{
				mess[i] = "";
			}
		}
		public void pushQ( String m )
		{
			// Once ptr reaches 9, the oldest entry is dropped first, so at most 9 messages are
			// held and the last slot stays "": at ptr 9, popQ brings it to 8, the message goes to
			// slot 8, and ptr returns to 9.
			if (ptr >= eventMax - 1)
			{
				popQ();
			}

			mess[ptr] = m;
			ptr++;
		}
		public void popQ()
		{
			int	i;
			// Shifts every entry one slot toward the front, dropping slot 0.
			for (i = 0; i < eventMax - 1; i++)
			{
				mess[i] = mess[i + 1];
			}

			mess[eventMax - 1] = "";
			ptr--;
		}
		public int getPtr()
		{
			return ( ptr );
		}

		public String getMess()
		{
			// Returns the oldest message without removing it; popQ removes it.
			return ( mess[0] );
		}
	}
}
