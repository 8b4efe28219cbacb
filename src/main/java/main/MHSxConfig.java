/*
 * Holds one device's settings as Java fields and converts them to and from fixed 256-byte frames
 * exchanged with a lower IO layer. getByteFromStruct builds an outgoing frame from the code0/code1
 * header plus a payload chosen by its data-type argument. setStructFromByte parses a reply by
 * switching on code0. Network and device settings map straight onto appCfg and barCfg. The sensor
 * table passes through the sensor buffer, and names and mail settings are spread over nine data
 * pages. The shared getpt cursor lets getString and setString walk those pages field by field. The
 * remaining helpers convert between strings, fixed-size code arrays and ISO-2022-JP text.
 */
package main;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * 機能：設定データ保持
 */

public class MHSxConfig
{

	/**  フラッシュROMデータ */
    public MH02X_APP_CONFIG appCfg = new MH02X_APP_CONFIG();            // アプリ設定
    public MH02X_DBASE_BARRIER barCfg = new MH02X_DBASE_BARRIER();      // 装置設定
    public MH02X_DBASE_SENSOR sensorCfg = new MH02X_DBASE_SENSOR();    // センサー設定

    /**
     * buffMax is the whole frame size. dataMax is 256 − 4 = 252, the payload that follows the
     * 4-byte code0/code1 header; sensor and each data page have that size. dataMax is computed
     * once from buffMax by the field initialiser, and the constructor sizes the arrays from it, so
     * changing buffMax later resizes nothing.
     */
    public int buffMax = 0x100;         // 送受信バッファサイズ
    public int dataMax = (buffMax-4) & 0xffff;
    /**
     * data holds pageMax pages of dataMax cells each, which is 9 × 252 = 2268 cells. code1 carries
     * the page index, and setStructFromByte unpacks names and mail settings only when page 8
     * (pageMax − 1) arrives.
     */
    public int pageMax = 9;            // ページ数
    /**
     * The two words of the frame header, each sent low byte first. setStructFromByte overwrites
     * both from every received frame. getByteFromStruct reads code1 as the page index for name and
     * mail blocks.
     */
    public int code0 = 0, code1 = 0;	// 制御コード
    public short binPageMax = 512;
    /**
     * Set to true by setStructFromByte after a full application-and-device settings reply has been
     * parsed.
     */
    public boolean isSetted = false;
    // 送受信データタイプ
    public SettingMhsx._DataType dataType = SettingMhsx._DataType.DATA_APP_AND_BARRIER;

    // 下位IOからの受信データ
    public int [] sensor;               // センサー処理用
    /**
     * sensor holds one 252-cell payload, of which setDataToSensorInfo uses the first 72 cells.
     * data holds all nine pages back to back, so page n starts at cell n × 252. Cells hold values
     * copied byte by byte from frames.
     */
    public int [] data;               	// 名称、メール内容データ用

    /**
     * Shared cursor. Each of the four pack and unpack methods resets it to 0. getString and
     * setString add their field width to it. Because callers pass getpt as the offset, each field
     * starts right after the previous one.
     */
    private int getpt;                  // sensor / data の読み書き位置

    // 実際に取り扱う文字情報
    public String sensorName[] = new String[SettingMhsx.MH02X_SENSOR_NUM_MAX];   // センサー名称
    public String remoteName[];                    // リモコン名称
    public String address;                        // 自分のメールアドレス
    public String userId, password;                // 送信サーバーユーザID
    public String txServer;                       // 送信(SMTP)サーバー
    public String txAuth;                         // 送信SMTPのauth設定
    public String rxServer, rxImap;               // 受信サーバー
    
    /**
     * One entry per recipient slot. The four flag arrays hold one-character strings ("0" or "1" by
     * the constructor's defaults), and each is packed into a single data cell.
     */
    public String mailTo[] = new String[SettingMhsx.MH02X_MAIL_TO_NUM_MAX];          // 送信先アドレス
    public String mailToChange[] = new String[SettingMhsx.MH02X_MAIL_TO_NUM_MAX];    // 送信先用電池交換
    public String mailToEmergency[] = new String[SettingMhsx.MH02X_MAIL_TO_NUM_MAX]; // 送信先用緊急
    public String mailToHtml[] = new String[SettingMhsx.MH02X_MAIL_TO_NUM_MAX];      // 送信先用HTML
    public String mailFromEna[] = new String[SettingMhsx.MH02X_MAIL_TO_NUM_MAX];     // 送信有効
    public String mailCommand0, mailCommand1;	// コマンド1,2
    public String mailPassword;                   // パスワード 

    // プログラム終了マーク用
    public int key;
    /**
     * checksum and length are 32-bit values kept in longs. When they are parsed, the top byte is
     * shifted as a long, so a received FF FF FF FF gives 4294967295 rather than −1.
     */
    public long checksum;
    public long length;

    /**
     * Four address octets as ints. setv and setIpAddr mask each octet to 0–255, and getv hands the
     * octet back as a byte for the frame.
     */
    class IP_ADDR
    {
        public int v[] = new int[4];		// IPアドレス
        
        public IP_ADDR() {
            this.initialize();
        }
        
        public void initialize() {
            for (int i = 0; i < 4; i++) {
                v[i] = 0;
            }
        }
        public void setv(int posi, byte data) {
            // The byte is masked, so a byte of −64 (bit pattern 0xC0) is stored as 192.
            v[posi] = data & 0xff;
        }
        public byte getv(int posi) {
            // The value is narrowed back to a signed byte: 192 returns −64, which writes the bit
            // pattern 0xC0 into the frame.
            return (byte)(v[posi] & 0xff);
        }
        
        public String getIpAddr() {
            String ipAddr = "";
            for (int i = 0; i < 4; i++) {
            	ipAddr += String.valueOf(v[i] & 0xff);
            	if ( i != 3 ) {
            		ipAddr += ".";
            	}
            }
            return ipAddr;
        }
        
        public void setIpAddr(String str) {
            // String.split drops trailing empty strings, so "1.2.3." yields three parts and is
            // ignored like any count other than four. A non-numeric part makes Integer.parseInt
            // throw NumberFormatException after the earlier octets were already written. "256" is
            // stored as 0 because of the mask.
            String[] temp = str.split("\\.");
            if ( temp.length == 4 ) { 
                for ( int i = 0; i < 4; i++ ) {
                    v[i] = Integer.parseInt(temp[i]) & 0xff;
                }
            }
        }
    }
    
    public class MAC_ADDR
    {
        /**
         * Six octets with the same setv/getv masking as IP_ADDR.
         */
        public int v[] = new int[6];
        
        public MAC_ADDR() {
            this.initialize();
        }
        public void initialize() {
            for( int i = 0; i < 6; i++ ) {
                v[i] = 0;
            }
        }
        public void setv(int posi, byte data) {
            v[posi] = data & 0xff;
        }
        public byte getv(int posi) {
            return (byte)(v[posi] & 0xff);
        }
        
        public String getMacAddr() {
            String macAddr = "";
            String hexStr = "";
            for (int i = 0; i < 6; i++) {
                // Integer.toHexString gives a single digit below 0x10, so such values are padded
                // with "0". For example {0,0x1A,0x2B,3,4,5} → "00-1a-2b-03-04-05", always
                // lowercase.
                hexStr = Integer.toHexString(v[i] & 0xff);
                if ( hexStr.length() < 2 ) {
                    macAddr += "0" + hexStr;
                    
                } else {
                    macAddr += hexStr;
                }
                if (i != 5) {
                    macAddr += "-";
                }
            }
            return macAddr;
        }
        public void setMacAddr(String str) {
            // Parts are parsed in base 16, so both the constructor's "0-0-0-0-0-0" and
            // "00-1A-2B-03-04-05" are accepted. Any count other than six parts leaves v unchanged.
            String[] temp = str.split("-");
            if (temp.length == 6) {
                for ( int i = 0; i < 6; i++ ) {
                    v[i] = Integer.parseInt(temp[i], 16) & 0xff;
                }
            }
        }
    }
    
    public class MH02X_APP_CONFIG implements Serializable
    {
        private static final long serialVersionUID = 20111019L;
        
        /**
         * Sizes NetBIOSName, and every name loop uses it, including the frame packing and parsing.
         * Changing it moves every later field in the frame.
         */
        int netBiosNameMax = 16;
        
        public IP_ADDR			MyIPAddr = new IP_ADDR();			/* 0x00 */
        public IP_ADDR			MyMask = new IP_ADDR();				/* 0x04 */
        public IP_ADDR			MyGateway = new IP_ADDR();			/* 0x08 */
        public IP_ADDR			PrimaryDNSServer = new IP_ADDR();	/* 0x0c */
        public IP_ADDR			SecondaryDNSServer = new IP_ADDR();	/* 0x10 */
        public IP_ADDR			DefaultIPAddr = new IP_ADDR();		/* 0x14 */
        public IP_ADDR			DefaultMask = new IP_ADDR();		/* 0x18 */
        public MAC_ADDR			MyMACAddr = new MAC_ADDR();			/* 0x1c */
        public int NetBIOSName[] = new int[netBiosNameMax];					/* 0x22 */
        public boolean Flags_bIsDHCPEnabled ;	/* 0x32 */
        public boolean Flags_bInConfigMode;				/* 0x32 */
        
        public MH02X_APP_CONFIG(){
        	
        }
        
        /**
         * Zeroes every address, the name cells and both flags. The outer constructor performs the
         * same resets inline rather than calling this method.
         */
        public void setDefault() { 
        	MyIPAddr.initialize(); 
        	MyMask.initialize();
        	MyGateway.initialize(); 
        	PrimaryDNSServer.initialize(); 
        	SecondaryDNSServer.initialize();
    		DefaultIPAddr.initialize(); 
    		DefaultMask.initialize();
    		MyMACAddr.initialize(); 
    		for(int i=0; i < netBiosNameMax; i++){
    			this.NetBIOSName[i] = 0;
    		}
    		Flags_bIsDHCPEnabled = false; 
    		Flags_bInConfigMode = false;
        }
        
        public String getNetBIOSNameA(){
            String buffer = "";
            for(int i=0; i < netBiosNameMax; i++){
                buffer += ( (char) NetBIOSName[i]); // 0x00もセット
            }
            return buffer;
        }
        public byte getNetBIOSName(int posi) {
            return (byte)(NetBIOSName[posi] & 0xff);
        }
        public void setNetBIOSName(int posi, int data) {
            // The value is cast to byte before it is stored in an int, so 0xC8 is kept as −56.
            // getNetBIOSName(int) and the & 0xff in getByteFromStruct turn it back into 0xC8.
            NetBIOSName[posi] = (byte)(data & 0xff);
        }
        public boolean getFlags_bIsDHCPEnabled() {
            return Flags_bIsDHCPEnabled;
        }
        public void setFlags_bIsDHCPEnabled(boolean value) {
            Flags_bIsDHCPEnabled = value;
        }
        public boolean getFlags_bInConfigMode() {
            return Flags_bInConfigMode;
        }
        public void setFlags_bInConfigMode(boolean value) {
            Flags_bInConfigMode = value;
        }
    }
    
    /**
     * Device settings block, placed in the frame right after the 51-byte network block. It holds
     * channel (1 byte), NetworkID (2 bytes, low first), key (12), SpecialBits (1), node name (16),
     * five one-byte values, a flag byte and the password (12), which is 50 bytes in all. Setters
     * mask to 8 bits, except NetworkID, which is masked to 16.
     */
    public class MH02X_DBASE_BARRIER implements Serializable
    {
        private static final long serialVersionUID = 20111019L;

        private int networkIdKeyMax = 12;
        private int nodeNameMax = 16;
        private int pwdMax = 12;
        
        public int Channel;
        public int NetworkID;
        public int NetworkIdKey[] = new int[networkIdKeyMax];
        
        public int SpecialBits = 0;
        public int NodeName[] = new int[nodeNameMax];
        
        public int OpMode;
        public int MailMode;
        public int NotifyTimer;
        public int ActiveChkInterval;
        public int MimamoriInterval;
        
        public boolean Flags_bIsSuppressWinOpen;
        public boolean Flags_bIsSuppressBuzzer;
        public boolean Flags_bIsSuppressBattLowMail;
        public boolean Flags_bIsChannelExtend;
        public boolean Flags_bIsNetworkIdFl;
        
        public int PassWord[] = new int[pwdMax];

        public MH02X_DBASE_BARRIER(){
        	
        }
        
        public void setDefault() { 
            this.Channel = 0; 
            this.NetworkID = 0;
            for(int i=0; i<networkIdKeyMax; i++) {
            	NetworkIdKey[i] = 0;
            }
        	this.SpecialBits = 0; 
        	for(int i=0; i<nodeNameMax; i++) {
        		this.NodeName[i] = 0;
        	}
        	this.OpMode = 0; 
        	this.MailMode = 0;
            this.NotifyTimer = 0;
            this.ActiveChkInterval = 0;
            this.MimamoriInterval = 0;
            this.Flags_bIsSuppressWinOpen = false;
            this.Flags_bIsSuppressBattLowMail = false;
            this.Flags_bIsChannelExtend = false;
            this.Flags_bIsNetworkIdFl = false;
        	for(int i=0; i<pwdMax; i++) {
        		PassWord[i] = 0;
        	}
        }

        public int getChannel(){
          return (Channel & 0xff);
        }
        /**
         * Keeps the low 8 bits, so 257 becomes 1.
         */
        public void setChannel(int channel){
        	Channel = channel & 0xff;
        }
        public int getNetworkID(){
          return (NetworkID & 0xffff);
        }
        public void setNetworkID(int networkID){
        	// Keeps the low 16 bits, so 0x12345 becomes 0x2345.
        	NetworkID = networkID & 0xffff;
        }
        public int getNetworkIdKey(int posi) {
        	return (NetworkIdKey[posi] & 0xff);
        }
        public void setNetworkIdKey(int posi, int data) {
        	NetworkIdKey[posi] = data & 0xff;
        }
        public int getSpecialBits(){
            return (SpecialBits & 0xff);
        }
        public void setSpecialBits(int specialBits){
        	SpecialBits = specialBits & 0xff;
        }
        public int getNodeName(int posi) {
        	return (NodeName[posi] & 0xff);
        }
        public void setNodeName(int posi, int data) {
        	NodeName[posi] = data & 0xff;
        }
        public int getOpMode(){
            return (OpMode & 0xff);
        }
        public void setOpMode(int opMode){
        	OpMode = opMode & 0xff;
        }
        public int getMailMode(){
            return (MailMode & 0xff);
        }
        public void setMailMode(int mailMode){
        	MailMode = mailMode & 0xff;
        }
        public int getNotifyTimer(){
            return (NotifyTimer & 0xff);
        }
        public void setNotifyTimer(int notifyTimer){
        	NotifyTimer	= notifyTimer & 0xff;    		
        }
        public int getActiveChkInterval(){
            return (ActiveChkInterval & 0xff);
        }
        public void setActiveChkInterval(int activeChkInterval) {
        	ActiveChkInterval = activeChkInterval & 0xff;
        }
        public int getMimamoriInterval() {
            return (MimamoriInterval & 0xff);
        }
        public void setMimamoriInterval(int mimamoriInterval) {
            MimamoriInterval = mimamoriInterval & 0xff;
        }
        public boolean getFlags_bIsSuppressWinOpen(){
            return Flags_bIsSuppressWinOpen;
        }
        public void setFlags_bIsSuppressWinOpen(boolean isSuppressWinOpen) {
        	Flags_bIsSuppressWinOpen = isSuppressWinOpen;
        }
        public boolean getFlags_bIsSuppressBattLowMail() {
            return Flags_bIsSuppressBattLowMail;
        }
        public void setFlags_bIsSuppressBattLowMail(boolean isSuppressBattLowMail) {
        	Flags_bIsSuppressBattLowMail = isSuppressBattLowMail;
        }
        public boolean getFlags_bIsSuppressBuzzer() {
            return Flags_bIsSuppressBuzzer;
        }
        public void setFlags_bIsSuppressBuzzer(boolean isSuppressBuzzer) {
        	Flags_bIsSuppressBuzzer = isSuppressBuzzer;
        }
        public boolean getFlags_bIsChannelExtend() {
            return Flags_bIsChannelExtend;
        }
        public void setFlags_bIsChannelExtend(boolean isChannelExtend) {
            Flags_bIsChannelExtend = isChannelExtend;
        }
        public boolean getFlags_bIsNetworkIdFl() {
            return Flags_bIsNetworkIdFl;
        }
        public void setFlags_bIsNetworkIdFl(boolean isNetworkIdFl) {
            Flags_bIsNetworkIdFl = isNetworkIdFl;
        }
        public int getPassWord(int posi) {
        	return (PassWord[posi] & 0xff);
        }
        public void setPassWord(int posi, int data) {
        	PassWord[posi] = data & 0xff;
        }
        
        public String getNetworkIDA() {
        	// Hex with no padding and no prefix, so 0x00AB gives "ab".
        	return Integer.toHexString(NetworkID & 0xffff);
        }
        public String getNetworkIdKeyA() {
            String networkIdKey = "";
    		for(int i=0; i < networkIdKeyMax; i++) {
    			networkIdKey += ( (char) NetworkIdKey[i]);
    		}
    		return networkIdKey;
        }
        public String getNodeNameA() {
            // Zero cells are skipped rather than ending the name, so {'A',0,'B',0,…} gives "AB".
            String nodeName = "";
            for(int i=0; i < nodeNameMax; i++) {
            	if (NodeName[i] != 0) {
                        nodeName += ( (char) NodeName[i]);
                }
            }
        	return nodeName;
        }
        /**
         * Keeps zero cells, so the result is always 12 characters. The outer getPassWord() stops
         * at the first zero instead.
         */
        public String getPassWordA() {
            String password = "";
            for(int i=0; i < pwdMax; i++) {
                password += ( (char) PassWord[i]);
            }
        	return password;
        }
    }
    
    /**
     * Per-slot Status and Type bytes for 32 slots, plus Sound and Mail as sensorMax/8 = 4 bytes
     * each (32 bits). setDataToSensorInfo and setSensorInfoToData move them in the order Status,
     * Type, Sound, Mail, which uses 72 cells.
     */
    public class MH02X_DBASE_SENSOR implements Serializable
    {
        private static final long serialVersionUID = 20111020L;
        
        int sensorMax = 32;
        
        public int Status[] = new int[sensorMax];
        public int Type[] = new int[sensorMax];
        public int Sound[] = new int[sensorMax/8];
        public int Mail[] = new int[sensorMax/8];
        
        public MH02X_DBASE_SENSOR() {
        	
        }
        
        public void setDefault() {
            for(int i=0; i<sensorMax; i++) {
                    Status[i] = 0;
                    Type[i] = 0;
            }
            for(int i=0; i<sensorMax/8; i++) {
                    Sound[i] = 0;
                    Mail[i] = 0;
            }
        }

        /**
         * Returns the masked value as a char, so 0x41 comes back as 'A'. Callers that need a
         * number must convert it.
         */
        public char getStatus(int posi) {
            return (char)(Status[posi] & 0xff);
        }
        public void setStatus(int posi, int data) {
            Status[posi] = data & 0xff;
        }
        public int getType(int posi) {
            return (Type[posi] & 0xff);
        }
        public void setType(int posi, int data) {
            Type[posi] = data & 0xff;
        }
        public int getSound(int posi) {
            return (Sound[posi] & 0xff);
        }
        public void setSound(int posi, int data) {
            Sound[posi] = data & 0xff;
        }
        public int getMail(int posi) {
            return  (Mail[posi] & 0xff);
        }
        public void setMail(int posi, int data) {
            Mail[posi] = data & 0xff;
        }
    }

    //---------------------------------------------------------------------
    //   コンストラクタ
    //---------------------------------------------------------------------
    public MHSxConfig()
    {
    	// Field initialisers have already run, so dataMax is 252 and pageMax is 9. This makes
    	// sensor 252 cells and data 2268 cells.
    	sensor = new int[dataMax];
    	for (int i=0; i < dataMax; i++) {
    		sensor[i] = 0;
    	}
    	data = new int[dataMax*pageMax];
    	for (int i=0; i < dataMax*pageMax; i++) {
    		data[i] = 0;
    	}
        // Addresses are reset by parsing strings through setIpAddr and setMacAddr, which leaves
        // every octet at 0.
        appCfg.MyIPAddr.setIpAddr("0.0.0.0");
        appCfg.MyMask.setIpAddr("0.0.0.0");
        appCfg.MyGateway.setIpAddr("0.0.0.0");
        appCfg.PrimaryDNSServer.setIpAddr("0.0.0.0");
        appCfg.SecondaryDNSServer.setIpAddr("0.0.0.0");
        appCfg.DefaultMask.setIpAddr("0.0.0.0");
        appCfg.DefaultIPAddr.setIpAddr("0.0.0.0");
        appCfg.MyMACAddr.setMacAddr("0-0-0-0-0-0");
        appCfg.Flags_bInConfigMode = false;
        appCfg.Flags_bIsDHCPEnabled = false;
        for (int i = 0; i < appCfg.netBiosNameMax; i++) {
            appCfg.NetBIOSName[i] = 0;
        }
    	// Every device value is cleared except Flags_bIsSuppressBuzzer, which starts true. A
    	// device frame built before any reply arrives therefore carries the
    	// MH02X_BAR_SuppressBuzzer bit.
    	barCfg.Channel = 0; 
        barCfg.ActiveChkInterval = 0;
    	barCfg.MailMode = 0;
    	barCfg.MimamoriInterval = 0;
        barCfg.NetworkID = 0;
        for (int i = 0; i < barCfg.networkIdKeyMax; i++) {
            barCfg.NetworkIdKey[i] = 0;
        }
    	barCfg.SpecialBits = 0;
        for (int i = 0; i < barCfg.nodeNameMax; i++) {
            barCfg.NodeName[i] = 0;
        }
        barCfg.Flags_bIsSuppressWinOpen = false;
        barCfg.Flags_bIsSuppressBuzzer = true;
        barCfg.Flags_bIsSuppressBattLowMail = false;
        barCfg.Flags_bIsChannelExtend = false;
        barCfg.Flags_bIsNetworkIdFl = false;
        for (int i = 0; i < barCfg.pwdMax; i++) {
            barCfg.PassWord[i] = 0;
        }
        for (int i = 0; i < sensorCfg.sensorMax; i++) {
            sensorCfg.Status[i] = 0;
            sensorCfg.Type[i] = 0;
        }
        sensorCfg.Sound[0] = 0;
        sensorCfg.Sound[1] = 0;
        sensorCfg.Mail[0] = 0;
        sensorCfg.Mail[1] = 0;
        
        key = 0; checksum = 0; length = 0;
        
        // 文字情報
        for( int i=0; i < SettingMhsx.MH02X_SENSOR_NUM_MAX; i++ ) {
        	sensorName[i] = "";
        }
        // txAuth starts as "1" and rxImap as "0". Per recipient, mailToChange and mailFromEna
        // start as "1" and the other flags as "0". Each one-character string fills its one-cell
        // field when setMailAndNameToData packs it. Empty strings give all-zero fields.
        address = ""; userId = ""; password = "";
        txServer = "";
        txAuth   = "1";
        rxServer = ""; rxImap = "0";
        for( int i=0; i < SettingMhsx.MH02X_MAIL_TO_NUM_MAX; i++ ) {
        	mailTo[i] = "";
        	mailToChange[i] = "1";
            mailToEmergency[i] = "0";
        	mailToHtml[i] = "0";
            mailFromEna[i] = "1";
        }
        mailCommand0 = "";
        mailCommand1 = "";
        mailPassword = "";
    }
    
    public byte[] getByteFromStruct(SettingMhsx._DataType dataType)
    {
        // Returns a new 256-byte frame. Its payload is chosen by the dataType argument, not by the
        // dataType field. The network-and-device type fills 4 + 51 + 50 = 105 bytes. Sensor types
        // fill all 256. A name/mail page fills 256, or only the 4-byte header when code1 is 9 or
        // more. The end-mark type fills 4 + 9 = 13 bytes. Unwritten bytes stay 0.
        byte[] buf = new byte [buffMax];
    	int p = 0;

    	//送信データバッファ
    	for (int i = 0; i < buffMax; i++) {
            buf[i] = 0;	// 初期値
        }

        //制御コード
        buf[p++] = (byte) ((code0 % 0x100) & 0xff);
        buf[p++] = (byte) ((code0 / 0x100) & 0xff);
        buf[p++] = (byte) ((code1 % 0x100) & 0xff);
        buf[p++] = (byte) ((code1 / 0x100) & 0xff);

        //タイプ別にデータを分ける
        switch (dataType) {
        case DATA_APP_AND_BARRIER:
            //感知器設定上位からの設定情報
            for( int i=0; i < 4; i++ ) {
                // The order must match the parsing in setStructFromByte exactly: seven addresses,
                // MAC, 16 name cells, then one flag byte.
                buf[p++] = appCfg.MyIPAddr.getv(i);
            }
            for(int i=0; i < 4; i++ ) {
                buf[p++] = appCfg.MyMask.getv(i);
            }
            for(int i=0; i < 4; i++ ) {
                buf[p++] = appCfg.MyGateway.getv(i);
            }
            for(int i=0; i < 4; i++ ) {
                buf[p++] = appCfg.PrimaryDNSServer.getv(i);
            }
            for(int i=0; i < 4; i++ ) {
                buf[p++] = appCfg.SecondaryDNSServer.getv(i);
            }
            for(int i=0; i < 4; i++ ) {
                buf[p++] = appCfg.DefaultIPAddr.getv(i);
            }
            for(int i=0; i < 4; i++ ) {
                buf[p++] = appCfg.DefaultMask.getv(i);
            }
            for(int i=0; i < 6; i++ ) {
                buf[p++] = appCfg.MyMACAddr.getv(i);
            }
            for(int i=0; i < appCfg.netBiosNameMax; i++ ) {
                buf[p++] = (byte)(appCfg.NetBIOSName[i] & 0xff);
            }
            // The two flags are ORed into one byte. With both true the byte is
            // MH02X_APP_DHCEnabled | MH02X_APP_DConfigMode, and setStructFromByte tests the same
            // bits.
            int temp = 0;
            if (appCfg.getFlags_bIsDHCPEnabled()) {
                temp |= SettingMhsx.MH02X_APP_DHCEnabled;
            }
            if (appCfg.getFlags_bInConfigMode()) {
                temp |= SettingMhsx.MH02X_APP_DConfigMode;
            }
            buf[p++] = (byte) (temp & 0xff);

            //装置設定
            buf[p++] = (byte) (barCfg.Channel & 0xff);
            // NetworkID goes low byte first, so 0x1234 is sent as 34 12.
            buf[p++] = (byte) ((barCfg.NetworkID % 0x100) & 0xff);
            buf[p++] = (byte) ((barCfg.NetworkID / 0x100) & 0xff);
            for(int i=0; i<barCfg.networkIdKeyMax; i++) {
            	buf[p++] = (byte) (barCfg.NetworkIdKey[i] & 0xff);
            }
            buf[p++] = (byte) (barCfg.SpecialBits & 0xff);
            for(int i=0; i<barCfg.nodeNameMax; i++) {
            	buf[p++] = (byte) (barCfg.NodeName[i] & 0xff);
            }
            buf[p++] = (byte) (barCfg.OpMode & 0xff);
            buf[p++] = (byte) (barCfg.MailMode & 0xff);
            buf[p++] = (byte) (barCfg.NotifyTimer & 0xff);
            buf[p++] = (byte) (barCfg.ActiveChkInterval & 0xff);
            buf[p++] = (byte) (barCfg.MimamoriInterval & 0xff);
            // The five device flags are packed into a single byte, using the same masks
            // setStructFromByte tests.
            temp = 0;
            if (barCfg.Flags_bIsSuppressWinOpen) {
                temp |= SettingMhsx.MH02X_BAR_SuppressWinOpen;
            }
            if (barCfg.Flags_bIsSuppressBuzzer) {
                temp |= SettingMhsx.MH02X_BAR_SuppressBuzzer;
            }
            if (barCfg.Flags_bIsSuppressBattLowMail) {
                temp |= SettingMhsx.MH02X_BAR_SuppressBattLowMail;
            }
            if (barCfg.Flags_bIsChannelExtend) {
                temp |= SettingMhsx.MH02X_BAR_ChannelExtend;
            }
            if (barCfg.Flags_bIsNetworkIdFl) {
                temp |= SettingMhsx.MH02X_BAR_NetworkIdFl;
            }
            buf[p++] = (byte) (temp & 0xff);

            for(int i=0; i<barCfg.pwdMax; i++) {
            	buf[p++] = (byte) (barCfg.PassWord[i] & 0xff);
            }
        	break;
        case DATA_SENSOR_AND_REMOTE:
		case DATA_SENSOR_AND_REMOTE_NOW:
        	// The payload exactly fills the remaining 252 bytes. Both sensor types send the sensor
        	// buffer as it stands, which setSensorInfoToData fills. The cast keeps the low 8 bits
        	// of each cell.
        	for (int i = 0; i < dataMax; i++) {
        		buf[p++] = (byte) sensor[i];
        	}
        	break;
		case DATA_NAME_AND_MAIL:
			// A page index of 9 or more sends the header with an empty payload. Page 2, for
			// example, sends data cells 504–755.
			if (code1 >= pageMax) break;
        	for (int i = 0; i < dataMax; i++) {
        		buf[p++] = (byte) data[code1*dataMax+i];
        	}
        	break;
		case DATA_PROG_END_MARK:
	        // The end mark is the key byte, then the checksum and the length, each 4 bytes with
	        // the lowest byte first.
	        buf[p++] = (byte) (key & 0xff);
	        // Splits the value into two 16-bit halves, sent low byte first. For example,
	        // 0x12345678 is sent as 78 56 34 12. Bits above 32 are dropped by the masks, so a
	        // sign-extended checksum sends its low 32 bits too.
	        int c0 = (int) ( checksum & 0xffff );
	        int c1 = (int) ( ( checksum >> 16 ) & 0xffff );
            buf[p++] = (byte) ((c0 % 0x100) & 0xff);
            buf[p++] = (byte) ((c0 / 0x100) & 0xff);
            buf[p++] = (byte) ((c1 % 0x100) & 0xff);
            buf[p++] = (byte) ((c1 / 0x100) & 0xff);
            // The length is split into 16-bit halves like the checksum. For example, 0x00012345
            // gives c0 = 0x2345 and c1 = 0x0001, which are sent as 45 23 01 00.
            c0 = (char) ( length % 0x10000 ) & 0xffff;
            c1 = (char) ( length / 0x10000 ) & 0xffff;
            buf[p++] = (byte) ((c0 % 0x100) & 0xff);
            buf[p++] = (byte) ((c0 / 0x100) & 0xff);
            buf[p++] = (byte) ((c1 % 0x100) & 0xff);
            buf[p++] = (byte) ((c1 / 0x100) & 0xff);
			break;
        }
        return buf;
    }

	//--------------------------------------------------------------------------------------
	//机能：IO接口からのデータを构造体にセットする
	//--------------------------------------------------------------------------------------
    public void setStructFromByte(byte[] buf)
    {
    	// buf must hold every byte the chosen branch reads, up to 256 for sensor and page replies,
    	// or an ArrayIndexOutOfBoundsException follows. A code0 that matches no case updates only
    	// code0 and code1.
    	int p = 0;
        
        // 制御コード
        code0 = ( buf[p+1] * 256 | buf[p] ) & 0xffff;
        code1 = ( buf[p+3] * 256 | buf[p+2] ) & 0xffff;
        p+=4;

        switch( code0 )
        {
        // All four reply codes carry the same 101-byte network-and-device layout that
        // getByteFromStruct writes for DATA_APP_AND_BARRIER.
        case SettingMhsx.CODE0_READ_RESP:
        case SettingMhsx.CODE0_WRITE_ALL_RESP:
        case SettingMhsx.CODE0_WRITE_APP_RESP:
        case SettingMhsx.CODE0_WRITE_BAR_RESP:
                //上位へアプリ設定、アプリ設定送信
                for( int i=0; i<4; i++) {
                    appCfg.MyIPAddr.setv(i, buf[p++]);
                }
                for( int i=0; i<4; i++ ) {
                	appCfg.MyMask.setv(i, buf[p++]);
                }
                for( int i=0; i<4; i++ ) {
                	appCfg.MyGateway.setv(i, buf[p++]);
                }
                for( int i=0; i<4; i++ ) {
                	appCfg.PrimaryDNSServer.setv(i, buf[p++]);
                }
                for( int i=0; i<4; i++ ) {
                	appCfg.SecondaryDNSServer.setv(i, buf[p++]);
                }
                for( int i=0; i<4; i++ ) {
                	appCfg.DefaultIPAddr.setv(i, buf[p++]);
                }
                for( int i=0; i<4; i++ ) {
                	appCfg.DefaultMask.setv(i, buf[p++]);
                }
                for( int i=0; i<6; i++ ) {
                	appCfg.MyMACAddr.setv(i, buf[p++]);
                }
                for( int i=0; i<appCfg.netBiosNameMax; i++ ) {
                    appCfg.NetBIOSName[i] = buf[p++] & 0xff;
                }
                // The flag byte is tested once per bit. The cursor moves past it only after both
                // tests.
                if ( (buf[p]&SettingMhsx.MH02X_APP_DHCEnabled) != 0) {
                    appCfg.setFlags_bIsDHCPEnabled(true);
                } else {
                    appCfg.setFlags_bIsDHCPEnabled(false);
                }
                if ( (buf[p]&SettingMhsx.MH02X_APP_DConfigMode) != 0) {
                    appCfg.setFlags_bInConfigMode(true);
                } else {
                    appCfg.setFlags_bInConfigMode(false);
                }
                p++;
                barCfg.setChannel(buf[p++] & 0xff);
                // Two bytes, low first: 34 12 becomes 0x1234.
                barCfg.setNetworkID( (((buf[p+1] & 0xff) << 8) | (buf[p] & 0xff)) );
                p+=2;
                for (int i = 0; i < barCfg.networkIdKeyMax; i++) {
                    barCfg.setNetworkIdKey(i, buf[p++] & 0xff);
                }
                barCfg.setSpecialBits(buf[p++] & 0xff);
                for (int i = 0; i < barCfg.nodeNameMax; i++) {
                    barCfg.setNodeName(i, buf[p++] & 0xff);
                }
                barCfg.setOpMode(buf[p++] & 0xff);
                barCfg.setMailMode(buf[p++] & 0xff);
                barCfg.setNotifyTimer(buf[p++] & 0xff);
                barCfg.setActiveChkInterval(buf[p++] & 0xff);
                barCfg.setMimamoriInterval(buf[p++] & 0xff);
                // The same flag byte is tested for each of the five device bits before the cursor
                // advances.
                if ( (buf[p]&SettingMhsx.MH02X_BAR_SuppressWinOpen) !=0 ) {
                    barCfg.setFlags_bIsSuppressWinOpen(true);
                } else {
                    barCfg.setFlags_bIsSuppressWinOpen(false);
                }
                if ( (buf[p]&SettingMhsx.MH02X_BAR_SuppressBuzzer) !=0 ) {
                    barCfg.setFlags_bIsSuppressBuzzer(true);
                } else {
                    barCfg.setFlags_bIsSuppressBuzzer(false);
                }
                if ( (buf[p]&SettingMhsx.MH02X_BAR_SuppressBattLowMail) !=0 ) {
                    barCfg.setFlags_bIsSuppressBattLowMail(true);
                } else {
                    barCfg.setFlags_bIsSuppressBattLowMail(false);
                }
                if ( (buf[p]&SettingMhsx.MH02X_BAR_ChannelExtend) !=0 ) {
                    barCfg.setFlags_bIsChannelExtend(true);
                } else {
                    barCfg.setFlags_bIsChannelExtend(false);
                }
                if ( (buf[p]&SettingMhsx.MH02X_BAR_NetworkIdFl) !=0 ) {
                    barCfg.setFlags_bIsNetworkIdFl(true);
                } else {
                    barCfg.setFlags_bIsNetworkIdFl(false);
                }
                p++;
                for (int i = 0; i < barCfg.pwdMax; i++) {
                    barCfg.setPassWord(i, buf[p++] & 0xff);
                }
                isSetted = true;
            break;
		case SettingMhsx.CODE0_WRITE_BLOCK_RESP:
		case SettingMhsx.CODE0_READ_BLOCK_RESP:
	    		// code1 selects the page, and replies for page 9 or above are ignored. Page n is
	    		// copied into data cells n × 252 onward.
	    		if (code1 >= pageMax) break;
				for (int i=0; i < dataMax; i++) {
					data[code1*dataMax+i] = buf[p++];
				}
				// Only page 8 triggers unpacking, and it decodes whatever all nine pages hold at
				// that moment. Pages received after page 8 are not decoded until page 8 comes
				// again.
				if (code1 == pageMax-1) {
					setDataToMailAndName();
				}
			break;
        case SettingMhsx.CODE0_WRITE_SENSOR_RESP:
        case SettingMhsx.CODE0_READ_SENSOR_RESP:
        case SettingMhsx.CODE0_READ_SENSOR_NOW_RESP:
	    		// The 252 payload cells are copied and then decoded into sensorCfg at once.
	    		for (int i = 0; i < dataMax; i++) {
	    			sensor[i] = buf[p++];
	            }
				setDataToSensorInfo();
				break;
        case SettingMhsx.CODE0_WRITE_PRG_BLOCK_END_RESP:
        case SettingMhsx.CODE0_READ_PRG_BLOCK_END_RESP:
	        	key = buf[p++] & 0xff;
                checksum = buf[p++]&0xff;
                checksum |= (buf[p++]&0xff) << 8;
                checksum |= (buf[p++]&0xff) << 16;
                // The byte is widened to long before the shift. As an int, 0x80 << 24 would be
                // negative and would sign-extend when ORed into the long. With the cast, the
                // result is 2147483648.
                checksum |= (long)(buf[p++]&0xff) << 24;
	        	length = buf[p++]&0xff;
                length |= (buf[p++]&0xff) << 8;
                length |= (buf[p++]&0xff) << 16;
                length |= (long)(buf[p++]&0xff) << 24;
                String _cs = "";
                String _lng = "";
                for (int i=0; i < 4; i++) {
                    // Each byte is printed by toHexString without padding, so a checksum of
                    // 0x0102030A prints as "123a".
                    _cs += Integer.toHexString((int)((checksum>>(8*(3-i)))&0xff));
                    _lng += Integer.toHexString((int)((length>>(8*(3-i)))&0xff));
                }
                System.out.println(Integer.toHexString(key&0xff)+", "+_cs+", "+_lng);
        	break;
        }
    }
    
    //---------------------------------------------------------------------
    //   センサー・遠隔情報の取得
    //---------------------------------------------------------------------
    public void setDataToSensorInfo()
    {
		// Reads sensor cells in a fixed order: Status from cells 0–31, Type from 32–63, Sound from
		// 64–67 and Mail from 68–71.
		getpt = 0;
		for (int i=0; i < sensorCfg.sensorMax; i++) {
			sensorCfg.Status[i]	= sensor[getpt++] & 0xff;
		}
		for (int i=0; i < sensorCfg.sensorMax; i++) {
			sensorCfg.Type[i]	= sensor[getpt++] & 0xff;
		}
		for (int i=0; i < 4; i++) {
			sensorCfg.Sound[i]	= sensor[getpt++]& 0xff;
		}
		for (int i=0; i < 4; i++) {
			sensorCfg.Mail[i]	= sensor[getpt++]& 0xff;
		}
    }
	
    //---------------------------------------------------------------------
    //   センサー・遠隔情報の送信情報作成
    //---------------------------------------------------------------------
    public void setSensorInfoToData(MHSxConfig def)
    {
		// Copies from def into this object's sensor buffer in the same order, so a later
		// getByteFromStruct with a sensor type sends def's table. def may be this object itself.
		getpt = 0;
		for (int i=0; i < def.sensorCfg.sensorMax; i++) {
			sensor[getpt++] = def.sensorCfg.Status[i] & 0xff;
		}
		for (int i=0; i < def.sensorCfg.sensorMax; i++) {
			sensor[getpt++] = def.sensorCfg.Type[i] & 0xff;
		}
		for (int i=0; i < 4; i++) {
			sensor[getpt++] = def.sensorCfg.Sound[i] & 0xff;
		}
		for (int i=0; i < 4; i++) {
			sensor[getpt++] = def.sensorCfg.Mail[i] & 0xff;
		}
	}
	
    //---------------------------------------------------------------------
    //   mail & name 変数への情報セット
    //---------------------------------------------------------------------
    public void setDataToMailAndName()
    {
		// Each getString call receives the current getpt as its offset and then moves it by the
		// width, so fields are read back to back. Sensor i's name starts at cell i × 48, the
		// layout setSensorName relies on. After the names come address, user ID and password (48
		// each), txServer (32), txAuth (1), rxServer (32), rxImap (1), the recipient addresses (48
		// each), four groups of one-cell flags, and three 46-cell fields.
		getpt = 0;
		for (int i=0; i < SettingMhsx.MH02X_SENSOR_NUM_MAX; i++) {
			sensorName[i] = getString(getpt, 48);
		}
		//mail info part
		address  = getString(getpt, 48);
		userId   = getString(getpt, 48);
		password = getString(getpt, 48);
		txServer = getString(getpt, 32);
		txAuth   = getString(getpt, 1);
		rxServer = getString(getpt, 32);
		rxImap   = getString(getpt, 1);
		for (int i=0; i < SettingMhsx.MH02X_MAIL_TO_NUM_MAX; i++) {
			mailTo[i] = getString(getpt, 48);
		}
		for (int i=0; i < SettingMhsx.MH02X_MAIL_TO_NUM_MAX; i++) {
			mailToChange[i] = getString(getpt, 1);
		}
        for (int i=0; i < SettingMhsx.MH02X_MAIL_TO_NUM_MAX; i++) {
            mailToEmergency[i] = getString(getpt, 1);
        }
        for (int i=0; i < SettingMhsx.MH02X_MAIL_TO_NUM_MAX; i++) {
            mailToHtml[i] = getString(getpt, 1);
        }
		for (int i=0; i < SettingMhsx.MH02X_MAIL_TO_NUM_MAX; i++) {
			mailFromEna[i] = getString(getpt, 1);
		}
		mailCommand0= getString(getpt, 46);
		mailCommand1= getString(getpt, 46);
		mailPassword= getString(getpt, 46);
	}
	
    //---------------------------------------------------------------------
    //   mail & name 送信データ作成
    //---------------------------------------------------------------------
    public void setMailAndNameToData()
    {
		// The exact inverse of setDataToMailAndName, with the same order and widths, and it must
		// stay in step with it. Each field is cleared to its full width before the text is
		// written. A null string makes setString throw NullPointerException when it calls
		// length().
		getpt = 0;
		for (int i=0; i < SettingMhsx.MH02X_SENSOR_NUM_MAX; i++) {
			setString(getpt, sensorName[i], 48);
		}
		//mail info part
		setString(getpt, address, 48);
		setString(getpt, userId, 48);
		setString(getpt, password, 48);
		setString(getpt, txServer, 32);
		setString(getpt, txAuth, 1);
		setString(getpt, rxServer, 32);
		setString(getpt, rxImap, 1);
		for (int i=0; i < SettingMhsx.MH02X_MAIL_TO_NUM_MAX; i++) {
			setString(getpt, mailTo[i], 48);
		}
		for (int i=0; i < SettingMhsx.MH02X_MAIL_TO_NUM_MAX; i++) {
			setString(getpt, mailToChange[i], 1);
		}
        for (int i=0; i < SettingMhsx.MH02X_MAIL_TO_NUM_MAX; i++) {
            setString(getpt, mailToEmergency[i], 1);
        }
        for (int i=0; i < SettingMhsx.MH02X_MAIL_TO_NUM_MAX; i++) {
            setString(getpt, mailToHtml[i], 1);
        }
		for (int i=0; i < SettingMhsx.MH02X_MAIL_TO_NUM_MAX; i++) {
			setString(getpt, mailFromEna[i], 1);
		}
		setString(getpt, mailCommand0, 46);
		setString(getpt, mailCommand1, 46);
		setString(getpt, mailPassword, 46);
	}
	
    //--------------------------------------------------------------------------------------------------------
    // 机能：センサー名称の書き込み対象ページリストを作成する
    // 引数：sensorNo センサー番号
    // 戻値：無し
    //--------------------------------------------------------------------------------------------------------
    public void setSensorName(int sensorNo)
    {
        // Builds a one- or two-entry page list in SettingMhsx.setmhsx.writeMailDataPageList. p1 and
        // page hold the name's first and last cell; the second entry is added only when they
        // differ. The write counter is reset to 0 before the list is replaced.
        int p1 = (sensorNo * 48) / 252;
        // For example, sensorNo 5 covers cells 240–287, so p1 = 0 and page = 1, and the list is
        // {0, 1}. sensorNo 0 covers cells 0–47, and the list is {0}.
        int p2 = sensorNo * 48 + 47;
        int page = p2 / 252;
        SettingMhsx.writeMailDataCnt = 0;
        SettingMhsx.setmhsx.writeMailDataPageList = null;
    	int [] temp;
        if (p1 == page) {
        	temp = new int[1];
        } else {
        	temp = new int[2];
        }
    	temp[0] = p1;
    	if (p1 != page) {
    		temp[1] = page;
    	}
    	SettingMhsx.setmhsx.writeMailDataPageList = temp;
    }
    
    //--------------------------------------------------------------------------------------------------------
    // 机能：リモコン名称の書き込み対象ページリストを作成する
    // 引数：remoteNo リモコン番号
    // 戻値：無し
    //--------------------------------------------------------------------------------------------------------
    public void setRemoteName(int remoteNo)
    {
        // Remote numbers are counted from name slot 16. remoteNo 0 gives (16×48)/252 = 768/252 =
        // page 3 as p1. p1 and page are the pages of the name's first and last cell.
        int p1 = ((remoteNo+16) * 48) / 252;
        // For example, remoteNo 10 is slot 26 and covers cells 1248–1295, which gives pages 4 and
        // 5.
        int p2 = (remoteNo+16) * 48 + 47;
        int page = p2 / 252;
    	SettingMhsx.writeMailDataCnt = 0;
    	SettingMhsx.setmhsx.writeMailDataPageList = null;
    	int [] temp;
        if (p1 == page) {
            temp = new int[1];
        } else {
            temp = new int[2];
        }
    	temp[0] = p1;
    	if (p1 != page) {
    		temp[1] = page;
    	}
    	SettingMhsx.setmhsx.writeMailDataPageList = temp;
    }
    //--------------------------------------------------------------------------------------------------------
    // 机能：data の offset から最大 len 文字を取得し、読み込み位置を len 進める
    // 引数：offset 先頭位置、len 最大長
    // 戻値：String
    //--------------------------------------------------------------------------------------------------------
    public String getString(int offset, int len)
    {
        // Reads at most len cells from offset and stops at the first 0 cell; each cell value
        // becomes one char, so 0x41 gives 'A'. getpt still advances by the full len, so the next
        // field starts at its fixed position.
        String wk = "";
    	int p1 = offset;
        for (int n=0; n < len; n++) {
        	if ( data[p1+n] != 0) {  // 0x00は除外
                wk += ((char) data[p1+n]);
            } else {
            	break;
            }
        }
        getpt += len;
    	return wk;
    }
	
    public void setString(int offset, String data_str, int max)
    {
    	// The copy length is capped at max. All max cells are zeroed first, so "AB" with max 48
    	// leaves 'A', 'B' and 46 zero cells. Bytes come from getBytes() in the platform default
    	// charset, and copying stops early at a zero byte.
    	int len = data_str.length();
    	if (len >= max) len = max;
        byte[] ary = data_str.getBytes();
        //先に全部クリアしておく
        for (int i=0; i < max; i++) {
        	data[offset+i] = 0;
        }
        //文字列のセット
        for (int i=0; i < len; i++) {
        	if (ary[i] != 0) {
            	data[offset+i] = ary[i];
            } else {
            	break;
            }
        }
        getpt += max;
    }
    
    //--------------------------------------------------------------------------------------------------------
    // 机能：ローカルメール　⇒　ＪＩＳコード　 変換
    // 引数：local_string ローカルメール文字列
    // 戻値：String
    //--------------------------------------------------------------------------------------------------------
    public String convertLocalToJIS(String local_string)
    {
        // Encodes the text as ISO-2022-JP, a 7-bit encoding, and returns each byte as one char, so
        // every char is in 0x00–0x7F and fits a byte cell written by setString. The method then
        // inspects the escape sequences to decide what tail, if any, to append.
        String retString = "";
        byte[] utf8 = null;
        try {
            utf8 = local_string.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] bt = null;
        try {
            bt = new String(utf8, "UTF-8").getBytes("ISO-2022-JP");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for (int i=0; i < bt.length; i++) {
            retString += (char)bt[i];
        }
        byte[] astr1 = new byte[]{0x1b, 0x24, 0x42};
        byte[] astr2 = new byte[]{0x1b, 0x28, 0x42};
        int mode = 0;
        int cnt = 0;
        // cnt counts each occurrence of the three-byte astr1 sequence.
        for (int i=0; i < (bt.length-1); i++) {
            if (bt[i]==astr1[0] && bt[i+1]==astr1[1] && bt[i+2]==astr1[2]) {
                cnt++;
            }
        }
        // Each complete astr2 sequence (ESC ( B) decreases cnt. ESC '(' followed by another byte,
        // or cut off at the end, sets mode 1. ESC followed by neither '(' nor astr1's second byte
        // sets mode 2. A later match overwrites an earlier mode.
        for (int i=0; i < (bt.length-1); i++) {
            if (bt[i] == astr2[0]) {
                if (bt[i+1] == astr2[1]) {
                    if ( bt.length > (i+2)) {
                        if (bt[i+2] == astr2[2]) {
                            cnt--;
                        } else {
                            mode = 1;
                        }
                    } else {
                        mode = 1;
                    }
                } else if (bt[i+1]==astr1[1]) {
                } else {
                    mode = 2;
                }
            }
        }
        // An unbalanced count with no partial sequence selects mode 3. Mode 1 appends 'B', mode 2
        // appends "(B", and mode 3 appends the whole ESC ( B.
        if ( cnt!=0 && mode == 0) {
            mode = 3;
        }
        // 不足している終端エスケープシーケンス(ESC ( B)を補う
        switch (mode) {
        case 1:
            retString += "" + (char)astr2[2];
            break;
        case 2:
            retString += "" + (char)astr2[1] + (char)astr2[2];
            break;
        case 3:
            retString += "" + (char)astr2[0] + (char)astr2[1] + (char)astr2[2];
            break;
        }
        
        return retString;
    }
    
    //--------------------------------------------------------------------------------------------------------
    // 机能：ＪＩＳコード　⇒　ローカルメール　 変換
    // 引数：jis_String
    // 戻値：ローカルメール
    //--------------------------------------------------------------------------------------------------------
    public String convertJisToLocal(String jis_String)
    {
        // The reverse of convertLocalToJIS. UTF-8 encodes U+0000–U+007F as the same single bytes,
        // so the chars made by convertLocalToJIS become the original ISO-2022-JP bytes again and
        // decode back to the text. If decoding fails, the result is "".
        String retString = "";
        byte[] utf8 = null;
        try {
            utf8 = jis_String.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        try {
            retString = new String(utf8, "ISO-2022-JP");
        } catch (UnsupportedEncodingException e) {
            System.out.println("ERROR - convertJisToLocal()_ISO-2022-JP");
            e.printStackTrace();
        }
        return retString;
    }
    
    //--------------------------------------------------------------------------------------------------------
    // 机能：IPアドレス文字列 ⇒ IP_ADDR構造体に分離して代入
    // 引数：ip_addr：格納対象IP_ADDR構造体　ip_address_string：IPアドレスの文字列
    // 戻値：無し
    //--------------------------------------------------------------------------------------------------------
    public void setIpAddr(IP_ADDR ip_addr, String ip_address_string)
    {
        // Parsing matches IP_ADDR.setIpAddr but without the & 0xff mask. "300" is stored as 300:
        // getIpAddrStr shows 300, while getv sends 300 & 0xff = 44.
        String[] result = ip_address_string.split("\\.");
        if (result.length == 4) {
            for (int i=0; i < 4; i++ ) {
                ip_addr.v[i] = Integer.parseInt(result[i]);
            }
        }
    }
  
    //--------------------------------------------------------------------------------------------------------
    // 机能：IPアドレス構造体 ⇒ IPアドレス文字列に変換
    // 引数：ip_addr：IPアドレス構造体
    // 戻値：String
    //--------------------------------------------------------------------------------------------------------
    public String getIpAddrStr(IP_ADDR ip_addr)
    {
        // Prints the raw values with no masking, unlike IP_ADDR.getIpAddr.
        return (ip_addr.v[0] + "." + ip_addr.v[1] + "." + ip_addr.v[2] + "." + ip_addr.v[3]);
    }
    
  //--------------------------------------------------------------------------------------------------------
    // 机能：MACアドレス文字列 ⇒ MAC_ADDR構造体に分離して代入
    // 引数：mac_addr：格納対象MAC_ADDR構造体
    //       mac_address_string：MACアドレスの文字列
    // 戻値：無し
    //--------------------------------------------------------------------------------------------------------
    public void setMacAddr(MAC_ADDR mac_addr, String mac_address_string)
    {
        // Parses base 16 without masking, so "1FF" is stored as 511, and getv sends it as 0xFF.
        String[] result = mac_address_string.split("-");
        if (result.length == 6) {
            for (int i=0; i<6; i++) {
                mac_addr.v[i] = Integer.parseInt(result[i], 16);
            }
        }
    }
  
    //--------------------------------------------------------------------------------------------------------
    // 机能：MAC_ADDR構造体 ⇒ MACアドレス文字列に変換
    // 引数：mac_addr：MACアドレス構造体
    // 戻値：String
    //--------------------------------------------------------------------------------------------------------
    public String getMacAddrStr(MAC_ADDR mac_addr)
    {
        String ret = "";
        String wk = "";
        for (int i=0; i < 6; i++) {
            // Masks each octet and pads it to two lowercase hex digits, the same format as
            // MAC_ADDR.getMacAddr.
            wk = Integer.toHexString(mac_addr.v[i]&0xff);
            if (wk.length() < 2) {
                ret += "0" + wk;
            } else {
                ret += wk;
            }
            if (i != 5) {
                ret += "-";
            }
        }
        return ret;
    }

    //--------------------------------------------------------------------------------------------------------
    // 机能：装置設定　NetBIOSName設定
    // 引数：string 数値または文字列が入った文字配列
    // 戻値：無し
    //--------------------------------------------------------------------------------------------------------
    public void setNetBIOSName(String string)
    {
        // Clears all 16 cells, then copies up to 16 chars, keeping the low 8 bits of each, and
        // stops at a '\0' char. "PC01" gives 'P','C','0','1' followed by 12 zero cells. 'あ'
        // (U+3042) is stored as 0x42.
        int setSize = string.length();
        if( setSize >= appCfg.netBiosNameMax ) {
            setSize = appCfg.netBiosNameMax;
        }
        for (int i=0; i < appCfg.netBiosNameMax; i++) {
            appCfg.NetBIOSName[i] = 0;
        }

        for (int i=0; i < setSize; i++) {
            if( string.charAt(i) != 0 ) {
                appCfg.NetBIOSName[i] = string.charAt(i)&0xff;
            } else {
                return;
            }
        }
    }

    //----------------------------------------------------------------------------------------
    // 机能：装置設定　NetBIOSName取得
    // 引数：無し
    // 戻値：string 数値または文字列が入った文字配列の文字列
    //----------------------------------------------------------------------------------------
    public String getNetBIOSName()
    {
        // Returns every cell including zeros, so the result is always 16 chars long.
        String ret = "";
        for (int i=0; i < appCfg.netBiosNameMax; i++) {
            ret += (char) appCfg.NetBIOSName[i];
        }
        return ret;
    }

    //--------------------------------------------------------------------------------------------------------
    // 机能：装置設定　NetwokKey設定
    // 引数：string 数値または文字列が入った文字配列
    // 戻値：無し
    //--------------------------------------------------------------------------------------------------------
    public void setNetworkIdKey(String string)
    {
        // Same rules as setNetBIOSName over 12 cells: longer input is cut at 12 chars, and each
        // char keeps its low 8 bits.
        int setSize = string.length();
        if( setSize >= barCfg.networkIdKeyMax ) {
            setSize = barCfg.networkIdKeyMax;
        }
        for (int i=0; i < barCfg.networkIdKeyMax; i++) {
            barCfg.NetworkIdKey[i] = 0;
        }

        for (int i=0; i < setSize; i++) {
            if (string.charAt(i) != 0) {
                barCfg.NetworkIdKey[i] = string.charAt(i)&0xff;
            } else {
                return;
            }
        }

    }

    //----------------------------------------------------------------------------------------
    // 机能：装置設定　NetworkIdKey取得
    // 引数：無し
    // 戻値：string 数値または文字列が入った文字配列の文字列
    //----------------------------------------------------------------------------------------
    public String getNetworkIdKey()
    {
        String ret = "";
        // Always 12 chars, with zero cells included.
        for (int i=0; i < barCfg.networkIdKeyMax; i++) {
            ret += (char) barCfg.NetworkIdKey[i];
        }
        return ret;
    }

    //--------------------------------------------------------------------------------------------------------
    // 机能：装置設定　PassWord設定
    // 引数：string 数値または文字列が入った文字配列
    // 戻値：無し

    //--------------------------------------------------------------------------------------------------------
    public void setPassWord(String string)
    {
        // Same rules over the 12 password cells, stopping at a '\0' char.
        int setSize = string.length();
        if(setSize >= barCfg.pwdMax) {
            setSize = barCfg.pwdMax;
        }
        for (int i=0; i < barCfg.pwdMax; i++) {
            barCfg.PassWord[i] = 0;
        }

        for (int i=0; i < setSize; i++) {
            if (string.charAt(i) != 0) {
                barCfg.PassWord[i] = string.charAt(i)&0xff;
            } else {
                return;
            }
        }
    }

    //----------------------------------------------------------------------------------------
    // 机能：装置設定　PassWord取得
    // 引数：無し
    // 戻値：string 数値または文字列が入った文字配列の文字列
    //----------------------------------------------------------------------------------------
    public String getPassWord()
    {
        String ret = "";
        // Stops at the first zero cell, so {'a','b',0,'c'} gives "ab".
        for (int i=0; i < barCfg.pwdMax; i++) {
            if ((char) barCfg.PassWord[i] != 0) {
                ret += (char)barCfg.PassWord[i];
            } else {
                return ret;
            }
        }
        return ret;
    }

    //--------------------------------------------------------------------------------------------------------
    // 机能：装置設定　NodeName設定
    // 引数：string 数値または文字列が入った文字配列
    // 戻値：無し
    //--------------------------------------------------------------------------------------------------------
    public void setNodeName(String string)
    {
        // Clears 16 cells and copies up to 16 chars. Unlike the other string setters, it stores
        // each char unmasked, so 'あ' stays 0x3042 in NodeName until getByteFromStruct sends only
        // its low byte, 0x42.
        int setSize = string.length();
        if (setSize >= barCfg.nodeNameMax) {
            setSize = barCfg.nodeNameMax;
        }
        for (int i=0; i < barCfg.nodeNameMax; i++) {
            barCfg.NodeName[i] = 0;
        }

        for (int i=0; i < setSize; i++) {
            if (string.charAt(i) != 0) {
                barCfg.NodeName[i] = string.charAt(i);
            } else {
                return;
            }
        }
    }

    //----------------------------------------------------------------------------------------
    // 机能：装置設定　NodeName取得
    // 引数：無し
    // 戻値：string 数値または文字列が入った文字配列の文字列
    //----------------------------------------------------------------------------------------
    public String getNodeName()
    {
        String ret = "";
        // Returns all 16 cells including zeros. barCfg.getNodeNameA() drops the zero cells
        // instead.
        for (int i=0; i < barCfg.nodeNameMax; i++) {
            ret += (char) barCfg.NodeName[i];
        }
        return ret;
    }
}
// EOF
