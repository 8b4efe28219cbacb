/*
 * Holds the shared state and logic for configuring an mHSX2 unit over UDP. It reads and writes a
 * local Properties file with the upload user, password, filter and last MAC. It mirrors settings
 * between the static database mhsxcfgdb and the MHSxConfig holders. setMhsxDbase and getMhsxDbase
 * choose a request code for a page, then startIpSetting serializes sendCfg and starts a
 * UdpSocketThread, which resends until a reply of the expected size arrives and hands it to
 * recIpSetting. recIpSetting dispatches on settingPage and sets a main state, after which
 * settingDataers or settingStatusDataers copy the held reply into sendCfg and the database. The
 * constructor must run before the static methods, because they read setmhsx and mhsxcfgdb.
 */
package main;

import dbase.MHsxCfgDBase;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Properties;

/*
 *  
 *  システム設定ファイルの読み書き/UPLOAD/UDPの処理（送受信）実装済み
 *
 */
public class SettingMhsx {

	/**
	 * Gates the console output here; static methods read it through setmhsx.debug, so they need an
	 * instance to exist first.
	 */
	private boolean debug = true;
	/**
	 * Set by the constructor; each new instance replaces it, and static helpers such as
	 * calcCheckSum and ftpClosed dereference it.
	 */
	public static SettingMhsx setmhsx;		// インスタンス作成
	public static MHsxCfgDBase mhsxcfgdb = null;
	public static CtrlMhsx ctrlMhsx;
	public static MHSxConfig mhsxCfg;
	/**
	 * Set by recIpSetting to the reply holder; settingDataers and settingStatusDataers read it, so
	 * they must run only after at least one reply.
	 */
	private MHSxConfig tmpResCfg;	// 汎用ホルダー
	/**
	 * Created in the constructor after mhsxcfgdb, because its setDefault writes into
	 * mhsxcfgdb.sensor.
	 */
	public static SensorRssi sensorRssi;
	
	public static final String modelName = "MHSX2 SEKISUI";
	public static final String filterStrings = "MHSX2 SEKISUI";
	public static int opmode = 0;

	public static boolean mhsxErrorFlag = false;
	public static boolean PCHOSTIPErrorFlag = false;
	public static boolean mhsxSearchFlag = false;
	public static boolean resetMHSXFlg = false;
	public static boolean strongResetMHSXFlg = false;	// リモコンからのリセット処理要求
	public static boolean PollingTimerFlag = false;
	public static boolean masterResetDone = false;
	public static boolean isRunningUdpProcess = false;

	public static final int MH02X_NET_BIOS_NAME_MAX = 16;
	
	public static final int MH02X_APP_DHCEnabled = 0x40;       //!< DHCP をオートにする
	public static final int MH02X_APP_DConfigMode = 0x80;      //!< 設定モード中のフラグ（アプリケーションで使うためにここにいれるだけ）
	
	public static final int MH02X_NETWORKID_KEY_MAX = 12;
	public static final int MH02X_NODE_NAME_MAX = 16;
	public static final int MH02X_BAR_NetworkIdFl = 0x80;  //!< NetworkIdの使用/未使用（1/0）
	public static final int MH02X_BAR_ChannelExtend = 0x40;  //!< 拡張チャンネル1-15（1）/1-8（0） 
	public static final int MH02X_BAR_SuppressWinOpen = 0x20;  //!< 検出終了通知を抑制
	public static final int MH02X_BAR_SuppressBuzzer = 0x10;  //!< 親機ブザーを発しない
	public static final int MH02X_BAR_SuppressBattLowMail = 0x08;  //!< 電池残容量低下のメール・ブザーを無効にする
	
	public static final int MH02X_LOGICAL_CH_MID = 9;  //!< 論理チャンネル中間値
	public static final int MH02X_LOGICAL_CH_MAX = 15;  //!< 論理チャンネルの最大値
	/**
	 * Bounds every per-sensor loop; the Mail and Sound bitmaps pack eight sensors per byte, so
	 * sensor indexes 0 to 31 map to bytes sensorIdx/8 = 0 to 3.
	 */
	public static final int MH02X_SENSOR_NUM_MAX = 32;								// センサの数				<-コンフィグ設定
	/**
	 * Bounds the recipient loops in setMailDatabase and setByMailDatabase, so the mailTo and flag
	 * arrays on both sides need at least five entries.
	 */
	public static final int MH02X_MAIL_TO_NUM_MAX = 5; 								// メール送信先

	public static final int SETTING_BUFF_MAX = 256;									//!<設定のバッファ最大値

	public static final int PAGE_NAME_AND_MAIL_MAX = 9;								//!<センサ＋リモコン以外のページのケースの数2+3+4

	/**
	 * Each request code is even and its reply is that code plus one, for example CODE0_READ 0x0002
	 * and CODE0_READ_RESP 0x0003, or CODE0_RESET 0x1992 and 0x1993.
	 */
	public static final int CODE0_DUMMY					= 0x0000;					//!< ダミー（定義してはいるけど現時点では未使用）
	public static final int CODE0_DUMMY_RESP			= 0x0001;					//!< ダミーレスポンス
	public static final int CODE0_READ					= 0x0002;					//!< 親機設定情報を読む（基本・通信＆親機＆アプリ）
	public static final int CODE0_READ_RESP				= 0x0003;					//!< 親機設定情報（基本・通信＆親機＆アプリ）のレスポンス
	public static final int CODE0_WRITE_ALL				= 0x0004;					//!< 親機設定情報を書きこむ（基本・通信＆親機＆アプリ）
	public static final int CODE0_WRITE_ALL_RESP		= 0x0005;					//!< 親機設定情報（基本・通信＆親機＆アプリ）を書きこみ終わった
	public static final int CODE0_WRITE_APP				= 0x0006;					//!< 通信パラメータ情報を書きこむ（通信）
	public static final int CODE0_WRITE_APP_RESP		= 0x0007;					//!< 通信パラメータ情報を書きこみ終わった（通信）
	public static final int CODE0_WRITE_BAR				= 0x0008;					//!< 親機情報を書きこむ（親機）
	public static final int CODE0_WRITE_BAR_RESP		= 0x0009;					//!< 親機情報を書きこみ終わった（親機）
	public static final int CODE0_WRITE_SENSOR			= 0x0010;					//!< センサ情報を書きこむ
	public static final int CODE0_WRITE_SENSOR_RESP		= 0x0011;					//!< センサ情報を書きこみ終わった
	public static final int CODE0_READ_SENSOR			= 0x0012;					//!< センサ情報を読む
	public static final int CODE0_READ_SENSOR_RESP		= 0x0013;					//!< センサ情報を読みだして書き込んだ

	public static final int CODE0_WRITE_BLOCK			= 0x0020;					//!< 子機登録・リモコン登録情報を書き込む
	public static final int CODE0_WRITE_BLOCK_RESP		= 0x0021;					//!< 子機登録・リモコン登録情報を書きこんだよ
	public static final int CODE0_READ_BLOCK			= 0x0022;					//!< 子機登録・リモコン登録情報を読む
	public static final int CODE0_READ_BLOCK_RESP		= 0x0023;					//!< 子機登録・リモコン登録情報を読みだして書きこんだ

	public static final int CODE0_READ_SENSOR_NOW		= 0x0070;					//!< 子機・リモコン状態を読む　基本 . 0x70 
	public static final int CODE0_READ_SENSOR_NOW_RESP	= 0x0071;					//!< 子機・リモコン状態の読み込み。

	public static final int CODE0_WRITE_PRG_BLOCK_END			= 0x0124;				//!< プログラムブロック書き込みの完了宣言
	public static final int CODE0_WRITE_PRG_BLOCK_END_RESP		= 0x0125;				//!< プログラムブロック書き込みの完了を受領
	public static final int CODE0_READ_PRG_BLOCK_END			= 0x0126;				//!< プログラムブロック読み込みの完了宣言
	public static final int CODE0_READ_PRG_BLOCK_END_RESP		= 0x0127;				//!< プログラムブロック読み込みの完了を受領

	public static final int CODE0_RESET					= 0x1992;					//!< リセット処理
	public static final int CODE0_RESET_RESP			= 0x1993;					//!< リセット処理のレスポンス

	public static final int CODE1_PAGE0					= 0x0000; 					//!< code1のページ0

	public static final String  RX_PORT_POP			= "110";					//!< POP3
	public static final String  RX_PORT_IMAP		= "143";					//!< IMAP
	public static final String  TX_PORT_NORM		= "25";						//!< ポート25番
	public static final String  TX_PORT_AUTH		= "587";					//!< ポート587番AUTH

	public static final int  RX_PORT_POP_VAL		= 110;						//!< POPのポート
	public static final int  RX_PORT_IMAP_VAL		= 143;						//!< IMAPのポート
	public static final int  TX_PORT_NORM_VAL		= 25;						//!< ポート25番
	public static final int  TX_PORT_AUTH_VAL		= 587;						//!< ポート587番AUTH
	
	
	/**
	 * setByMailDatabase writes these strings; setMailDatabase reads them back with
	 * startsWith("1"), so "1" or any text beginning with 1 counts as true and everything else as
	 * false.
	 */
	public static final String FLAG_TRUE			= "1";
	public static final String FLAG_FALSE			= "0";

	/**
	 * Size of the per-sensor RSSI sliding window in SensorRssi; an average is published only once
	 * this many samples have been stored.
	 */
	private static final int sensorRssiAvrg			= 10;
	/**
	 * The high and low thresholds are equal, so the hysteresis branch in isRssiAvrgLow compares
	 * against -95 whichever state the sensor was in.
	 */
	private static final int sensorTxRssiCheckValueH= -95;
	private static final int sensorTxRssiCheckValueL= -95;
	/**
	 * sendCfg is the outgoing holder that every request serializes from, and later holds the
	 * replies that are applied. recvCfg is refilled from each accepted datagram.
	 */
	public static MHSxConfig sendCfg;
	public static MHSxConfig recvCfg;
	/**
	 * Written by startIpSetting before the UDP thread starts and read by recIpSetting on that
	 * thread to decide how to treat the reply. PAGE_NONE means no reply handling is pending.
	 */
	public static _SettingPage settingPage;

	/**
	 * Applies to the send and the receive. With at most four counted timeouts and a 500 ms pause
	 * after each, a silent unit gives up after about 4 × (1000 + 500) = 6000 ms.
	 */
	private static final int TIMEOUT = 1000;			// Timeout ms
	/**
	 * Destination UDP port for every request (30345 in decimal). The local port is whatever
	 * DatagramSocket picks.
	 */
	private static final int port = 0x7689;				// UDP送信先ポート
	/**
	 * Rebuilt from cfg on every send pass in UdpSocketThread.run.
	 */
	private byte[] datagram;							// 送信用バイトコレクション
	/**
	 * Reused for every receive; an accepted reply must have exactly recvCfg.buffMax bytes, which
	 * is read from this buffer.
	 */
	private byte[] byteForRec = new byte[2000];			// 受信用バイトコレクション
	/**
	 * Belongs to the outer object, so all UdpSocketThread instances of it share this field; each
	 * pass closes the previous value before opening a new socket.
	 */
	private DatagramSocket udpsocket;					// Udp通信
	private DatagramPacket reader; 						// Udp通信受信

	public boolean passwordConfirmed;					// IPを設定するにあたり、ユーザーパスワードの確認情報を保持

	public static boolean readedMailesSetting = false;
	public static boolean writeMailData = false;		// ユーザーメールデータ送信フラグ
	int heartBeatTimer;
	int heartBeatTimerVal;
	public boolean reqHeartBeat;						// ハートビートリクエスト
	/**
	 * Reset to 0 when a sensor-page reply arrives and incremented on each name-and-mail reply in
	 * recIpSetting.
	 */
	public static int writeMailDataCnt = 0;				// ユーザーメールデータ送信カウンタ
	public int[] writeMailDataPageList;

	public static String interfaceIp;
	public static String interfaceMask;
	/**
	 * selIp is the UDP and upload target, and selMac is saved as LASTMAC and stamped into sendCfg
	 * before the program end mark is sent.
	 */
	public static int selIdx = -1;					// 選択されているインデックス
	public static String selMac = "";				// 選択されているMACアドレス
	public static String selIp = "";				// 最新IPアドレス
	public static String selModel = "";				// 選択されているmHSx2のモデル名
	public static String build = "";
	public static String module = "";
	public int mhsxEventcount = 0;
	
	// MHSX2からのイベント送信を保持
	public static String mhsxEventIP = null;
	
	/**
	 * Relative name, so the file is looked up in the process working directory.
	 */
	public String systemFile;
	public static String ftpuser;
	public static String ftppass;
	public String lastmac;
	public String filterStr;
	
	/**
	 * uploadFileName and uploadFileLength feed the checksum and length that ftpEnd puts into
	 * sendCfg. ftp is non-null while an upload is open, and ftpUpload refuses to start another.
	 */
	public static String uploadFileName;				// ファームフィアイル名を保持
	public static long uploadFileLength;
	public static UpLoad ftp;

	public static int mainStatus = 0;
	
	/*センサ全体の状況*/
	public static final int mainInitfialing =		0x0000;
	/**
	 * The state values occupy separate bits (0x1000, 0x0020, 0x0040, 0x0080, 0x0100), with 0 as
	 * the initial value, so they can be tested with a mask.
	 */
	public static final int mainStandBy =			0x1000;								// 準備出来ているよ、讀或いは書。
	public static final int mainWatching = 			0x0020;								// 基本待機状態で、センサ監視を開始したよー
	public static final int mainGaisyutsu =			0x0040;								// センサが外出状態の時の値。
	public static final int mainWarning = 	        0x0080;								// 実際に警告中だよー
	public static final int mainChgWarning = 	    0x0100;								/*変更があったよ*/
	
	// BARRIER状態のスペシャル用（就寝、外出設定、検出開始設定）
	public static final int specialBitsRegist = 	0x20;
	/**
	 * The interval values use only the top two bits (0x00, 0x40, 0x80, 0xC0) and do not overlap
	 * 0x20 or the low flags; for example 10 minutes with the register bit and the sleep flag gives
	 * 0x40 | 0x20 | 0x02 = 0x62.
	 */
	public static final int specialBitsIntval02Min = 0x00;
	public static final int specialBitsIntval10Min = 0x40;
	public static final int specialBitsIntval30Min = 0x80;
	public static final int specialBitsIntval60Min = 0xC0;

	public static final int specialBitsOyasumi = 0x02;       // 就寝フラグ
	public static final int specialBitsOdekake = 0x01;       // 外出フラグ
	public static final int specialBitsKaijo = 0x00;  	     // 解除

	// センサ固有のステータス状態set hex data
	public static final int sensorStatusWatch =			0x80;					//!< センサ起動状態
	/**
	 * Each status value is a single bit, from 0x80 down to 0x01, so a status byte can hold several
	 * at once; for example watching with low battery is 0x80 | 0x40 = 0xC0.
	 */
	public static final int sensorStatusBattLow = 		0x40;					//!< センサ電池残容量低下 
	public static final int sensorRegistered = 			0x20;					// センサの未/登録時だよー
	public static final int sensorUnRegistered = 		0x00;
	public static final int sensorLinked = 				0x10;					//!< センサ登録状態
	public static final int sensorStatusWatchChg = 		0x08;					//!< センサ単独での更新あり
														
	// センサ固有のステータス符号ずけメールフラグ
	public static final int sensorStatusVib =			0x04;					//!< センサ機能の振動検出
	public static final int sensorStatusMagnetChg =		0x02;					//!< センサ機能の磁気スイッチ
	public static final int sensorStatusMagnet =		0x01;					//!< センサ機能の磁気スイッチ

	// センサ定数データ
	public static final int SensorMailEventBattLow =	0x40;					//!< センサ電池切れとかイベントがメールを飛ばす
	/**
	 * Equals the shock bit 0x02 OR the window bit 0x01.
	 */
	public static final int SensorMailEventShockWindow =0x03;					//!< センサ窓衝撃イベント
	public static final int SensorMailEventShock = 		0x02;					//!< センサ衝撃イベント 					
	public static final int SensorMailEventWindow = 	0x01;					//!< センサ窓イベント
	public static final int RemoteMailEventKeikai = 	0x80;					//!< リモート警戒からのメール送信イベント
	public static final int RemoteMailEventKaijo = 		0x40;					//!< リモート解除からのメール送信イベント
	public static final int RemoteMailEventPushed = 	0x20;					//!< リモートスイッチ押下からのメール送信イベント

	public static int OffsetTime = 25;
	/**
	 * Evaluated once when the class loads: 60 × (60 + 25) = 5100, so a later change to OffsetTime
	 * does not alter it. chkMasterReset adds one tick per call, and its log divides by 60 to
	 * report 85.
	 */
	public static int TimeToResetMaster = 60 * (60 + OffsetTime);
	
	
	// ローカル変数の初期化
	public SettingMhsx(){
		// The static reference must be set first, since the static helpers reach the debug flag
		// through it.
		setmhsx = this;
		systemFile = "system.cfg";

		// The database and the RSSI holder are recreated on every construction. The later
		// null-guarded holders survive, so ctrlMhsx, mhsxCfg, sendCfg and recvCfg keep any earlier
		// contents.
		mhsxcfgdb = new MHsxCfgDBase();								// mhsx格納用
		mhsxcfgdb.setDefault();
		
		sensorRssi = new SensorRssi();
		sensorRssi.setDefault();

		// Reads the logger from SettingMHSX2.main_2, so main_2 must already be assigned when this
		// object is built.
		if ( ctrlMhsx == null )
			ctrlMhsx = new CtrlMhsx(SettingMHSX2.main_2.logger);					// データグラム

		if ( mhsxCfg == null )
			mhsxCfg = new MHSxConfig();
		
		if ( sendCfg == null )
			sendCfg = new MHSxConfig();
		if ( recvCfg == null )
			recvCfg = new MHSxConfig();

		if ( ftpuser == null )
			ftpuser = "";
		if ( ftppass == null )
			ftppass = "";
		// lastmac and filterStr are instance fields, so on a new object they are null here and get
		// "" and filterStrings.
		if ( lastmac == null)
			lastmac = "";
		if ( filterStr == null)
			filterStr = filterStrings;
	}

	// ユーザー環境設定の読み込み
	public boolean readConfig(){
		// All four values are cleared first. A missing, empty or unreadable file therefore leaves
		// them as empty strings (filterStr included, not filterStrings) and the method returns
		// false.
		boolean flag = false;
		ftpuser = "";
		ftppass = "";
		lastmac = "";
		filterStr = "";
		
		Properties prop = null;

		File file = new File(systemFile);
		// A zero-length file is treated like a missing one and is not parsed.
		if( file.exists() && file.length() != 0 ) {
			try (FileInputStream fis = new FileInputStream(systemFile))
			{
				prop = new Properties();
				prop.load(fis);
				// flag becomes true only after load returns, so a parse error keeps prop unused
				// and the values empty.
				flag = true;
				System.out.println("system saveProp() success");
			}catch(FileNotFoundException e){
				System.err.println(e);
			}catch(IOException e){
				System.err.println(e);
			}
			if ( flag ) {
				try{
					// getProperty falls back to "" for any absent key, so the fields stay non-null
					// for writeConfig and the length checks below.
					ftpuser = prop.getProperty("FTPUSER", "");
					ftppass = prop.getProperty("FTPPASS", "");
					filterStr = prop.getProperty("FILTER", "");
					lastmac = prop.getProperty("LASTMAC", "");
				}catch(Exception ee){
					;
				}
			}
		}

		if(debug) {
			if ( ftpuser.length() != 0) System.out.println("ftpuser=" + ftpuser);
			// The password is reported only as a mask, not its value.
			if ( ftppass.length() != 0) System.out.println("ftppass=********");
			if ( filterStr.length() != 0) System.out.println("filterStr=" + filterStr);
			if ( lastmac.length() != 0) System.out.println("lastmac=" + lastmac);
		}
		return flag;
	}

	// ユーザー環境設定の書き込み
	public boolean writeConfig(){
		boolean wRet = true;
		// The current selection becomes the saved LASTMAC, so what is written reflects selMac, not
		// the value read earlier.
		lastmac = selMac;
		Properties prop = new Properties();
		// Properties is a Hashtable and rejects null values, so these four fields must be non-null
		// here; the constructor and readConfig leave them as strings.
		prop.put("FTPUSER", ftpuser);
		prop.put("FTPPASS", ftppass);
		prop.put("FILTER", filterStr);
		prop.put("LASTMAC", lastmac);

		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(systemFile);
			// store writes the comment line and a timestamp line ahead of the key=value pairs.
			prop.store(fos, "sysytem.cfg");
			wRet = true;
			System.out.println("system saveProp() success");
		}
		catch (FileNotFoundException e){
			e.printStackTrace();
			wRet = false;
		}
		catch (IOException e){
			e.printStackTrace();
			wRet = false;
		}
		finally 
		{
			// The stream is flushed and closed even after a write error; a failure while closing
			// is ignored and does not change the return value.
			if (fos != null){
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					;
				}
			}
		}
		return wRet;
	}

	// 指定ページの設定をmHSX2へ書き込む
	public void setMhsxDbase(_SettingPage pageBase) {
		// Pages not in the switch keep code0 = 0; startIpSetting replaces it for
		// PAGE_SENSOR_REMOTE_NOW.
		int code0 = 0;
		int code1 = 0;

		switch( pageBase ) {
			case PAGE_BASE:
				/** SET SETTING DATA [MHSX-UData] to [MESSAGE BYTE] */
				// アプリと親機の設定を格納
				setByAppConfig(sendCfg);
				// Both halves are copied from the database into sendCfg before serializing,
				// because startIpSetting builds the packet from sendCfg, not from the database.
				setByBarrierConfig(sendCfg);
				// Code0, Code1設定値
				code0 = CODE0_WRITE_ALL;
				code1 = 0;
				break;
			// The order is database to sendCfg fields first, then the MHSxConfig packing calls, so
			// the packing sees the values just copied.
			case PAGE_SENSOR_REMOTE:
				// センサーのデータベース設定
				setBySensorDatabase(sendCfg);
				/** SET SETTING DATA [MHSX-UData] to [MESSAGE BYTE] */
				// ユーザーメールと予約情報を格納
				sendCfg.setMailAndNameToData();
				// センサーネームを設定
				sendCfg.setSensorInfoToData(sendCfg);
				// Code0, Code1設定値
				code0 = CODE0_WRITE_SENSOR;
				code1 = 0;
				break;
			// Only the mail fields are refreshed from the database; the name data packed by
			// setMailAndNameToData comes from whatever sendCfg already holds.
			case PAGE_NAME_AND_MAIL:
				// メール設定のデータベース設定
				setByMailDatabase(sendCfg);
				/** SET SETTING DATA [MHSX-UData] to [MESSAGE BYTE] */
				// ユーザーメールと予約情報を格納
				sendCfg.setMailAndNameToData();
				// Code0, Code1設定値
				code0 = CODE0_WRITE_BLOCK;
				code1 = 0;
				break;
			// No data is copied for the end mark; sendCfg keeps the key, checksum and length that
			// ftpEnd set.
			case PAGE_PROGRAM_END_MARK:
				// Code0, Code1設定値
				code0 = CODE0_WRITE_PRG_BLOCK_END;
				code1 = 0;
				break;
		}
		// UDP THREAD => アプリ設定の書き込み
		startIpSetting(pageBase, code0 ,code1 );
	}

	// 指定ページの設定をmHSX2から読み込む
	public void getMhsxDbase(_SettingPage pageBase) {
		// A read request sends sendCfg as it stands, with only code0 and code1 changed by
		// startIpSetting.
		int code0 = 0;
		int code1 = 0;

		switch( pageBase ) {
			case PAGE_BASE:
				// Code0, Code1設定値
				code0 = CODE0_READ;
				code1 = 0;
				break;
			case PAGE_SENSOR_REMOTE:
				// Code0, Code1設定値
				code0 = CODE0_READ_SENSOR;
				code1 = 0;
				break;
			case PAGE_NAME_AND_MAIL:
				// Code0, Code1設定値
				code0 = CODE0_READ_BLOCK;
				code1 = 0;
				break;
			case PAGE_PROGRAM_END_MARK:
				// Code0, Code1設定値
				code0 = CODE0_READ_PRG_BLOCK_END;
				code1 = 0;
				break;
		}
		// 通信リクエストを開始する
		startIpSetting(pageBase, code0 ,code1 );

	}

	// IPセッティングの準備を行う
	public void startIpSetting(_SettingPage pageBase, int code0, int code1) {

		_DataType type = null;
		byte[] byteSend = null;
		
		// Set before the thread starts so that recIpSetting, running on that thread, sees the page
		// the reply belongs to.
		settingPage = pageBase;
		// Masking keeps the low 16 bits, for example 0x11992 becomes 0x1992.
		sendCfg.code0 =  code0 &0xffff;						// Code0 セット
		sendCfg.code1 =  code1 &0xffff;						// Code1 セット

		writeMailData = false;
		
		// ページによって処理を分ける
		switch ( pageBase ){
			case PAGE_BASE:
				/** ベース設定画面の場合 */
				type = _DataType.DATA_APP_AND_BARRIER;											// データのタイプ
				byteSend = sendCfg.getByteFromStruct(type);										// クラス->バイトへ
				break;
			case PAGE_SENSOR_REMOTE:
				/** センサ設定画面の場合 */
				type = _DataType.DATA_SENSOR_AND_REMOTE;										// データのタイプ
				byteSend = sendCfg.getByteFromStruct(type);										// クラス->バイトへ
				break;
			case PAGE_PROGRAM_END_MARK:
				type = _DataType.DATA_PROG_END_MARK;											// データのタイプ
				byteSend = sendCfg.getByteFromStruct(type);										// クラス->バイトへ
				break;
			case PAGE_NAME_AND_MAIL:
				/** 名前&メール設定画面の場合 */
				type = _DataType.DATA_NAME_AND_MAIL;											// データのタイプ
				byteSend = sendCfg.getByteFromStruct(type);										// クラス->バイトへ
				break;
			// This page ignores the code0 argument and always asks for the current sensor and
			// remote state.
			case PAGE_SENSOR_REMOTE_NOW:
				/** センサ状態設定画面の場合 */
				sendCfg.code0 = CODE0_READ_SENSOR_NOW &0xffff;									// Code0 セット

				type = _DataType.DATA_SENSOR_AND_REMOTE_NOW;									// データのタイプ
				byteSend = sendCfg.getByteFromStruct(type);										// クラス->バイトへ
				break;
			// Other pages leave type and byteSend null.
			default:
				break;
		}

		// DEBUG - THREAD参加前に、Byteデータを表示します
		dispHexByteArray(setmhsx.debug,"UDP TX:", byteSend);
		
		// 通信スレッド開始します
		UdpSocketThread udpSocketThread = new UdpSocketThread();
		udpSocketThread.startIpSetting(selIp, type, sendCfg);
	}

	/**
	 * 受信したセンサ状態をデータベースへ反映する
	 */
	public void settingStatusDataers() {
		/** 受信データのコマンドをセット */
		tmpResCfg.code0 = CODE0_READ_SENSOR_NOW_RESP;
		/** データをセット */
		// 反映
		// The stored reply is re-serialized with code0 set to CODE0_READ_SENSOR_NOW_RESP before it
		// goes into sendCfg.
		sendCfg.setStructFromByte(tmpResCfg.getByteFromStruct(_DataType.DATA_SENSOR_AND_REMOTE_NOW));
		// センサー設定をデータベースへ反映
		setSensorDatabase(sendCfg);
		// 終了
		settingPage = _SettingPage.PAGE_NONE;
	}

	/**
	 * 受信したセンサ・メール設定をデータベースへ反映する
	 */
	public void settingDataers() {
		/** 受信データのコマンドをセット */
		tmpResCfg.code0 = CODE0_READ_SENSOR_RESP;

		/** CODE0_READ_SENSOR_RESP データをセット */
		// The stored reply is replayed once as sensor data, then nine times as name-and-mail data.
		// code1 is the only field changed between the nine passes, running 0 to 8 to match
		// PAGE_NAME_AND_MAIL_MAX.
		sendCfg.setStructFromByte(tmpResCfg.getByteFromStruct(_DataType.DATA_SENSOR_AND_REMOTE));		// 反映

		/** CODE0_READ_BLOCK_RESP @page[0] */
		tmpResCfg.code0 = CODE0_READ_BLOCK_RESP;
		// tmpResCfg must already hold a reply from recIpSetting; after the nine passes its code1
		// is left at 8.
		tmpResCfg.code1 = CODE1_PAGE0 + 0;
		/** 反映 */
		sendCfg.setStructFromByte(tmpResCfg.getByteFromStruct(_DataType.DATA_NAME_AND_MAIL));

		/** CODE0_READ_BLOCK_RESP @page[1] */
		tmpResCfg.code1 = CODE1_PAGE0 + 1;
		/** 反映 */
		sendCfg.setStructFromByte(tmpResCfg.getByteFromStruct(_DataType.DATA_NAME_AND_MAIL));

		/** CODE0_READ_BLOCK_RESP @page[2] */
		tmpResCfg.code1 = CODE1_PAGE0 + 2;
		/** 反映 */
		sendCfg.setStructFromByte(tmpResCfg.getByteFromStruct(_DataType.DATA_NAME_AND_MAIL));

		/** CODE0_READ_BLOCK_RESP @page[3] */
		tmpResCfg.code1 = CODE1_PAGE0 + 3;
		/** 反映 */
		sendCfg.setStructFromByte(tmpResCfg.getByteFromStruct(_DataType.DATA_NAME_AND_MAIL));

		/** CODE0_READ_BLOCK_RESP @page[4] */
		tmpResCfg.code1 = CODE1_PAGE0 + 4;
		/** 反映 */
		sendCfg.setStructFromByte(tmpResCfg.getByteFromStruct(_DataType.DATA_NAME_AND_MAIL));

		/** CODE0_READ_BLOCK_RESP @page[5] */
		tmpResCfg.code1 = CODE1_PAGE0 + 5;
		/** 反映 */
		sendCfg.setStructFromByte(tmpResCfg.getByteFromStruct(_DataType.DATA_NAME_AND_MAIL));

		/** CODE0_READ_BLOCK_RESP @page[6] */
		tmpResCfg.code1 = CODE1_PAGE0 + 6;
		/** 反映 */
		sendCfg.setStructFromByte(tmpResCfg.getByteFromStruct(_DataType.DATA_NAME_AND_MAIL));

		/** CODE0_READ_BLOCK_RESP @page[7] */
		tmpResCfg.code1 = CODE1_PAGE0 + 7;
		/** 反映 */
		sendCfg.setStructFromByte(tmpResCfg.getByteFromStruct(_DataType.DATA_NAME_AND_MAIL));

		/** CODE0_READ_BLOCK_RESP @page[8] */
		tmpResCfg.code1 = CODE1_PAGE0 + 8;
		/** 反映 */
		sendCfg.setStructFromByte(tmpResCfg.getByteFromStruct(_DataType.DATA_NAME_AND_MAIL));

		// メール・センサ設定をデータベースへ反映
		setSensorDatabase(sendCfg);
		// Sensors are applied before mail, both from the same sendCfg that the replays above
		// filled, and readedMailesSetting records that a full read has been applied.
		setMailDatabase(sendCfg);
		readedMailesSetting = true;
		
		// 終了
		settingPage = _SettingPage.PAGE_NONE;
	}

	
	/*****************************************************************************************
	 * mHSX2からの応答を現在の設定ページに応じて処理する
	 ****************************************************************************************/
	public void recIpSetting(MHSxConfig m_tmpResCfg) {
		// The UDP thread passes recvCfg here, so tmpResCfg is the same object and the next
		// accepted reply overwrites it; settingDataers must run before another request is
		// answered.
		this.tmpResCfg = m_tmpResCfg;
		if ( debug ) System.out.println("Main - recIpSetting()");

		// The raw reply code is recorded before the PAGE_BASE branch rewrites code0.
		SettingMHSX2.recCode = m_tmpResCfg.code0 &0xffff;			// 受信コードを取得し更新

		// Runs on the UDP thread; with PAGE_NONE or PAGE_END nothing beyond recCode is updated.
		switch ( settingPage ) {									// マッチページ
			// code0 is rewritten so the bytes given to sendCfg carry CODE0_READ_RESP whichever
			// reply came back, a write reply CODE0_WRITE_ALL_RESP included.
			case PAGE_BASE:
				// 送信用バイト配列
				m_tmpResCfg.code0 = CODE0_READ_RESP; 				// code0だけを変換
				/** 反映 */
				byte[] byteSend = m_tmpResCfg.getByteFromStruct(_DataType.DATA_APP_AND_BARRIER);
				/** 
				 *  取得したJavaプロセスの構造体の変数を保持+更新
				 *  code0変換後のデータを送信用（マスター）ホルダーへ受け渡す
				 *  */
				sendCfg.setStructFromByte(byteSend);
				if ( debug ) System.out.println("CODE0_READ_RESP");
				/** デバッグ */
				dispHexByteArray(debug, "UDP RX:" ,byteSend);
				/** mhsxCfgDbaseへ上書き*/
				setAppConfig(m_tmpResCfg);
				setBarrierConfig(m_tmpResCfg);
				settingPage = _SettingPage.PAGE_NONE;
				SettingMHSX2.main_2.setMainState(SettingMHSX2._MainTimerState.MAIN_PROCESS_READ_DBASE_RESPONSE);
				break;
			// Only logs and signals here; the sensor data stays in tmpResCfg until settingDataers
			// applies it.
			case PAGE_SENSOR_REMOTE:
				/** 受信データのバイト配列 */
				byte[] sensorBytes = m_tmpResCfg.getByteFromStruct(_DataType.DATA_SENSOR_AND_REMOTE);
				/** デバッグ */
				dispHexByteArray(debug, "UDP RX:" ,sensorBytes);
				
				writeMailDataCnt = 0;
				SettingMHSX2.main_2.setMainState(SettingMHSX2._MainTimerState.MAIN_PROCESS_READ_DATAS_RESPONSE);
				break;
			case PAGE_NAME_AND_MAIL:
				/** 受信データのバイト配列 */
				byte[] nameMailBytes = m_tmpResCfg.getByteFromStruct(_DataType.DATA_NAME_AND_MAIL);
				/** デバッグ */
				dispHexByteArray(debug, "UDP RX:" ,nameMailBytes);

				// Unlike PAGE_BASE, settingPage is not cleared here, so later replies are still
				// treated as name-and-mail pages.
				writeMailDataCnt++;
				SettingMHSX2.main_2.setMainState(SettingMHSX2._MainTimerState.MAIN_PROCESS_READ_DATAS_RESPONSE);
				break;
			case PAGE_PROGRAM_END_MARK:
				/** 受信データのバイト配列 */
				byte[] endMarkBytes = m_tmpResCfg.getByteFromStruct(_DataType.DATA_PROG_END_MARK);
				/** デバッグ */
				dispHexByteArray(debug, "UDP RX:" ,endMarkBytes);
				if(SettingMHSX2.recCode == CODE0_WRITE_PRG_BLOCK_END_RESP
						|| SettingMHSX2.recCode == CODE0_READ_PRG_BLOCK_END_RESP) {
				}
				settingPage = _SettingPage.PAGE_NONE;
				break;
			// The status reply stays in tmpResCfg; settingStatusDataers applies it after the main
			// state reacts.
			case PAGE_SENSOR_REMOTE_NOW:
				/** 受信データのバイト配列 */
				byte[] statusBytes = m_tmpResCfg.getByteFromStruct(_DataType.DATA_SENSOR_AND_REMOTE_NOW);
				/** デバッグ */
				dispHexByteArray(debug, "UDP RX:" ,statusBytes);
				SettingMHSX2.main_2.setMainState(SettingMHSX2._MainTimerState.MAIN_PROCESS_MHSX_STATUS_RESPONSE);
				break;
		}
	}

	/**
	 * Builds a hex dump with 16 bytes per row: each byte is masked to 0..255 and padded to two
	 * digits, so byte -1 prints as "ff" and 10 as "0a". The header is printed with the first row.
	 */
	private void dispHexByteArray(boolean isDebug, String head, byte[] byteSend) {
		String byteByStr = "";
		int value;
		if(isDebug) {
			byteByStr = head + "\r\n";
			for ( int i = 0; i < byteSend.length; i++){
				value = 0xff & byteSend[i];
				String hex = Integer.toHexString(value);
				if( hex.length() < 2 ) hex = "0" + hex;
				byteByStr += hex;
				byteByStr += " ";
				if (i == 0) continue;

				if( (i+1) % 16 == 0) {
					System.out.println(byteByStr);
					byteByStr = "";
				}
			}
		}
	}

	// MHSX2Cfg -> MHSX2CfgDBaseへAPP設定情報をセット
	public static void setAppConfig(MHSxConfig mhsx2Cfg){
		// Raw address arrays are turned into text through MHSxConfig helpers, while the two mode
		// flags are copied as they are.
		mhsxcfgdb.appConfig.bInConfigMode = 									mhsx2Cfg.appCfg.Flags_bInConfigMode;
		mhsxcfgdb.appConfig.bIsDHCPEnabled = 									mhsx2Cfg.appCfg.Flags_bIsDHCPEnabled;
		mhsxcfgdb.appConfig.MyIPAddr =			mhsx2Cfg.getIpAddrStr(mhsx2Cfg.appCfg.MyIPAddr);
		mhsxcfgdb.appConfig.MyGateway = 		mhsx2Cfg.getIpAddrStr(mhsx2Cfg.appCfg.MyGateway);
		mhsxcfgdb.appConfig.MyMask =			mhsx2Cfg.getIpAddrStr(mhsx2Cfg.appCfg.MyMask);
		mhsxcfgdb.appConfig.PrimaryDNSServer = 	mhsx2Cfg.getIpAddrStr(mhsx2Cfg.appCfg.PrimaryDNSServer);
		mhsxcfgdb.appConfig.SecondaryDNSServer =mhsx2Cfg.getIpAddrStr(mhsx2Cfg.appCfg.SecondaryDNSServer);
		mhsxcfgdb.appConfig.DefaultIPAddr =		mhsx2Cfg.getIpAddrStr(mhsx2Cfg.appCfg.DefaultIPAddr);
		mhsxcfgdb.appConfig.DefaultMask =		mhsx2Cfg.getIpAddrStr(mhsx2Cfg.appCfg.DefaultMask);
		mhsxcfgdb.appConfig.MyMACAddr = 		mhsx2Cfg.getMacAddrStr(mhsx2Cfg.appCfg.MyMACAddr);
		mhsxcfgdb.appConfig.NetBIOSName = 		mhsx2Cfg.getNetBIOSName();
	}

	// MHSX2CfgDBase -> MHSX2Cfgへアプリ設定情報をセット
	public static void setByAppConfig(MHSxConfig mhsx2Cfg){
		// Reverse of setAppConfig: the text addresses from the database are parsed into the raw
		// fields of mhsx2Cfg.
		mhsx2Cfg.appCfg.Flags_bInConfigMode = 									mhsxcfgdb.appConfig.bInConfigMode;
		mhsx2Cfg.appCfg.Flags_bIsDHCPEnabled = 									mhsxcfgdb.appConfig.bIsDHCPEnabled;
		mhsx2Cfg.setIpAddr(mhsx2Cfg.appCfg.MyIPAddr,			mhsxcfgdb.appConfig.MyIPAddr	);
		mhsx2Cfg.setIpAddr(mhsx2Cfg.appCfg.MyGateway,			mhsxcfgdb.appConfig.MyGateway	);
		mhsx2Cfg.setIpAddr(mhsx2Cfg.appCfg.MyMask,				mhsxcfgdb.appConfig.MyMask		);
		mhsx2Cfg.setIpAddr(mhsx2Cfg.appCfg.PrimaryDNSServer,	mhsxcfgdb.appConfig.PrimaryDNSServer	);
		mhsx2Cfg.setIpAddr(mhsx2Cfg.appCfg.SecondaryDNSServer,	mhsxcfgdb.appConfig.SecondaryDNSServer	);
		mhsx2Cfg.setIpAddr(mhsx2Cfg.appCfg.DefaultIPAddr,		mhsxcfgdb.appConfig.DefaultIPAddr		);
		mhsx2Cfg.setIpAddr(mhsx2Cfg.appCfg.DefaultMask, 		mhsxcfgdb.appConfig.DefaultMask		);
		mhsx2Cfg.setMacAddr(mhsx2Cfg.appCfg.MyMACAddr, 			mhsxcfgdb.appConfig.MyMACAddr			);
	}

	// MHSX2Cfg -> MHSX2CfgDBaseへバリア設定情報をセット
	public static void setBarrierConfig(MHSxConfig mhsx2Cfg){
		// 内部パラメータをセット
		mhsxcfgdb.barrier.bIsSuppressWinOpen		= mhsx2Cfg.barCfg.Flags_bIsSuppressWinOpen;
		mhsxcfgdb.barrier.bIsSuppressBuzzer			= mhsx2Cfg.barCfg.Flags_bIsSuppressBuzzer;
		mhsxcfgdb.barrier.bIsSuppressBattLowMail	= mhsx2Cfg.barCfg.Flags_bIsSuppressBattLowMail;
		mhsxcfgdb.barrier.ActiveChkInterval			= mhsx2Cfg.barCfg.ActiveChkInterval;
		mhsxcfgdb.barrier.bIsChannelExtend			= mhsx2Cfg.barCfg.Flags_bIsChannelExtend;
		mhsxcfgdb.barrier.bIsNetworkIdFl			= mhsx2Cfg.barCfg.Flags_bIsNetworkIdFl;
		mhsxcfgdb.barrier.Channel					= mhsx2Cfg.barCfg.Channel;
		mhsxcfgdb.barrier.MailMode					= mhsx2Cfg.barCfg.MailMode;
		mhsxcfgdb.barrier.MimamoriInterval			= mhsx2Cfg.barCfg.MimamoriInterval;
		mhsxcfgdb.barrier.NetworkID					= mhsx2Cfg.barCfg.NetworkID;

		// The key, node name and password go through MHSxConfig accessors instead of direct field
		// copies, unlike the plain values above.
		mhsxcfgdb.barrier.NetworkIdKey	= 			mhsx2Cfg.getNetworkIdKey();
		mhsxcfgdb.barrier.NodeName 		= 			mhsx2Cfg.getNodeName();
		mhsxcfgdb.barrier.NotifyTimer = 			mhsx2Cfg.barCfg.NotifyTimer;

		mhsxcfgdb.barrier.OpMode = 					mhsx2Cfg.barCfg.OpMode;
		mhsxcfgdb.barrier.SpecialBits = 			mhsx2Cfg.barCfg.SpecialBits;
		mhsxcfgdb.barrier.PassWord = 				mhsx2Cfg.getPassWord();
	}

	// MHSX2CfgDBase -> MHSX2Cfgへバリア設定情報をセット
	public static void setByBarrierConfig(MHSxConfig mhsx2Cfg){
		// 内部パラメータをセット
		mhsx2Cfg.barCfg.Flags_bIsSuppressWinOpen		= mhsxcfgdb.barrier.bIsSuppressWinOpen;
		mhsx2Cfg.barCfg.Flags_bIsSuppressBuzzer			= mhsxcfgdb.barrier.bIsSuppressBuzzer;
		mhsx2Cfg.barCfg.Flags_bIsSuppressBattLowMail	= mhsxcfgdb.barrier.bIsSuppressBattLowMail;
		mhsx2Cfg.barCfg.ActiveChkInterval			= mhsxcfgdb.barrier.ActiveChkInterval;
		mhsx2Cfg.barCfg.Flags_bIsChannelExtend			= mhsxcfgdb.barrier.bIsChannelExtend;
		mhsx2Cfg.barCfg.Flags_bIsNetworkIdFl			= mhsxcfgdb.barrier.bIsNetworkIdFl;
		mhsx2Cfg.barCfg.Channel					= mhsxcfgdb.barrier.Channel;
		mhsx2Cfg.barCfg.MailMode					= mhsxcfgdb.barrier.MailMode;
		mhsx2Cfg.barCfg.MimamoriInterval			= mhsxcfgdb.barrier.MimamoriInterval;
		mhsx2Cfg.barCfg.NetworkID					= mhsxcfgdb.barrier.NetworkID;

		// Same accessor pattern in reverse: the setters pack the database strings into mhsx2Cfg's
		// raw fields.
		mhsx2Cfg.setNetworkIdKey (	mhsxcfgdb.barrier.NetworkIdKey);
		mhsx2Cfg.setNodeName(		mhsxcfgdb.barrier.NodeName);
		mhsx2Cfg.barCfg.OpMode = 					mhsxcfgdb.barrier.OpMode;
		mhsx2Cfg.barCfg.SpecialBits	= 				mhsxcfgdb.barrier.SpecialBits;
		mhsx2Cfg.barCfg.NotifyTimer = 				mhsxcfgdb.barrier.NotifyTimer;
		mhsx2Cfg.setPassWord(						mhsxcfgdb.barrier.PassWord);
	}

	// MHSX2Cfg -> メール・予約情報をセット
	public static void setMailDatabase(MHSxConfig mhsx2Cfg){
		// Text flags from the device become booleans here; see FLAG_TRUE for the rule.
		mhsxcfgdb.mail.mailAddress = mhsx2Cfg.address;
		mhsxcfgdb.mail.userID = mhsx2Cfg.userId;
		mhsxcfgdb.mail.passWord = mhsx2Cfg.password;
		mhsxcfgdb.mail.txSvName = mhsx2Cfg.txServer;
		
		if (mhsx2Cfg.txAuth.startsWith("1")) {
			mhsxcfgdb.mail.smtpAuthFlag = true;
		} else
			mhsxcfgdb.mail.smtpAuthFlag = false;

		mhsxcfgdb.mail.rxSvName = mhsx2Cfg.rxServer;

		if (mhsx2Cfg.rxImap.startsWith("1")) {
			mhsxcfgdb.mail.imapFlag = true;
		} else
			mhsxcfgdb.mail.imapFlag = false;

		// The five recipients are copied by index, so slot i in the database always matches slot i
		// in the reply.
		for(int i=0; i < MH02X_MAIL_TO_NUM_MAX;i++)	mhsxcfgdb.mail.mailToFrom[i].address = mhsx2Cfg.mailTo[i];
		// ＊＊＊　＆＆＆　宛先毎にその情報をコンフィグする　＆＆＆　＊＊＊
		for(int i=0; i < MH02X_MAIL_TO_NUM_MAX;i++) {
			if (mhsx2Cfg.mailToChange[i].startsWith("1")) {
				mhsxcfgdb.mail.mailToFrom[i].change = true;
			} else
				mhsxcfgdb.mail.mailToFrom[i].change = false;
		}
		for(int i=0; i < MH02X_MAIL_TO_NUM_MAX;i++){
			if (mhsx2Cfg.mailToEmergency[i].startsWith("1")) {
				mhsxcfgdb.mail.mailToFrom[i].emergency = true;
			} else
				mhsxcfgdb.mail.mailToFrom[i].emergency = false;
		}
		for(int i=0; i < MH02X_MAIL_TO_NUM_MAX;i++) {
			if (mhsx2Cfg.mailToHtml[i].startsWith("1")) {
				mhsxcfgdb.mail.mailToFrom[i].html = true;
			} else
				mhsxcfgdb.mail.mailToFrom[i].html = false;
		}
		for(int i=0; i < MH02X_MAIL_TO_NUM_MAX;i++) {
			if (mhsx2Cfg.mailFromEna[i].startsWith("1")) {
				mhsxcfgdb.mail.mailToFrom[i].fromEnable = true;
			} else
				mhsxcfgdb.mail.mailToFrom[i].fromEnable = false;
		}

		mhsxcfgdb.mail.mailCommand0 = mhsx2Cfg.mailCommand0;
		mhsxcfgdb.mail.mailCommand1 = mhsx2Cfg.mailCommand1;
		mhsxcfgdb.mail.mailPassword = mhsx2Cfg.mailPassword;
	}

	// MHSX2CfgDBase -> MHSX2Cfgへセンサ情報をセット
	public static void setBySensorDatabase(MHSxConfig mhsx2Cfg){
		// The starting value of k is replaced on every iteration by the switch below.
		int k=0x1;
		for ( int nameIdx = 0; nameIdx < MH02X_SENSOR_NUM_MAX ; nameIdx++) {mhsx2Cfg.sensorName[ nameIdx ] = "";}
		// The loop below only ORs bits in, so any bitmap byte not cleared beforehand keeps its
		// earlier bits.
		mhsx2Cfg.sensorCfg.Mail[0]=mhsx2Cfg.sensorCfg.Mail[1]=0;
		mhsx2Cfg.sensorCfg.Sound[0]=mhsx2Cfg.sensorCfg.Sound[1]=0;
		// 
		for(int sensorIdx=0; sensorIdx < MH02X_SENSOR_NUM_MAX; sensorIdx++) {
			mhsx2Cfg.sensorName[sensorIdx] = 		mhsxcfgdb.sensor[sensorIdx].name;
			mhsx2Cfg.sensorCfg.Status[sensorIdx] =	mhsxcfgdb.sensor[sensorIdx].status;
			mhsx2Cfg.sensorCfg.Type[sensorIdx] = 	mhsxcfgdb.sensor[sensorIdx].Type;

			// センサ番号に対応するビット
			switch (sensorIdx % 8){
				case 0:	k = 0x01; break;
				case 1:	k = 0x02; break;
				case 2:	k = 0x04; break;
				case 3:	k = 0x08; break;
				case 4:	k = 0x10; break;
				case 5:	k = 0x20; break;
				case 6:	k = 0x40; break;
				case 7:	k = 0x80; break;
			}

			// (1) センサコンフィグメール設定
			if (mhsxcfgdb.sensor[sensorIdx].Mail)
				mhsx2Cfg.sensorCfg.Mail[ sensorIdx/8 ] |=  ( k & 0xFF );

			// (2) センサコンフィグサウンド設定
			if (mhsxcfgdb.sensor[sensorIdx].Sound)
				mhsx2Cfg.sensorCfg.Sound[ sensorIdx/8 ] |=  ( k & 0xFF );

		}
	}

	// メール・予約情報CfgDB -> MHSX2Cfgへセット
	public static void setByMailDatabase(MHSxConfig mhsx2Cfg){
		// Reverse of setMailDatabase: booleans become FLAG_TRUE or FLAG_FALSE strings.
		mhsx2Cfg.address = mhsxcfgdb.mail.mailAddress ;
		mhsx2Cfg.userId  = mhsxcfgdb.mail.userID       ;
		mhsx2Cfg.password= mhsxcfgdb.mail.passWord     ;
		mhsx2Cfg.txServer= mhsxcfgdb.mail.txSvName     ;
		if (mhsxcfgdb.mail.smtpAuthFlag)
			mhsx2Cfg.txAuth = FLAG_TRUE ;
		else
			mhsx2Cfg.txAuth = FLAG_FALSE ;

		mhsx2Cfg.rxServer= mhsxcfgdb.mail.rxSvName     ;

		if (mhsxcfgdb.mail.imapFlag)
			mhsx2Cfg.rxImap = FLAG_TRUE ;
		else
			mhsx2Cfg.rxImap = FLAG_FALSE ;

		// 宛先情報を初期値に戻す
		for(int i=0; i < MH02X_MAIL_TO_NUM_MAX;i++){
			mhsx2Cfg.mailTo[i]          = "";
			mhsx2Cfg.mailToChange[i]    = FLAG_TRUE;
			mhsx2Cfg.mailToEmergency[i] = FLAG_FALSE;
			mhsx2Cfg.mailToHtml[i]      = FLAG_FALSE;
			mhsx2Cfg.mailFromEna[i]     = FLAG_TRUE;
		}

		// Addresses are copied by index, matching the slot order that setMailDatabase reads back.
		for(int i=0; i < MH02X_MAIL_TO_NUM_MAX;i++)	mhsx2Cfg.mailTo[i] = mhsxcfgdb.mail.mailToFrom[i].address;

		for(int i=0; i < MH02X_MAIL_TO_NUM_MAX;i++)
		{
			if (mhsxcfgdb.mail.mailToFrom[i].change)
				mhsx2Cfg.mailToChange[i] = FLAG_TRUE;
			else
				mhsx2Cfg.mailToChange[i] = FLAG_FALSE;
		}

		for(int i=0; i < MH02X_MAIL_TO_NUM_MAX;i++)
		{
			if (mhsxcfgdb.mail.mailToFrom[i].emergency)
				mhsx2Cfg.mailToEmergency[i] = FLAG_TRUE;
			else
				mhsx2Cfg.mailToEmergency[i] = FLAG_FALSE;
		}

		for(int i=0; i < MH02X_MAIL_TO_NUM_MAX;i++)
		{
			if (mhsxcfgdb.mail.mailToFrom[i].html)
				mhsx2Cfg.mailToHtml[i] = FLAG_TRUE;
			else
				mhsx2Cfg.mailToHtml[i] = FLAG_FALSE;
		}

		for(int i=0; i < MH02X_MAIL_TO_NUM_MAX;i++){if (mhsxcfgdb.mail.mailToFrom[i].fromEnable){mhsx2Cfg.mailFromEna[i] = FLAG_TRUE;} else {mhsx2Cfg.mailFromEna[i] = FLAG_FALSE;}}

		mhsx2Cfg.mailCommand0 = mhsxcfgdb.mail.mailCommand0;
		mhsx2Cfg.mailCommand1 = mhsxcfgdb.mail.mailCommand1;
		mhsx2Cfg.mailPassword = mhsxcfgdb.mail.mailPassword;
	}

	// MHSX2Cfg -> センサ設定CfgDB へセット
	public static void setSensorDatabase(MHSxConfig mhsx2Cfg){
		int k=0;

		/**
		 * (1) センサー情報をリストに取り込む
		 */
		for(int sensorIdx=0; sensorIdx < MH02X_SENSOR_NUM_MAX; sensorIdx++) {
			// This is the reverse of setBySensorDatabase, with the same bit layout.
			mhsxcfgdb.sensor[sensorIdx].name = 		mhsx2Cfg.sensorName[sensorIdx] ;
			// Name, status and type are copied per index, and then one bit per sensor is tested in
			// the shared bitmaps.
			mhsxcfgdb.sensor[sensorIdx].status = 	mhsx2Cfg.sensorCfg.Status[sensorIdx] ;
			mhsxcfgdb.sensor[sensorIdx].Type = 		mhsx2Cfg.sensorCfg.Type[sensorIdx] ;

			// センサ番号に対応するビット
			switch (sensorIdx % 8){
				case 0:	k = 0x01; break;
				case 1:	k = 0x02; break;
				case 2:	k = 0x04; break;
				case 3:	k = 0x08; break;
				case 4:	k = 0x10; break;
				case 5:	k = 0x20; break;
				case 6:	k = 0x40; break;
				case 7:	k = 0x80; break;
			}

			/* (2) メールシンク */
			if ( ( mhsx2Cfg.sensorCfg.Mail[ sensorIdx/8 ] & ( k & 0xFF ) ) != 0x00 )
				mhsxcfgdb.sensor[sensorIdx].Mail = true;
			else
				mhsxcfgdb.sensor[sensorIdx].Mail = false;

			/* (3) サウンドシンク */
			if ( ( mhsx2Cfg.sensorCfg.Sound[ sensorIdx/8 ] & ( k & 0xFF ) ) != 0x00 )
				mhsxcfgdb.sensor[sensorIdx].Sound = true;
			else
				mhsxcfgdb.sensor[sensorIdx].Sound = false;
		}

	}


	// mHSXとPC間のファイル転送が終了した際に実行される
	public void ftpEnd(UpLoad.UPLOADERROR err){
		// On an error result nothing is sent to the unit; only UP_SUCCESS leads to the end-mark
		// request.
		switch(err){
			case UP_SUCCESS:

				if (setmhsx.debug) System.out.println("main - ftpEnd() UP_SUCCESS");

				sendCfg.key = 0x35;
				// Checksum and length describe the uploaded file, so uploadFileName and
				// uploadFileLength must be set before the upload ends.
				sendCfg.checksum = calcCheckSum(uploadFileName);
				sendCfg.length = uploadFileLength;

				if(setmhsx.debug){
					String mychecksum = "";
					String myfilesize = "";
					for (int i=0; i<4; i++)
					{
						// Prints the low 32 bits one byte at a time without zero padding, so a
						// byte 0x0A appears as "a".
						mychecksum += Integer.toHexString((int)((sendCfg.checksum>>(8*(3-i)))& 0x000000FF));
						myfilesize += Integer.toHexString((int)((sendCfg.length>>(8*(3-i)))& 0x000000FF));
					}
					System.out.println( Integer.toHexString(sendCfg.key&0xff) + ", " + mychecksum + ", " + myfilesize);
				}
				// The MAC is set again from selMac so the end-mark packet names the selected unit.
				sendCfg.setMacAddr(sendCfg.appCfg.MyMACAddr, selMac);		// 再確認
				// Goes straight to startIpSetting, so no database values are copied into sendCfg
				// for the end mark.
				startIpSetting(_SettingPage.PAGE_PROGRAM_END_MARK, CODE0_WRITE_PRG_BLOCK_END, 0);	// mHSX2にプログラム転送完了を通知する

				break;

			case UP_ERROR_PARA:						// パラメータエラー
				if (setmhsx.debug) System.out.println("main - ftpEnd() UP_ERROR_PARA");
				break;

			case UP_ERROR_CMD:						// コマンドエラー
				if (setmhsx.debug) System.out.println("main - ftpEnd() UP_ERROR_CMD");
				break;
			default:
				break;
		}

	}

	// mHSXとPC間のFTP接続を閉じた際に実行される
	public static void ftpClosed(){
		// Halt is called before the null checks, so ftp and ftp.cmdSCT must both be non-null here.
		ftp.cmdSCT.Halt();
		if ( ftp.cmd != null )					ftp.cmd = null;
		if ( ftp.data != null )					ftp.data = null;
		if ( ftp.cmdSCT != null )				ftp.cmdSCT = null;
		if ( ftp.dataconnectionSCT != null )	ftp.dataconnectionSCT = null;
		// Clearing the static ftp lets ftpUpload open a new upload.
		if ( ftp != null )						ftp = null;

		if( setmhsx.debug ) System.out.println("main - ftpClosed()");
	}

	// ファームウェアのアップロードを開始する
	public static void ftpUpload(String fileName){

		// Any empty input makes the call return silently without starting an upload.
		if ( interfaceIp.length() == 0) return;		// 使用ポートアドレス未入力
		if ( selIp.length() == 0) return;			// IP未入力
		if ( ftpuser.length() == 0) return;			// ユーザ名未入力
		if ( ftppass.length() == 0) return;			// パスワード未入力
		if ( fileName.length() == 0) return;		// ファイルネーム未入力

		// Only one upload runs at a time; a second call while ftp is set only logs.
		if ( ftp == null) {
			ftp = new UpLoad();
			ftp.connectFtp(interfaceIp, selIp, ftpuser, ftppass, fileName);
		} else {
			if(setmhsx.debug) System.out.println("ERROR - UpLoad() is already opened");
		}
	}

	// チェックサム演算アルゴリズム
	public static long calcCheckSum(String fn){
		int i = 0;
		long	checksum = 0;
		long buff = 0;

		File file = new File( fn );

		try (FileInputStream fis = new FileInputStream( file )) {
			// available is used as the file size; each pass reads one 4-byte word and subtracts 4
			// from it.
			long filesize = fis.available();
			DataInputStream in = new DataInputStream(fis);
			// The do-while reads before checking the size. An empty or missing file ends in a
			// caught exception and returns 0. A size that is not a multiple of 4, for example 10
			// bytes, reads two words and then throws EOFException on the last 2 bytes, which is
			// caught, so those bytes do not enter the checksum.
			do{
				ByteBuffer	bb = ByteBuffer.allocate(4);
				bb.putInt(in.readInt());
				bb.order(ByteOrder.LITTLE_ENDIAN);
				// readInt reads the four bytes big-endian, and getInt reads them back
				// little-endian, so each word is byte-swapped: file bytes 01 02 03 04 give
				// 0x04030201. Widening to long sign-extends, so a word with its top bit set, such
				// as 0x80000000, becomes 0xFFFFFFFF80000000 and flips the upper 32 bits of the
				// checksum.
				buff = bb.getInt(0);		//リトルエンディアンとして四バイトを取り出す
				filesize -= 4;
				checksum ^= buff;			//ＸＯＲ演算
			} while (filesize > 0);
		} catch (EOFException e) {
			if(setmhsx.debug) System.out.println("Error - calcCheckSum():" + e);
		} catch (IOException e) {
			if(setmhsx.debug) System.out.println("Error - calcCheckSum():" + e);
		}

		if(setmhsx.debug){
			String mychecksum = "";
			for (i=0; i<4; i++)
			{
				// Shows only the low 32 bits of the long, one unpadded hex byte at a time.
				mychecksum += Integer.toHexString((int)((checksum>>(8*(3-i)))& 0x000000FF));
			}
			System.out.println("calcCheckSum=" + mychecksum);
		}

		return checksum;
	}

	// マスタリセットの処理
	public boolean chkMasterReset(){
		// TimeToResetMaster 秒間どのセンサからもイベントが無ければマスタリセットを要求する
		boolean result = false;
		// allEventCountEqualsMax starts true and any sensor still counting clears it. validCounter
		// needs at least one sensor whose timer is 0 or more, so when every timer is -1 the result
		// is false.
		boolean allEventCountEqualsMax = true;
		boolean validCounter = false;

		// One tick per call. With a limit of 5100, a sensor at 5099 reaches 5100 on this call but
		// still blocks the result; the next call, with every active timer at 5100, returns true.
		for (int i = 0; i < SettingMhsx.MH02X_SENSOR_NUM_MAX; i++) {
			// 有効タイマ存在
			if ( 0 > mhsxcfgdb.sensor[i].IntervalTimer) continue;
			validCounter = true;

			// 先ず最初に待機時間になった時点でマスタリセットか必要かを「判定」します。
			if ( mhsxcfgdb.sensor[i].IntervalTimer < TimeToResetMaster ){

				// 最大値未満の状態でカウントアップします。
				mhsxcfgdb.sensor[i].IntervalTimer++;
				allEventCountEqualsMax = false;
				// カウンターが最大値に達したらログを出力します
				if ( mhsxcfgdb.sensor[i].IntervalTimer >= TimeToResetMaster){
					if(debug) System.out.println("main - No Event for " + TimeToResetMaster/60 + "min from Sensor:" + i);
				}
			}
		}

		// 全てのセンサタイマーが最大値に達しているので、マスタリセットを要求します。
		if (allEventCountEqualsMax && validCounter) {
			// Every timer is set to -1 so the reset is requested once; the timers stay skipped
			// until something sets them back to 0 or more.
			for (int i = 0; i < SettingMhsx.MH02X_SENSOR_NUM_MAX; i++) {
				// 有効タイマーを無効にします。
				mhsxcfgdb.sensor[i].IntervalTimer = -1;
			}
			// マスタリセットが必要であることを返す
			result = true;
			if( debug ) System.out.println("No event from MHSX:" + selMac );
		}
		return result;
	}

	// イベントレシーバーの停止を実行する
	public void stopEventReceiver(){
		// The stop message is sent on its own thread so the caller does not wait on the socket.
		EventReceiverStop er = new EventReceiverStop();
		er.setStopEventReceiver(SettingMhsx.interfaceIp, ctrlMhsx.eventPortFinal );
	}

	// イベントレシーバー停止を送信しに行く動作で利用
	public class EventReceiverStop extends Thread{
		/**
		 * The defaults are replaced by setStopEventReceiver before the thread starts.
		 */
		private String myIp = "";
		private int port = 30388;

		/**
		 * start is called here, so an instance can be used once; a second call throws
		 * IllegalThreadStateException.
		 */
		public void setStopEventReceiver(String myip, int port){
			this.myIp = myip;
			this.port = port;
			start();
		}
		@Override
		public void run() {
			// Uses the event receiver's own socket to send to the address and port passed in; if
			// that socket is null, nothing is sent.
			if (SettingMhsx.ctrlMhsx.eventRec.getUdpSocket() != null){
				String clientMsg = "STOP EventReceiver\r\n";
				byte[] byteMsg = clientMsg.getBytes();
				InetSocketAddress socketAdr = new InetSocketAddress(myIp, port);
				try {
					DatagramPacket packetToSend = new DatagramPacket(byteMsg, byteMsg.length, socketAdr);
					SettingMhsx.ctrlMhsx.eventRec.getUdpSocket().send(packetToSend);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// センサのRSSIを取り扱うクラス
	public class SensorRssi {
		/**
		 * Keeps a sliding window of the last ten readings per sensor; putPtr counts the filled
		 * slots from 0 to 10.
		 */
		private int[][] sensorRssiValue = null;
		private int[] putPtr = null;
		private int[] sensorTxRssiValue = null;
		private boolean[] sensorRssiLow = null;

		public SensorRssi() {
			sensorRssiValue = new int[SettingMhsx.MH02X_SENSOR_NUM_MAX][SettingMhsx.sensorRssiAvrg];
			// PUTPTRはRSSIの入力状態を保持する
			putPtr = new int[SettingMhsx.MH02X_SENSOR_NUM_MAX];
			sensorTxRssiValue = new int[SettingMhsx.MH02X_SENSOR_NUM_MAX];
			sensorRssiLow = new boolean[SettingMhsx.MH02X_SENSOR_NUM_MAX];
		}

		// 最初のデフォのセット
		public void setDefault(){
			// Every slot starts at -120 and each sensor is marked low; the copy into
			// mhsxcfgdb.sensor requires the database to exist.
			for(int i = 0; i < SettingMhsx.MH02X_SENSOR_NUM_MAX; i++) {
				for(int s = 0; s < SettingMhsx.sensorRssiAvrg; s++) {
					sensorRssiValue[i][s] = -120;
				}
				putPtr[i] = 0;
				sensorTxRssiValue[i] = -120;
				sensorRssiLow[i] = true;
				mhsxcfgdb.sensor[i].Rssi = -120;
			}
		}

		// ＲＳＳＩの登録
		public void setRssiValue(int sensor, int value){

			// When the window is full the oldest value is shifted out and the new one placed last,
			// for example [a..j] plus k becomes [b..k].
			if ( putPtr[sensor] == SettingMhsx.sensorRssiAvrg ) {
				for( int i = 0; i < (SettingMhsx.sensorRssiAvrg-1); i++) {
					sensorRssiValue[sensor][i] = sensorRssiValue[sensor][i+1];
				}
				sensorRssiValue[sensor][SettingMhsx.sensorRssiAvrg-1] = value;
			} else {
				// Before the window fills, the value is appended and putPtr advanced, so putPtr is
				// at least 1 for the division below.
				sensorRssiValue[sensor][putPtr[sensor]++] = value;
			}
			if( debug ) System.out.print("Sens:" + sensor + " (");

			// アベレージ
			int total = 0;
			int i = 0;
			for( i = 0; i < putPtr[sensor]; i++) {
				if( debug && (i != 0) ) System.out.print(",");
				total += sensorRssiValue[sensor][i];
				if( debug ) System.out.print(sensorRssiValue[sensor][i]);
			}
			// Integer division truncates toward zero, for example (-80 + -81) / 2 = -161 / 2 =
			// -80.
			int average = total/putPtr[sensor];
			//送信アンテナの平均受信つよーさ
			if (putPtr[sensor] > (SettingMhsx.sensorRssiAvrg - 1))
				sensorTxRssiValue[sensor] = average;
			else
				sensorTxRssiValue[sensor] = -120; /* -120ぐらい各端末デフォでイイネ */
			if( debug ) System.out.println(")RSSI=" + average);
		}

		// RSSIの送信値をリゾルブ
		public int getRssiAvrgValue(int sensor) {
			return sensorTxRssiValue[sensor];
		}

		//RSSI ヒステリシス　＆＆＆　値がダウンしたらロウとする
		public boolean isRssiAvrgLow(int sensor) {
			// 10回の平均値が判定値以下なら「ロウ」セット
			//-95{dBM}
			int chkValue = sensorTxRssiCheckValueH;
			// Both thresholds are -95, so an average of -95 or lower counts as low and -94 does
			// not; the -120 held before the window fills also counts as low.
			if (sensorRssiLow[sensor]) {
				// ロウがセットされた状態での判定値
				chkValue = sensorTxRssiCheckValueL;
			}

			if ( sensorTxRssiValue[sensor] <= chkValue) {
				// Rssiが低下
				sensorRssiLow[sensor] = true;
				return true;
			} else {
				// 問題なし
				sensorRssiLow[sensor] = false;
				return false;
			}
		}
	}

	// UDP接続スレッド
	class UdpSocketThread extends Thread {
		/**
		 * Each instance serves one request; the target, data type and config are set by
		 * startIpSetting before the thread starts.
		 */
		private String targetip = "";
		private _DataType type;
		private MHSxConfig cfg;
		boolean receivedResponse = false;

		// 通信の状態を格納
		private boolean isReceived(){
			return receivedResponse;
		}

		public UdpSocketThread() {
		}

		/**
		 * Calls start, so each thread object handles one request only.
		 */
		public void startIpSetting(String _targetip, _DataType _type, MHSxConfig _cfg){
			targetip = _targetip;
			type = _type;
			cfg = _cfg;
			start();	// Free wait answer
		}

		/*******************************************************************
		 * Input > 宛先IPアドレス(selIP) / 宛先型(type) / 転送(送信)コンフィグ(sendCfg)
		 * *****************************************************************
		 */

		@Override
		public void run() {
			// ループ継続フラグ。応答受信・デバイスIP変更・エラー時に落とす。
			boolean continueLoop = true;
			// Counts only receive timeouts; four of them end the retries.
			int _timeout = 0;				// タイムアウトエラーの処理（送信タイミングエラー）
			int _timeoutMax = 4;

			 do {
				 try {
					 // 送信用ソケットの設定（前の回のソケットは閉じる）
					 if (udpsocket != null) udpsocket.close();
					 // A new socket per pass, so each resend uses a fresh local port. If creation
					 // fails, the method returns without reaching the final error check below.
					 udpsocket = new DatagramSocket();
				 } catch (SocketException e1) {
					 e1.printStackTrace();

					 // UDPクライアントソケットの生成に失敗しました。
					 SettingMHSX2.main_2.setMainState(SettingMHSX2._MainTimerState.MAIN_UDP_CLIENT_SOCKET_ERROR);
					 System.out.println("goto _MainTimerState.MAIN_UDP_CLIENT_SOCKET_ERROR");
					 return;
				 }

				 // データグラムの定義
				 // The datagram is rebuilt from cfg on every pass, so a retry sends whatever cfg
				 // holds at that moment. cfg refers to the shared sendCfg passed in, not to a
				 // snapshot.
				 datagram = cfg.getByteFromStruct(type);

				 // 宛先IP
				 System.out.println("UdpSocketThread - AttenAddress = " + targetip);
				 // アドレスとポートを指定
				 InetSocketAddress socketAdr = new InetSocketAddress(targetip, port);

				 try {
					 // Send failures return at once after setting the socket-error state, so they
					 // are not retried. The subclasses are caught before IOException, as Java
					 // requires.
					 DatagramPacket dgPacket = new DatagramPacket (datagram, datagram.length, socketAdr);
					 udpsocket.setSoTimeout(TIMEOUT);
					 udpsocket.send(dgPacket);
				 } catch (SocketTimeoutException s){
					 s.printStackTrace();

					 // 送信がタイムアウトしました。
					 SettingMHSX2.main_2.setMainState(SettingMHSX2._MainTimerState.MAIN_UDP_CLIENT_SOCKET_ERROR);
					 System.out.println("goto _MainTimerState.MAIN_UDP_CLIENT_SOCKET_ERROR");
					 udpsocket.close();
					 return;
				 }catch (SocketException e) {
					 e.printStackTrace();

					 // UDPクライアントソケットでエラーが発生しました。
					 SettingMHSX2.main_2.setMainState(SettingMHSX2._MainTimerState.MAIN_UDP_CLIENT_SOCKET_ERROR);
					 System.out.println("goto _MainTimerState.MAIN_UDP_CLIENT_SOCKET_ERROR");
					 udpsocket.close();
					 return;
				 }catch (IOException e) {
					 e.printStackTrace();

					 // 送信に失敗しました。
					 SettingMHSX2.main_2.setMainState(SettingMHSX2._MainTimerState.MAIN_UDP_CLIENT_SOCKET_ERROR);
					 System.out.println("goto _MainTimerState.MAIN_UDP_CLIENT_SOCKET_ERROR");
					 udpsocket.close();
					 return;
				 }

				 // デバイスのIPが変更されたかをチェック
				 if(SettingMHSX2.main_2.DeviceIPchanged) {
					 // 暫くスレッドをスリープ
					 try {
						 Thread.sleep(500);
					 } catch (InterruptedException e1) {}

					 continueLoop = false;										//ループを抜け、スレッドを終了させる
					 receivedResponse = true;
					 settingPage = _SettingPage.PAGE_NONE;
					 SettingMHSX2.main_2.setMainState(SettingMHSX2._MainTimerState.MAIN_PROCESS_READ_DBASE_RESPONSE);
					 System.out.println("goto _MainTimerState.MAIN_PROCESS_READ_DBASE_RESPONSE");
				 }

				 // 受信ベース
				 try {
					 // リーダー  * 送信先の返信受信
					 reader = new DatagramPacket(byteForRec,byteForRec.length);

					 // Waits up to TIMEOUT for one datagram; a timeout counts toward the retry
					 // limit.
					 udpsocket.setSoTimeout(TIMEOUT);
					 udpsocket.receive(reader);

					 // 送信先IPと受信先IPが一致
					 String senderIP = reader.getAddress().toString().replace("/", "");

					 // 受信したサイズが入れ物と同じ場合のみ
					 if ((targetip.length() > 0) && senderIP.startsWith(targetip) && (reader.getLength() == recvCfg.buffMax)){
						 // The whole receive buffer is parsed, and recIpSetting runs on this
						 // thread before the loop ends.
						 recvCfg.setStructFromByte(byteForRec);
						 recIpSetting(recvCfg);
						 continueLoop = false;									//ループを抜け、スレッドを終了させる
						 receivedResponse = true;
					 }

				 } catch (SocketTimeoutException s){
					 s.printStackTrace();
					 _timeout++;
				 } catch (InterruptedIOException e){
					 System.out.println("End of UdpSocketThread");
					 e.printStackTrace();
					 continueLoop = false;									//ループを抜け、スレッドを終了させる
				 } catch (UnknownHostException e) {
					 e.printStackTrace();
					 // 受信に失敗
					 SettingMHSX2.main_2.setMainState(SettingMHSX2._MainTimerState.MAIN_ERROR_AT_READ_DBASE);
					 System.out.println("goto _MainTimerState.MAIN_ERROR_AT_READ_DBASE@UnknownHostException");
					 continueLoop = false;									//ループを抜け、スレッドを終了させる
				 } catch (IOException e) {
					 e.printStackTrace();
					 // 受信に失敗
					 SettingMHSX2.main_2.setMainState(SettingMHSX2._MainTimerState.MAIN_ERROR_AT_READ_DBASE);
					 System.out.println("goto _MainTimerState.MAIN_ERROR_AT_READ_DBASE@IOException");
					 continueLoop = false;									//ループを抜け、スレッドを終了させる
				 }

				 // タイムアウトエラー（送信タイミングエラー）の場合、スレッドをスリープしてからやり直す。
				 if(_timeout >= 1){
					 // 暫くスレッドをスリープ
					 try {
						 Thread.sleep(500);
						 System.out.println("RETRY = " + _timeout);
					 } catch (InterruptedException e) {}
				 }
			 // mHSX2から受信が出来ないときは再送します。
			 } while(continueLoop && (!isReceived()) && (_timeout < _timeoutMax) );

			// フラグを確認して受信を判断し、処理を終了する。
			 		if ( !isReceived()){ SettingMHSX2.main_2.setMainState(SettingMHSX2._MainTimerState.MAIN_ERROR_AT_READ_DBASE); }

			// 通信の後始末を行う。
			if(udpsocket != null)
				udpsocket.close();
			// The socket is closed after both outcomes; the short sleep follows before the thread
			// ends.
			System.out.println("UdpSocketThread - udpsocket closed");

			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {}
		}
	}

	// 設定ページ・タイプ
	public enum _SettingPage {
		/**
		 * The page tells startIpSetting which data type to serialize and recIpSetting how to treat
		 * the reply; PAGE_NONE means no reply handling is pending.
		 */
		PAGE_NONE,
		PAGE_BASE,
		PAGE_SENSOR_REMOTE,
		PAGE_SENSOR_REMOTE_NOW,
		PAGE_NAME_AND_MAIL,
		PAGE_PROGRAM_END_MARK,
		PAGE_END,
	}
	
	// データ種別
	public enum _DataType {
		/**
		 * Passed to MHSxConfig.getByteFromStruct to choose which part of the config is serialized;
		 * startIpSetting maps each page to one of these.
		 */
		DATA_APP_AND_BARRIER,
		DATA_SENSOR_AND_REMOTE,
		DATA_SENSOR_AND_REMOTE_NOW,
		DATA_NAME_AND_MAIL,
		DATA_PROG_BINARY,
		DATA_PROG_END_MARK,
	}
	
}
