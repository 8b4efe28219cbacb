/*
 * Builds the main window for finding a device on the network, logging in, connecting, and then
 * registering sensors and remotes, arming, changing the radio channel, testing mail and uploading
 * firmware. Two timers drive it. A 100 ms Swing timer runs mainTimerProc on the event thread, and
 * a one-second daemon java.util.Timer runs polling. runCommand queues device commands on that same
 * Timer thread, so commands never overlap with polling. Other threads report progress by posting a
 * _MainTimerState through setMainState, and the Swing timer consumes it on its next tick to take
 * the next step. Shared status lives in static fields of this class and of SettingMhsx.
 */
package main;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import javax.sound.sampled.Clip;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import dbase.MHsxCfgDBase;
import dialog.MyMessageDialog;
import dialog.MyToastDialog;
import logger.ConsoleLogger;
import logger.FileLogger;
import logger.MonitorLogger;
import logger.TotalLogger;
import main.CtrlMhsx.Polling;
import main.SettingMhsx._SettingPage;
import net.Mail;
import utils.GetActiveNetworkInterfaceInfo;

/**
 * メイン画面：本体の検索・ログイン・接続と、設定・操作の起点
 */
public class SettingMHSX2 extends JFrame implements ActionListener {

	private static final long serialVersionUID = 20131030L;
	/**
	 * Set by the constructor to the running window so that other code can reach it statically.
	 */
	public static SettingMHSX2 main_2;

	// デバッグ出力
	public static boolean debugMail = true;
	public static boolean debugCtrlMhsx = true;
	public static boolean debugMHSX = true;
	public static boolean autoRecovery = false;

	public static final boolean RF920MHZ_MODULE_VERSION = false;
	public static String mhsxSearchFilter = "";
	public static String mhsxSearchFilter2 = "";

	public static JTextArea textMHSXAloneMonitor;		// ログ画面（loggerDialogが作成）
	public static String useFont = "MS UI Gothic";
	public static String osName = System.getProperty("os.name");
	public static final String macOs = "Mac OS X";
	public static String fileParentDirectory;			// 実行中のjarのフォルダ

	public static int recCode;
	public static int changedSensNumber = -1;
	/**
	 * Set true on MAIN_CONNECT_DONE. It gates event polling, master-reset checks and the status
	 * labels, and decides whether closing must release the device first.
	 */
	public static boolean mhsxConnectionFlag = false;
	/**
	 * Cleared on each device selection and set only after the ID and password match in login.
	 */
	public static boolean confirmedPasswordFlag = false;
	public static boolean forcePasswordChange = false;

	public static final int countDownMax = 30;			// 登録の待ち時間（秒）
	/**
	 * Drops by one per 100 ms main-timer tick, so countDownMax * 10 = 300 runs out in 30 seconds.
	 * Being volatile, its latest value is visible to other threads.
	 */
	public volatile int countDownTime = 0;				// 100ms単位の残り時間

	private static final String logFile = "SettingMHSX2.log";
	private static final String soundFolder = "sound/";
	private static final String soundReport = "report.wav";
	/**
	 * Only changed inside the synchronized static sound methods.
	 */
	static ArrayList<PlaySound> playSounds = new ArrayList<PlaySound>();
	private static boolean soundPlayEnd = false;
	/**
	 * Index 0 when the watching bit of mainStatus is clear, 1 when it is set.
	 */
	private static final String[] opModeName = { "解除", "警戒", };

	// メインタイマーの状態
	public enum _MainTimerState {
		MAIN_IDLE,
		MAIN_PROCESS_READ_DBASE_RESPONSE,
		MAIN_PROCESS_READ_DATAS_RESPONSE,
		MAIN_PROCESS_MHSX_STATUS_RESPONSE,
		MAIN_READ_MHSX_STATUS,
		MAIN_WRITE_DBASE_BASE,
		MAIN_CONNECT_DONE,
		MAIN_CONNECTION_ERROR,
		MAIN_OCCUPIED_ERROR,
		MAIN_TCP_CONNECTION_ERROR,
		MAIN_UDP_CLIENT_SOCKET_ERROR,
		MAIN_UDP_SERVER_SOCKET_ERROR,
		MAIN_ERROR_AT_READ_DBASE,
		MAIN_SENSOR_REGISTRATION_ERROR,
	}

	// サウンドの種類とファイル
	public enum _SoundType {
		SOUND_DOOR_0_UNLOCK("door0_unlock.wav"),
		SOUND_DOOR_1_UNLOCK("door1_unlock.wav"),
		SOUND_DOOR_UNLOCK("door_unlock.wav"),
		SOUND_WINDOW_UNLOCK("window_unlock.wav"),
		SOUND_WINDOW_OPEN("window_open.wav"),
		;
		private final String file;
		_SoundType(String file) {
			this.file = file;
		}
	}

	// センサの種類（序数が本体の種別コード）
	public enum _Sensor_Type {
		/**
		 * Declaration order matters: ordinal() is compared with the type code stored for each
		 * sensor. Combo index i maps to ordinal i + 1 because ST_NONE is not offered in the combo.
		 */
		ST_NONE("なし"),
		ST_CRESCENT("クレセント"),
		ST_CRESCENT_ALONE("クレセント単体"),
		ST_WINDOW_ALONE("窓単体"),
		ST_DOOR("ドア"),
		;
		public final String label;
		_Sensor_Type(String label) {
			this.label = label;
		}
	}

	public enum _MyDialogKey {
		DLOG_KEY_OK,
	}

	// メール受信確認の設定エラー
	public static class MAIL_ERROR {
		public static final int NO_ERROR = 0;
		public static final int NO_USER_ID = 1;
		public static final int NO_PASSWORD = 2;
		public static final int NO_RX_SERVER = 3;
	}

	public TotalLogger logger;
	public GetActiveNetworkInterfaceInfo ifInfo;
	public SelectDevice selDev;
	/**
	 * Written by setMainState from any thread and consumed by mainTimerProc, which resets it to
	 * MAIN_IDLE.
	 */
	public volatile _MainTimerState mainTimerState = _MainTimerState.MAIN_IDLE;
	/**
	 * When true, the next main-timer tick saves the config and exits the JVM.
	 */
	public boolean programEndFlag = false;
	public boolean DeviceIPchanged = false;
	public boolean mailRecTest = false;

	// メールチェックで使うメール設定
	public String tmp_userID = "";
	public String tmp_passWord = "";
	public String tmp_rxSvName = "";
	public boolean tmp_imapFlag = false;
	public String tmp_mailPassword = "";
	public String tmp_mailCommand0 = "";
	public MHsxCfgDBase.MailDataBase.MAILTOFROM[] tmp_mailToFrom;

	// センサ登録
	public JComboBox<String> comboBox_Type;
	public JComboBox<String> comboBox_Num;
	/**
	 * Maps each comboBox_Num index to a device sensor number; rebuilt by setSensNumByType.
	 */
	public int[] SensorNumList;
	public JProgressBar progressBar;

	private ArrayList<String> searchAddrList;			// 検索先（起動引数）
	private SettingMhsx setmhsx;
	private CtrlMhsx ctrl;
	private JTextField textSensorName;
	private JTextField textRemoteName;
	private JComboBox<String> comboBox_Remote;
	private JLabel lblDevice;
	private JLabel lblBuild;
	private JLabel lblModule;
	private JLabel lblOpMode;
	private MyToastDialog toast;
	/**
	 * When true, each tick copies countDownTime into the toast's progress bar.
	 */
	private boolean toastProgress;
	/**
	 * Absolute time in milliseconds at which mainTimerProc closes the toast.
	 */
	private long toastEnd;
	/**
	 * Counts main-timer ticks so that every tenth one, once a second, refreshes the labels and the
	 * sensor list.
	 */
	private int tick = 0;
	/**
	 * Set by closeProgram. Exit then waits until the event receiver reports it has stopped.
	 */
	private boolean closing = false;

	public SettingMHSX2(ArrayList<String> addrList) throws IOException {
		main_2 = this;
		searchAddrList = addrList;
		// Parent folder of the jar or classes directory this class was loaded from.
		fileParentDirectory = new File(SettingMHSX2.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getParent();

		// ログ出力（コンソール・ログ画面・ファイル）
		loggerDialog.logDlog = new loggerDialog();
		// Every log line goes to the console, the log window and SettingMHSX2.log, in that order.
		logger = new TotalLogger(new ConsoleLogger(), new MonitorLogger(), new FileLogger(logFile));
		ifInfo = new GetActiveNetworkInterfaceInfo(logger);
		ifInfo.getActiveNetworkInterfaceInfo();

		setmhsx = new SettingMhsx();
		// filterStr is read only after readConfig has loaded the saved settings.
		setmhsx.readConfig();
		mhsxSearchFilter = setmhsx.filterStr;
		ctrl = SettingMhsx.ctrlMhsx;

		Mail mail = new Mail();
		mail.onCreate();
		// Mail runs on its own thread; mainTimerProc later polls Mail.mail for the result of a
		// receive check.
		new Thread(mail).start();

		initWindow();

		// メインタイマー（100ms）
		javax.swing.Timer mainTimer = new javax.swing.Timer(100, this);
		// The TIMER command routes each tick through actionPerformed on the event thread.
		mainTimer.setActionCommand("TIMER");
		mainTimer.start();
		// ポーリングタイマー（1秒）、本体へのコマンドも同じスレッドで送る
		CtrlMhsx.PollingTimer = new Timer(true);
		CtrlMhsx.PollingTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// An uncaught exception would end the Timer thread and cancel the timer, stopping
				// all later polling and commands. Failures are therefore only printed.
				try {
					polling();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}, 1000, 1000);
		logger.writeEntryln("SettingMHSX2 start");
	}

	private void initWindow() {
		setTitle("SettingMHSX2");
		setIconImage(Toolkit.getDefaultToolkit().getImage(SettingMHSX2.class.getResource("/images/desktop/desktop_sekisui_set.png")));
		// Closing goes through closeProgram, so a connected device can be released before exit.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				closeProgram();
			}
		});
		// One column, with each titled panel on its own row.
		JPanel contentPane = new JPanel(new GridLayout(0, 1, 0, 5));
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);

		JPanel panel = addPanel("本体");
		addButton(panel, "検索", "SEARCH");
		addButton(panel, "センサ一覧", "LIST");
		addButton(panel, "ログ", "LOG");
		lblDevice = new JLabel("未接続");
		panel.add(lblDevice);

		panel = addPanel("情報");
		lblBuild = new JLabel("ビルド:");
		panel.add(lblBuild);
		lblModule = new JLabel("モジュール:");
		panel.add(lblModule);
		lblOpMode = new JLabel("動作モード: -");
		panel.add(lblOpMode);

		panel = addPanel("センサ");
		// ST_NONE is skipped, so combo index i shows the label of ordinal i + 1.
		String[] types = new String[_Sensor_Type.values().length - 1];
		for (int i = 0; i < types.length; i++) {
			types[i] = _Sensor_Type.values()[i + 1].label;
		}
		comboBox_Type = new JComboBox<String>(types);
		comboBox_Type.setActionCommand("TYPE");
		comboBox_Type.addActionListener(this);
		panel.add(comboBox_Type);
		// Index 0 is the first offered type, crescent, which gets the non-door sensor numbers.
		comboBox_Num = new JComboBox<String>(setSensNumByType(0));
		panel.add(comboBox_Num);
		textSensorName = new JTextField(12);
		panel.add(textSensorName);
		addButton(panel, "センサ登録", "SENSOR_REGIST");
		addButton(panel, "登録キャンセル", "REGIST_CANCEL");
		addButton(panel, "センサ削除", "SENSOR_DELETE");
		// Range 0 to 300 in 100 ms ticks, the same units as countDownTime.
		progressBar = new JProgressBar(0, countDownMax * 10);
		progressBar.setVisible(false);
		panel.add(progressBar);

		panel = addPanel("リモコン");
		// Labels start at 1; the handlers pass the zero-based selected index.
		String[] remotes = new String[CtrlMhsx.remoteIdNum];
		for (int i = 0; i < remotes.length; i++) {
			remotes[i] = String.valueOf(i + 1);
		}
		comboBox_Remote = new JComboBox<String>(remotes);
		panel.add(comboBox_Remote);
		textRemoteName = new JTextField(12);
		panel.add(textRemoteName);
		addButton(panel, "リモコン登録", "REMOTE_REGIST");
		addButton(panel, "リモコン削除", "REMOTE_DELETE");

		panel = addPanel("操作");
		addButton(panel, "警戒", "ARM");
		addButton(panel, "解除", "DISARM");
		addButton(panel, "チャンネル", "CHANNEL");
		addButton(panel, "パスワード", "PASSWORD");
		addButton(panel, "LED", "LED");
		addButton(panel, "ブザー", "BUZZER");
		addButton(panel, "RFリセット", "RF_RESET");

		panel = addPanel("メール・ファームウェア");
		addButton(panel, "メール送信テスト", "MAIL_TX");
		addButton(panel, "メール受信テスト", "MAIL_RX");
		addButton(panel, "メール受信確認", "MAIL_CHECK");
		addButton(panel, "ファーム更新", "FIRMWARE");

		pack();
		setLocationRelativeTo(null);
	}

	private JPanel addPanel(String title) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.setBorder(new TitledBorder(title));
		getContentPane().add(panel);
		return panel;
	}

	private void addButton(JPanel panel, String text, String command) {
		JButton button = new JButton(text);
		button.setActionCommand(command);
		button.addActionListener(this);
		panel.add(button);
	}

	/**
	 * ボタン・コンボボックス・メインタイマーの処理
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Runs on the event thread. Device work is handed to runCommand, so the UI never waits on
		// the network.
		switch (e.getActionCommand()) {
		case "TIMER":
			mainTimerProc();
			break;
		case "SEARCH":
			searchDevice();
			break;
		case "LIST":
			// The dialog is created on first use and reused afterwards.
			if (ListDialog.listDialog == null) {
				new ListDialog();
				ListDialog.listDialog.setMyTitle("センサ一覧");
			}
			ListDialog.listDialog.updateList();
			ListDialog.listDialog.setVisible(true);
			break;
		case "LOG":
			loggerDialog.logDlog.setVisible(true);
			break;
		case "TYPE":
			ctrl.setSensorNumberComboBox();
			break;
		case "SENSOR_REGIST":
			// The widgets are read here on the event thread before the command is queued. The
			// sensor number comes from SensorNumList, and the type code is the combo index plus
			// one.
			ctrl.setRegistData(SensorNumList[comboBox_Num.getSelectedIndex()], comboBox_Type.getSelectedIndex() + 1, textSensorName.getText());
			// Starts the 30-second countdown shown by the progress bar and by any progress toast.
			countDownTime = countDownMax * 10;
			runCommand(e.getActionCommand());
			break;
		case "SENSOR_DELETE":
			ctrl.selectedSensorNumber = SensorNumList[comboBox_Num.getSelectedIndex()];
			runCommand(e.getActionCommand());
			break;
		case "REMOTE_REGIST":
			ctrl.remoconRegName = textRemoteName.getText();
			ctrl.remoconRegNumber = comboBox_Remote.getSelectedIndex();
			runCommand(e.getActionCommand());
			break;
		case "REMOTE_DELETE":
			ctrl.remoconRegDelNumber = comboBox_Remote.getSelectedIndex();
			runCommand(e.getActionCommand());
			break;
		case "CHANNEL":
			if (ChannelSelectDialog.chslctDlg == null) {
				new ChannelSelectDialog();
				ChannelSelectDialog.chslctDlg.setMyTitle("チャンネル選択");
			}
			ChannelSelectDialog.chslctDlg.setRadioButton();
			ChannelSelectDialog.chslctDlg.setProgressBar();
			ChannelSelectDialog.chslctDlg.setVisible(true);
			// The scan runs while the dialog is open; selectedChannelResProcess stops it.
			runCommand("SCAN_START");
			break;
		case "PASSWORD":
			changePassword();
			break;
		case "MAIL_CHECK":
			checkMail();
			break;
		case "FIRMWARE":
			uploadFirmware();
			break;
		// REGIST_CANCEL, ARM, DISARM, LED, BUZZER, RF_RESET, MAIL_TX and MAIL_RX go straight to
		// the polling thread.
		default:
			runCommand(e.getActionCommand());
			break;
		}
	}

	/**
	 * 本体へのコマンドをポーリングのスレッドで実行する（ポーリングと重ならない）
	 */
	private void runCommand(final String command) {
		// Delay 0 queues the task behind any task already running on the Timer thread.
		CtrlMhsx.PollingTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					doCommand(command);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}, 0);
	}

	/**
	 * Runs on the polling Timer thread, through runCommand.
	 */
	private void doCommand(String command) {
		switch (command) {
		case "SENSOR_REGIST":
			// オーナー確認の後、ポーリングがSET REGIST:SENSORを送る
			ctrl.setRegist = true;
			ctrl.pollingStatus = Polling.GET_OWNER;
			break;
		case "REGIST_CANCEL":
			ctrl.setMhsxSensorRegistCancel();
			break;
		case "SENSOR_DELETE":
			ctrl.setMhsxSensorRegistDelete(ctrl.selectedSensorNumber);
			break;
		case "REMOTE_REGIST":
			ctrl.setMhsxRemoconRegist(ctrl.remoconRegNumber);
			break;
		case "REMOTE_DELETE":
			ctrl.setMhsxRemoconRegistDelete(ctrl.remoconRegDelNumber);
			break;
		case "ARM":
		case "DISARM":
			// ARM and DISARM then fall through into GET_OPMODE to read back the mode they set.
			if (command.equals("ARM")) {
				ctrl.setMhsxKeikai(0);
			} else {
				ctrl.setMhsxKaijyo();
			}
			// fall through：設定後のモードを読む
		case "GET_OPMODE":
			// On a false result, mainStatus is left unchanged.
			if (ctrl.doCommand(SettingMhsx.selIdx, CtrlMhsx.CmdType.GET_OPMODE)) {
				// 画面は警戒ビットを表示する（リモコンの警戒・解除もこのビットを変える）ので、読んだモードを写す
				SettingMhsx.mainStatus = SettingMhsx.opmode == 1 ? SettingMhsx.mainStatus | SettingMhsx.mainWatching : SettingMhsx.mainStatus & ~SettingMhsx.mainWatching;
			}
			break;
		case "SCAN_START":
			ctrl.setMhsxScan("START");
			break;
		case "SCAN_STOP":
			ctrl.setMhsxScan("STOP");
			break;
		case "LED":
			ctrl.setMhsxLED(1);
			break;
		case "BUZZER":
			ctrl.setMhsxBUZZ(9);
			break;
		case "RF_RESET":
			ctrl.setMhsxReset();
			break;
		case "MAIL_TX":
			ctrl.setMhsxMailTxTest();
			break;
		case "MAIL_RX":
			ctrl.setMhsxMailRxTest();
			break;
		case "MASTER_RESET":
			// Only sets the polling state; doPolling acts on it on a later poll.
			ctrl.pollingStatus = Polling.MASTER_RESET;
			break;
		case "PORT_CLOSE":
			// If closing the port fails, programEndFlag lets the main timer exit at once instead
			// of waiting for the event receiver.
			if (!ctrl.setMhsxPortClose()) programEndFlag = true;
			break;
		}
	}

	/**
	 * ポーリング（1秒毎）
	 */
	private void polling() {
		// Normal polling runs only when it is enabled and no UDP page transfer is in progress. An
		// idle, connected device is then asked for events.
		if (SettingMhsx.PollingTimerFlag && !SettingMhsx.isRunningUdpProcess) {
			if (mhsxConnectionFlag && ctrl.pollingStatus == Polling.NONE) {
				ctrl.pollingStatus = Polling.GET_EVENT;
			}
			ctrl.doPolling();
		} else if (mhsxConnectionFlag && !SettingMhsx.isRunningUdpProcess && CtrlMhsx.isreciveEvent(SettingMhsx.selIdx)) {
			// 本体が登録を待つ間はポーリングが止まるので、イベントだけを読む（登録の終了が画面のカウントダウンより遅れても読む）
			ctrl.procEvent();
		}
	}

	private void pollingOn() {
		// polling() calls doPolling only with the flags in this state.
		SettingMhsx.isRunningUdpProcess = false;
		SettingMhsx.PollingTimerFlag = true;
	}

	/**
	 * メインタイマー（100ms毎）
	 */
	private void mainTimerProc() {
		// Counts down one per tick and stops at 0; for example, 300 reaches 0 after 30 s, and the
		// progress bar is then hidden.
		if (countDownTime > 0) countDownTime--;
		progressBar.setValue(countDownTime);
		progressBar.setVisible(countDownTime > 0);
		if (toast != null) {
			if (toastProgress) toast.setProgressValue(countDownTime);
			// The toast closes on the first tick at or after toastEnd.
			if (System.currentTimeMillis() >= toastEnd) clearDialog();
		}
		if (ChannelSelectDialog.chslctDlg != null) ChannelSelectDialog.chslctDlg.setChannelDisp();
		// A finished mail receive check is reported here, on the event thread.
		if (Mail.mail.resReadFromMailServerFl()) showMailResult(Mail.mail.resReadFromMailServer());
		// Every tenth tick, that is, once a second.
		if (++tick % 10 == 0) {
			showStatus();
			if (mhsxConnectionFlag && setmhsx.chkMasterReset()) runCommand("MASTER_RESET");
			if (ListDialog.listDialog != null && ListDialog.listDialog.isShowing()) ListDialog.listDialog.updateList();
		}
		// 終了（本体の解放とイベント受信の停止を待つ）
		if (programEndFlag || (closing && ctrl.eventRec != null && ctrl.eventRec.isStopped())) {
			setmhsx.writeConfig();
			System.exit(0);
		}

		// The state is read and reset to MAIN_IDLE, so each state posted by setMainState is
		// handled on one tick only.
		_MainTimerState state = mainTimerState;
		if (state == _MainTimerState.MAIN_IDLE) return;
		mainTimerState = _MainTimerState.MAIN_IDLE;
		switch (state) {
		case MAIN_PROCESS_READ_DBASE_RESPONSE:
			// A base page response leads to login when not yet logged in, to connect when logged
			// in but not connected, and otherwise marks the end of a write, so polling resumes.
			if (!confirmedPasswordFlag) {
				login();
			} else if (!mhsxConnectionFlag) {
				connect();
			} else {
				pollingOn();			// 書き込み完了
			}
			break;
		case MAIN_CONNECT_DONE:
			// The event receiver starts and GET_OPMODE is queued; polling is then held off while
			// the sensor and remote page is read.
			mhsxConnectionFlag = true;
			ctrl.startEventReceiver();
			runCommand("GET_OPMODE");
			SettingMhsx.isRunningUdpProcess = true;
			setmhsx.getMhsxDbase(_SettingPage.PAGE_SENSOR_REMOTE);
			break;
		case MAIN_PROCESS_READ_DATAS_RESPONSE:
			processDatas();
			break;
		case MAIN_READ_MHSX_STATUS:
			clearDialog();
			SettingMhsx.isRunningUdpProcess = true;
			// After a finished registration, the new name is written; otherwise the current sensor
			// page is read again.
			if (ctrl.isMhsxRegistDone()) {
				ctrl.clearRegistDoneFl();
				writeName();
			} else {
				setmhsx.startIpSetting(_SettingPage.PAGE_SENSOR_REMOTE_NOW, SettingMhsx.CODE0_READ_SENSOR_NOW, 0);
			}
			break;
		case MAIN_PROCESS_MHSX_STATUS_RESPONSE:
			setmhsx.settingStatusDataers();
			pollingOn();
			break;
		case MAIN_WRITE_DBASE_BASE:
			setmhsx.setMhsxDbase(_SettingPage.PAGE_BASE);
			break;
		case MAIN_SENSOR_REGISTRATION_ERROR:
			clearDialog();
			setErrorDialog("エラー", "センサの種類が違います。", "選択した種類のセンサを登録してください。");
			break;
		case MAIN_OCCUPIED_ERROR:
			stopByError("他のパソコンが本体に接続しています。", "接続しているパソコンで接続を終了してください。");
			break;
		case MAIN_CONNECTION_ERROR:
			stopByError("本体に接続できませんでした。", "本体の電源とネットワークを確認してください。");
			break;
		case MAIN_TCP_CONNECTION_ERROR:
			stopByError("本体へのコマンド送信に失敗しました。", "本体の電源とネットワークを確認してください。");
			break;
		case MAIN_UDP_CLIENT_SOCKET_ERROR:
			stopByError("設定の送信に失敗しました。", "ネットワークを確認してください。");
			break;
		case MAIN_UDP_SERVER_SOCKET_ERROR:
			stopByError("イベントを受信できません。", "イベント受信ポートを確認してください。");
			break;
		case MAIN_ERROR_AT_READ_DBASE:
			stopByError("本体から設定の応答がありません。", "本体の電源とネットワークを確認してください。");
			break;
		default:
			break;
		}
	}

	private void stopByError(String heading, String body) {
		setErrorDialog("エラー", heading, body);
		// With both flags off, polling stops and only the error dialog remains.
		SettingMhsx.PollingTimerFlag = false;
		SettingMhsx.isRunningUdpProcess = false;
	}

	private void showStatus() {
		lblDevice.setText(mhsxConnectionFlag ? SettingMhsx.selModel + "  ID: " + changeMACAddressToID(SettingMhsx.selMac) : "未接続");
		lblBuild.setText("ビルド: " + SettingMhsx.build);
		lblModule.setText("モジュール: " + SettingMhsx.module);
		// Shows '-' while disconnected; otherwise the label is chosen by the watching bit.
		lblOpMode.setText("動作モード: " + (mhsxConnectionFlag ? opModeName[(SettingMhsx.mainStatus & SettingMhsx.mainWatching) != 0 ? 1 : 0] : "-"));
	}

	/**
	 * 名称・メールページの読み込み（9ページ）と、登録した名称のページの書き込み
	 */
	private void processDatas() {
		// A non-null writeMailDataPageList selects write mode: one listed page is written per
		// response, indexed by writeMailDataCnt, which this method only reads. When the count
		// reaches the list length, the list is cleared and the device status is read. Otherwise
		// pages 0 to PAGE_NAME_AND_MAIL_MAX - 1 are read the same way, then the data is applied
		// and polling resumes.
		int[] pages = setmhsx.writeMailDataPageList;
		if (pages != null) {
			if (SettingMhsx.writeMailDataCnt < pages.length) {
				setmhsx.startIpSetting(_SettingPage.PAGE_NAME_AND_MAIL, SettingMhsx.CODE0_WRITE_BLOCK, pages[SettingMhsx.writeMailDataCnt]);
			} else {
				setmhsx.writeMailDataPageList = null;
				setMainState(_MainTimerState.MAIN_READ_MHSX_STATUS);
			}
		} else if (SettingMhsx.writeMailDataCnt < SettingMhsx.PAGE_NAME_AND_MAIL_MAX) {
			setmhsx.startIpSetting(_SettingPage.PAGE_NAME_AND_MAIL, SettingMhsx.CODE0_READ_BLOCK, SettingMhsx.writeMailDataCnt);
		} else {
			setmhsx.settingDataers();
			pollingOn();
		}
	}

	// 登録したセンサ・リモコンの名称をJISで本体の名称ページへ書く
	private void writeName() {
		int slot;
		String name;
		// A non-negative sensor ID means a sensor was registered; otherwise a remote was.
		if (ctrl.getSetSensorID() >= 0) {
			slot = ctrl.selectedSensorNumber;
			name = ctrl.selectedSensorName;
			SettingMhsx.mhsxCfg.setSensorName(slot);
		} else {
			slot = ctrl.remoconRegNumber + 16;		// リモコン名は16番目の名称から
			name = ctrl.remoconRegName;
			SettingMhsx.mhsxCfg.setRemoteName(ctrl.remoconRegNumber);
		}
		// Example: remote index 2 writes slot 18, and sensor 5 writes slot 5. The JIS-encoded name
		// is packed into the send data, and the posted state then runs processDatas.
		SettingMhsx.sendCfg.sensorName[slot] = SettingMhsx.mhsxCfg.convertLocalToJIS(name);
		SettingMhsx.sendCfg.setMailAndNameToData();
		setMainState(_MainTimerState.MAIN_PROCESS_READ_DATAS_RESPONSE);
	}

	private void searchDevice() {
		// The search blocks, so it runs on its own thread; the result is shown back on the event
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final int num = ctrl.searchMhsx(searchAddrList);
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						if (num == 0) {
							setErrorDialog("検索", "本体が見つかりませんでした。", "本体の電源とネットワークを確認してください。");
						} else {
							showSelectDevice();
						}
					}
				});
			}
		}).start();
	}

	private void showSelectDevice() {
		selDev = new SelectDevice();
		selDev.setTitle("本体の選択");
		// OK starts disabled; a negative index from getIndex is ignored.
		selDev.okButton.setEnabled(false);
		selDev.okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int idx = selDev.getIndex();
				if (idx < 0) return;
				selDev.dispose();
				selectDevice(idx);
			}
		});
		selDev.cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selDev.dispose();
			}
		});
		selDev.setVisible(true);
	}

	// 選んだ本体の基本設定を読み、ログインへ進む
	private void selectDevice(int idx) {
		MHSx dev = ctrl.mhsx[idx];
		// Each newly selected device must log in again, so both login flags are cleared before its
		// base page is read.
		SettingMhsx.selIdx = idx;
		SettingMhsx.selIp = dev.getIp();
		SettingMhsx.selMac = dev.getMac();
		SettingMhsx.selModel = dev.getModel();
		SettingMhsx.interfaceIp = ifInfo.getInterfaceAddress(SettingMhsx.selIp);
		SettingMhsx.mhsxErrorFlag = false;
		confirmedPasswordFlag = false;
		forcePasswordChange = false;
		setmhsx.getMhsxDbase(_SettingPage.PAGE_BASE);
	}

	private void login() {
		if (SettingMhsx.mhsxcfgdb.barrier.PassWord.length() == 0) {
			// パスワード未設定の本体は、先にパスワードを設定する
			forcePasswordChange = true;
			changePassword();
			return;
		}
		final ConfirmPwd cpwd = new ConfirmPwd();
		cpwd.okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cpwd.dispose();
				// The ID is compared, ignoring case, with the last eight MAC characters from
				// changeMACAddressToID; the password must match exactly.
				if (cpwd.getInputID().equalsIgnoreCase(changeMACAddressToID(SettingMhsx.selMac))
						&& String.valueOf(cpwd.getInputPassword()).equals(SettingMhsx.mhsxcfgdb.barrier.PassWord)) {
					confirmedPasswordFlag = true;
					connect();
				} else {
					// エラーを閉じてから入力し直す
					showError("エラー", "IDまたはパスワードが違います。", "もう一度入力してください。").okButton.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							login();
						}
					});
				}
			}
		});
		cpwd.setVisible(true);
	}

	// オーナーを確認して接続する（SET OWNER、GET VERはポーリングが送る）
	private void connect() {
		SettingMhsx.mhsxSearchFlag = true;
		// False means another PC is connected to the device.
		if (!ctrl.connectMhsx()) {
			setMainState(_MainTimerState.MAIN_OCCUPIED_ERROR);
			return;
		}
		// A pending SET_OWNER step is kept; otherwise polling starts by reading the version.
		if (ctrl.pollingStatus != Polling.SET_OWNER) {
			ctrl.pollingStatus = Polling.GET_VER;
		}
		pollingOn();
	}

	private void changePassword() {
		final ChangePwd cpwd = new ChangePwd();
		cpwd.okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String pwd = cpwd.getInputPassword();
				// Accepts 4 to 12 characters, entered the same way twice. On failure the dialog
				// stays open for another try.
				if (pwd.length() < 4 || pwd.length() > 12 || !pwd.equals(cpwd.getInputPassword1())) {
					setErrorDialog("エラー", "パスワードを変更できません。", "英数字４〜１２文字を２回同じに入力してください。");
					return;
				}
				cpwd.dispose();
				SettingMhsx.mhsxcfgdb.barrier.PassWord = pwd;
				// Polling is held off while the base page with the new password is written.
				SettingMhsx.isRunningUdpProcess = true;
				setmhsx.setMhsxDbase(_SettingPage.PAGE_BASE);
			}
		});
		cpwd.setVisible(true);
	}

	// このパソコンからメール受信サーバーへの接続を確認する
	private void checkMail() {
		MHsxCfgDBase.MailDataBase mail = SettingMhsx.mhsxcfgdb.mail;
		// Copies the device's mail settings into the tmp_ fields, which checkMailParameter
		// inspects if the test fails.
		tmp_userID = mail.userID;
		tmp_passWord = mail.passWord;
		tmp_rxSvName = mail.rxSvName;
		tmp_imapFlag = mail.imapFlag;
		tmp_mailPassword = mail.mailPassword;
		tmp_mailCommand0 = mail.mailCommand0;
		tmp_mailToFrom = mail.mailToFrom;
		mailRecTest = true;
		Mail.mail.readFromMailServer();
	}

	private void showMailResult(int res) {
		// 1 means connected. Any other value reports the first missing setting, in the order user
		// ID, password, server, or else a general hint.
		if (res == 1) {
			setToast("完了", "受信サーバーに接続しました。", 24, 5, false);
			return;
		}
		String body = "メール基本設定項目の内容を確認してください。";
		switch (checkMailParameter()) {
		case MAIL_ERROR.NO_USER_ID:
			body = "ユーザーIDが設定されていません。";
			break;
		case MAIL_ERROR.NO_PASSWORD:
			body = "パスワードが設定されていません。";
			break;
		case MAIL_ERROR.NO_RX_SERVER:
			body = "受信サーバーが設定されていません。";
			break;
		}
		setErrorDialog("エラー", "受信サーバーに接続出来ませんでした。", body);
	}

	private void uploadFirmware() {
		JFileChooser chooser = new JFileChooser();
		// Cancelling the chooser does nothing.
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
		File file = chooser.getSelectedFile();
		SettingMhsx.uploadFileName = file.getPath();
		SettingMhsx.uploadFileLength = file.length();
		SettingMhsx.ftpUpload(file.getPath());
	}

	// 終了：接続中なら本体を解放し、イベント受信の停止を待つ
	private void closeProgram() {
		closing = true;
		// A connected device is released on the polling thread first; otherwise the next tick
		// exits.
		if (mhsxConnectionFlag) {
			runCommand("PORT_CLOSE");
		} else {
			programEndFlag = true;
		}
	}

	public void setMainState(_MainTimerState state) {
		mainTimerState = state;
	}

	private static void onEdt(Runnable r) {
		// Runs at once on the event thread and queues the work from any other thread, so these
		// dialog methods can be called from the polling thread.
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}

	/**
	 * 自動で閉じるメッセージ（progressがtrueなら登録の残り時間を表示）
	 */
	public void setToast(final String title, final String message, final int fontSize, final int seconds, final boolean progress) {
		onEdt(new Runnable() {
			@Override
			public void run() {
				// A new toast replaces any open one; for example, seconds = 5 closes it on the
				// first tick at least 5000 ms later.
				if (toast != null) toast.dispose();
				toast = new MyToastDialog(title, message, fontSize);
				toast.setProgressBar(progress);
				toast.setProgressValuMax(countDownMax * 10);
				toastProgress = progress;
				toastEnd = System.currentTimeMillis() + seconds * 1000L;
				toast.setVisible(true);
			}
		});
	}

	public void clearDialog() {
		onEdt(new Runnable() {
			@Override
			public void run() {
				if (toast != null) toast.dispose();
				toast = null;
			}
		});
	}

	public void setErrorDialog(final String title, final String heading, final String body) {
		onEdt(new Runnable() {
			@Override
			public void run() {
				showError(title, heading, body);
			}
		});
	}

	private MyMessageDialog showError(String title, String heading, String body) {
		final MyMessageDialog dlg = new MyMessageDialog();
		dlg.setMyTitle(title);
		dlg.setMyMessage(heading);
		dlg.setMyMessage1(body);
		dlg.cancelButton.setVisible(false);
		dlg.okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dlg.dispose();
			}
		});
		dlg.setVisible(true);
		return dlg;
	}

	public void setBuzzer(boolean on) {
		ctrl.setMhsxBUZZ(on);
	}

	/**
	 * センサからの通知：無通知カウンタを戻し、サウンド設定があれば種類の音を鳴らす
	 */
	public void setVoiceNotification(int n) {
		MHsxCfgDBase.Sensor sensor = SettingMhsx.mhsxcfgdb.sensor[n];
		sensor.IntervalTimer = 0;
		// IntervalTimer is reset on every notification. A sound plays only if sound is enabled for
		// the sensor and its magnet-change status bit is set.
		if (!sensor.Sound || (sensor.status & SettingMhsx.sensorStatusMagnetChg) == 0) return;
		if (sensor.Type == _Sensor_Type.ST_CRESCENT.ordinal() || sensor.Type == _Sensor_Type.ST_CRESCENT_ALONE.ordinal()) {
			setSoundPlay(n, _SoundType.SOUND_WINDOW_UNLOCK, false);
		} else if (sensor.Type == _Sensor_Type.ST_WINDOW_ALONE.ordinal()) {
			setSoundPlay(n, _SoundType.SOUND_WINDOW_OPEN, false);
		} else if (sensor.Type == _Sensor_Type.ST_DOOR.ordinal()) {
			// Door sensors 0 and 1 have their own sounds; other doors share one.
			setSoundPlay(n, n == 0 ? _SoundType.SOUND_DOOR_0_UNLOCK : n == 1 ? _SoundType.SOUND_DOOR_1_UNLOCK : _SoundType.SOUND_DOOR_UNLOCK, false);
		}
	}

	public static void setSoundPlay(int id, _SoundType type, boolean repeat) {
		playSound(type.file, repeat);
	}

	public static void setSoundReport() {
		playSound(soundReport, false);
	}

	/**
	 * Synchronized with setSoundPlayStopAll, so the list is not changed while it is being stopped
	 * and cleared. repeat passes LOOP_CONTINUOUSLY, otherwise 0.
	 */
	private static synchronized void playSound(String file, boolean repeat) {
		soundPlayEnd = false;
		playSounds.add(new PlaySound(soundFolder + file, repeat ? Clip.LOOP_CONTINUOUSLY : 0, 1.0));
	}

	public static synchronized void setSoundPlayStopAll() {
		for (PlaySound sound : playSounds) {
			sound.stopAlarmSound();
		}
		playSounds.clear();
	}

	public static void recSoundPlayEnd() {
		soundPlayEnd = true;
	}

	public static boolean isRecSoundPlayEnd() {
		return soundPlayEnd;
	}

	public void selectedChannelResProcess(_MyDialogKey key) {
		if (key == _MyDialogKey.DLOG_KEY_OK) {
			// 選んだチャンネルを保持し、スキャン停止の応答で本体へ書き込む
			ChannelSelectDialog.chslctDlg.getRadioButtonStatus();
			runCommand("SCAN_STOP");
		}
	}

	public String getSensorType1(int n) {
		int type = SettingMhsx.mhsxcfgdb.sensor[n].Type;
		_Sensor_Type[] types = _Sensor_Type.values();
		// Type 0 or a code outside the enum shows the ST_NONE label.
		return (type > 0 && type < types.length) ? types[type].label : _Sensor_Type.ST_NONE.label;
	}

	public String getRssiJudgement(int n) {
		int rssi = SettingMhsx.sensorRssi.getRssiAvrgValue(n);
		// Adds a weak mark when the average is flagged low.
		return SettingMhsx.sensorRssi.isRssiAvrgLow(n) ? rssi + " 弱" : String.valueOf(rssi);
	}

	public String convertJisToLocal(String s) {
		return SettingMhsx.mhsxCfg.convertJisToLocal(s);
	}

	public int checkMailParameter() {
		// The fields are checked in this order, so only the first empty one is reported.
		if (tmp_userID.length() == 0) return MAIL_ERROR.NO_USER_ID;
		if (tmp_passWord.length() == 0) return MAIL_ERROR.NO_PASSWORD;
		if (tmp_rxSvName.length() == 0) return MAIL_ERROR.NO_RX_SERVER;
		return MAIL_ERROR.NO_ERROR;
	}

	// ID：MACアドレスの下8桁（大文字）
	public String changeMACAddressToID(String mac) {
		// Example: 00-1a-2b-3c-4d-5e becomes 001A2B3C4D5E, then 2B3C4D5E. Only hyphens are
		// removed, and a value of eight characters or fewer is kept whole.
		String id = mac.replace("-", "").toUpperCase();
		return id.length() > 8 ? id.substring(id.length() - 8) : id;
	}

	/**
	 * 種類のセンサ番号（ドア0-1、その他2-31）を表示は1から始めて作る
	 */
	public DefaultComboBoxModel<String> setSensNumByType(int typeIndex) {
		// typeIndex is the combo index, so plus one gives the ordinal; door is index 3.
		boolean door = (typeIndex + 1 == _Sensor_Type.ST_DOOR.ordinal());
		int first = door ? 0 : 2;
		int last = door ? 1 : SettingMhsx.MH02X_SENSOR_NUM_MAX - 1;
		// Example for a non-door type: sensor numbers start at 2 and are shown from 3.
		// SensorNumList is replaced on each call.
		SensorNumList = new int[last - first + 1];
		DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>();
		for (int i = 0; i < SensorNumList.length; i++) {
			SensorNumList[i] = first + i;
			model.addElement(String.valueOf(first + i + 1));
		}
		return model;
	}

	public static void putStrToMonitor(String s) {
		// Does nothing until the log window's text area exists.
		if (textMHSXAloneMonitor != null) textMHSXAloneMonitor.append(s);
	}

	public static void setMonitorStr(String s) {
		putStrToMonitor(s);
	}

	// 本体から読んだパスワードはそのまま使う
	public static String getPassWordDecrypt(String s) {
		return s;
	}

	/**
	 * 起動：引数は検索先の本体アドレス（無ければブロードキャスト）
	 */
	public static void main(String[] args) {
		// Arguments are copied into the list of addresses to search, and the window is built on
		// the event thread.
		final ArrayList<String> addrList = new ArrayList<String>(Arrays.asList(args));
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					new SettingMHSX2(addrList).setVisible(true);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
