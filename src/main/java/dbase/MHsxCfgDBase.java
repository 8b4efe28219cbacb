/*
 * Holds the program's configuration in memory as groups owned by one MHsxCfgDBase instance:
 * network settings, barrier settings, mail settings, a fixed array of sensors and an array of
 * remote units. The constructor publishes the instance through the static mhsxcfgdb field and
 * creates the three group objects. It also creates the sensor array, but every slot stays null and
 * remocon stays null until setDefault runs, so setDefault must be called before any sensor or
 * remocon element is read. The inner classes are non-static, so each group object can only be
 * created through, and belongs to, an outer instance.
 */
package dbase;

import main.CtrlMhsx;

public class MHsxCfgDBase {
	public static final int remoteRegistered  = 0x00008000;
	public static final int remotePushed      = 0x00002000;
	public static final int remoteChngeSysState = 0x00001000;
	/**
	 * Zero, so this state can only be recognised by equality; a bit test against it is always
	 * false.
	 */
	public static final int mainInitfialing = 0x00000000;
	public static final int mainStandBy = 0x00001000;
	public static final int mainWatching = 0x00000020;
	public static final int mainWarning = 0x00000080;
	public static final int mainChgWarning = 0x00000100;

	/**
	 * Sizes the sensor array: 32 slots, each filled only by setDefault.
	 */
	public static final int SensorNum = 32;
	public static final int mailToMax = 5;
	public static final int mailCmdMax = 2;
	public static final int mailExCmdMax = 3;
	
	// 設定時最低/最大値（通信制御からの最低、最大値）
	public static final int LogicalChannelMin = 0;
	public static final int LogicalChannelMax = 8;
	/**
	 * One more than LogicalChannelMax because the range 0 to 8 holds 9 values.
	 */
	public static final int LogicalChannelNum = 9;
	public static final int scanAvgMax = 3;

	public static final int	channelMin = 0;
	public static final int		channelMax = 14;
		
	public static final int netWorkKeyMin = 4;
	public static final int netWorkKeyMax = 12;

	public static final int RmoconIdMax = 64;

	/**
	 * Points at the most recently constructed instance; building a second one replaces it.
	 */
	public static MHsxCfgDBase mhsxcfgdb;
	
	public MHsxCfgDBase() {
		mhsxcfgdb = this;
		
		appConfig = new AppCfgDataBase();
		barrier = new BarrierCfgDataBase();
		mail = new MailDataBase();
		sensor = new Sensor[SensorNum];
		// A byte, set to -1 only here; setDefault leaves it unchanged.
		remoconlastId = -1;
		}
	
	/**
	 * This allocates a new Sensor and Remocon for every slot and a new mail address array.
	 * References taken before the call keep pointing at the old objects.
	 */
	public void setDefault() {
		appConfig.setDefault();
		barrier.setDefault();
		mail.setDefault();
		
		for (int i = 0; i < SensorNum; i++) {
			sensor[i] = new Sensor();
			sensor[i].setDefault();
		}
		// Sized from CtrlMhsx.remoteIdNum rather than RmoconIdMax, and replaced with a fresh array
		// on every call.
		remocon = new Remocon[CtrlMhsx.remoteIdNum];
		for (int i = 0; i < remocon.length; i++) {
			remocon[i] = new Remocon();
			remocon[i].setDefault();
		}
	}

	//============================== 
	//	* アプリケーション設定情報（ネットワーク関係） 
	//============================== 
	public AppCfgDataBase appConfig = null;
	/**
	 * Network settings kept as text; setDefault resets every address to a zero dotted quad, the
	 * MAC to six zero groups, and both flags to false.
	 */
	public class AppCfgDataBase {
		int netBiosMax = 16;
		public	String	MyIPAddr;
		public	String	MyMask;
		public	String	MyGateway;
		public	String	PrimaryDNSServer;
		public	String	SecondaryDNSServer;
		public	String	DefaultIPAddr;
		public	String	DefaultMask;
		public	String	MyMACAddr;
		public	String	NetBIOSName;
		public	boolean	bIsDHCPEnabled;
		public	boolean	bInConfigMode;
		
		public void setDefault() {
			MyIPAddr = "0.0.0.0";
			MyMask = "0.0.0.0";
			MyGateway = "0.0.0.0";
			PrimaryDNSServer = "0.0.0.0";
			SecondaryDNSServer = "0.0.0.0";
			DefaultIPAddr = "0.0.0.0";
			DefaultMask = "0.0.0.0";
			MyMACAddr = "00-00-00-00-00-00";
			NetBIOSName = "";
			bIsDHCPEnabled = false;
			bInConfigMode = false;
		}
		
		public String getMACaddress()
		{
			return MyMACAddr;
		}
		public void setMACaddress(String MAC)
		{
			this.MyMACAddr = MAC;
		}
	}

	//  * アプリケーション設定情報（バリア設定関係） 
	//============================== 
	public BarrierCfgDataBase barrier = null;
		/**
		 * Radio and operation settings; setDefault zeroes the numbers, empties the strings and
		 * clears the flags, but does not touch PassWord, so it keeps its earlier value (null on a
		 * new object).
		 */
		public class BarrierCfgDataBase {
		public int	Channel;
			int nwIdKeyMax = 12;
		public int	NetworkID;
		public String	NetworkIdKey;
			int  nNMax = 16;
			int  pwdMax = 12;
		public int	SpecialBits;
			
			public	String	NodeName;
			
			public int	OpMode;
			public int	MailMode;
			public int	NotifyTimer;
			public int	ActiveChkInterval;
			public int	MimamoriInterval;
			public boolean	bIsChannelExtend;
			public boolean	bIsNetworkIdFl;
			public boolean 	bIsSuppressWinOpen;
			public boolean 	bIsSuppressBuzzer;
			public boolean 	bIsSuppressBattLowMail;
			
			public String 	PassWord;
			
			public void setDefault() {
				Channel				= 0;
				NetworkID			= 0;
				NetworkIdKey = "";
				SpecialBits			= 0;				
				NodeName = "";
				OpMode				= 0;
				MailMode			= 0;
				NotifyTimer			= 0;
				ActiveChkInterval	= 0;
				MimamoriInterval	= 0;
				bIsChannelExtend	= false;
				bIsNetworkIdFl		= false;
				bIsSuppressWinOpen	= false;
				bIsSuppressBuzzer	= false;
				bIsSuppressBattLowMail = false;		
			}
		}
			
	//  * アプリケーション設定情報（メール設定関係） 
	//============================== 
	
	public MailDataBase mail = null;
	
	public class MailDataBase {
		int mailMax = 5;

		/**
		 * A new entry starts with an empty address, change and emergency true, and html and
		 * fromEnable false.
		 */
		public class MAILTOFROM {
			public	String address;
			public	boolean change;
			public	boolean emergency;
			public	boolean html;
			public	boolean fromEnable;
			
			public MAILTOFROM() {
				address = "";
				change = true;
				emergency = true;
				html = false;
				fromEnable = false;			
			}
		}
		
		public MAILTOFROM mailToFrom[] = null;
			
		public String	mailAddress;	
		public String	userID;	
		public String	passWord;	
		public String	rxSvName;
		public boolean	imapFlag;
		public String	txSvName;
		public boolean	smtpAuthFlag;
		public String	mailCommand0;
		public String	mailCommand1;
		public String	mailPassword;
		
		public void setDefault(){
			// Replaces the array with mailMax (5) new entries, so references to the old entries
			// stop reflecting this object.
			mailToFrom = new MAILTOFROM[mailMax];
	
			for (int i = 0; i < mailMax; i++) {
				mailToFrom[i] = new MAILTOFROM();
			}			
			mailAddress				= "";
			userID					= "";
			passWord				= "";
			rxSvName				= "";
			imapFlag				= false;
			txSvName				= "";
			// Unlike the other mail flags, SMTP authentication defaults to true.
			smtpAuthFlag	= true;			
			// Assigns the same values the MAILTOFROM constructor already gave, so each entry ends
			// with an empty address, change and emergency true.
			for (int i = 0; i < mailMax; i++) {
				mailToFrom[i].address = "";
				mailToFrom[i].change = true;
				mailToFrom[i].emergency = true;
				mailToFrom[i].html = false;
				mailToFrom[i].fromEnable = false;
			 }
			 mailCommand0 			= "";
			 mailCommand1			= "";
			 mailPassword			= "";
		}
	}
	//============================== 
	//		* センサ設定情報群 
	//============================== 
	
	public Sensor[] sensor = null;
	public class Sensor {
			
		public	String	name;
		public	int		status;
		public	int		Type;
		public	boolean	Mail;

		public	boolean	Sound;
		public	int		 IntervalTimer;
		public int		Rssi;
		/**
		 * IntervalTimer defaults to -1 and Rssi to -120 rather than zero.
		 */
		public void setDefault() {
			name				= "";
			status				= 0;
			Type				= 0;
			Mail				= false;
			Sound				= false;
			IntervalTimer		= -1;
			Rssi				= -120;
		}
	}
	
	//============================== 
	//	* 遠隔操一器情報 
	//============================== 
	public Remocon[] remocon = null;
	public byte remoconlastId;
	public class Remocon {
		public String	name;
		public int ID;
		public int Status;
		public int MailStatus;
		public boolean  Mail;
		public byte	lastId;

		/**
		 * MailStatus and lastId are not reset here; on an object just built by
		 * MHsxCfgDBase.setDefault they are still 0.
		 */
		public void setDefault() {
			ID = -1;
			Status = 0;
			Mail = false;
			name = "";
		}
	}

}
