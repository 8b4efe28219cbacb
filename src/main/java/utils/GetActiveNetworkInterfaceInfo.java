/*
 * Collects the host's active IPv4 interfaces by running console commands through ExecRuntime and
 * parsing their text output into five index-aligned lists: address, mask, gateway, broadcast and
 * MAC. On Mac OS X, netstat default routes create the rows and ifconfig fills them in. Any other
 * OS name takes the route print and ipconfig /all path, whose parsing expects Windows output;
 * broadcasts are then computed from gateway and mask. Rows whose MAC is still the placeholder are
 * dropped. getActiveNetworkInterfaceInfo must run before the getters and lookups, which match an
 * address to a row by network prefix.
 */
package utils;

import java.util.ArrayList;

import logger.Logger;

/**
 * 使用中NW IFを取得します。
 */
public class GetActiveNetworkInterfaceInfo {
    /**
     * Set only on the route print path: either the third token of the line two below a
     * persistent-route marker, or the third token of a "Default Gateway:" line. It stays empty
     * otherwise and is reset at the start of each refresh.
     */
    private String staticGateway = ""; // 固定ルートゲートウェイ
    /**
     * Filled only on the Mac path, one interface name per netstat default route. It shares its
     * index with the row lists, so an ifconfig block can be mapped to the row its name matches.
     */
    private ArrayList<String> netInterface = new ArrayList<String>(); // インターフェイスの配列
    /**
     * activeInterface, activeSubnetmask, activeGateway, broadCastAddr and interfaceMac are
     * parallel lists. Each row is appended to all five at once with placeholders, then filled in
     * by index with set().
     */
    private ArrayList<String> activeInterface = new ArrayList<String>(); // アクティブインターフェイスの配列
    private ArrayList<String> activeSubnetmask = new ArrayList<String>(); // アクティブサブネットマスクの配列
    private ArrayList<String> activeGateway = new ArrayList<String>(); // アクティブゲートウェイの配列
    private ArrayList<String> broadCastAddr = new ArrayList<String>(); // ブロードキャストアドレスの配列
    private ArrayList<String> interfaceMac = new ArrayList<String>(); // MACアドレスの配列
    /**
     * Compared to os.name for exact equality; any other value takes the route print / ipconfig
     * path.
     */
    private static String macOs = "Mac OS X";
    /**
     * Recreated on each refresh. The parse helpers read getStdIn, which holds the output of the
     * most recent execCmd, so each helper has to be called right after its own command.
     */
    private ExecRuntime runTime; // コンソールコマンド実行用プログラム
    private String osName; // OS名
    private Logger logger;
    /**
     * The collected log lines are written to the logger only when this is true; it starts false.
     */
    private boolean logout = false;

    /**
     * コンストラクタ
     *
     * @param logger
     *            ログ出力用
     */
    public GetActiveNetworkInterfaceInfo(Logger logger) {
        this.logger = logger;
        // Read once here, and decides which command set getActiveNetworkInterfaceInfo runs.
        osName = System.getProperty("os.name"); // OS名

        // The lists start empty, so every lookup method returns its fallback until
        // getActiveNetworkInterfaceInfo fills them.
        netInterface.clear(); // インターフェイス配列初期化
        staticGateway = ""; // 固定ルートゲートウェイ初期化
        activeInterface.clear(); // アクティブインターフェイスの配列初期化
        activeSubnetmask.clear(); // アクティブサブネットマスクの配列初期化
        activeGateway.clear(); // アクティブゲートウェイの配列初期化
        broadCastAddr.clear(); // ブロードキャストアドレスの配列初期化
        interfaceMac.clear();
    }

    /**
     * アクティブネットワークインターフェース取得
     *
     * @return アクティブネットワークインターフェースの配列
     */
    public ArrayList<String> getActiveInterface() {
        // Returns the live list itself, so a caller that changes it also changes the rows the
        // lookup methods use.
        return activeInterface;
    }

    /**
     * アクティブサブネットマスク
     *
     * @return アクティブサブネットマスクの配列
     */
    public ArrayList<String> getActiveSubnetmask() {
        return activeSubnetmask;
    }

    /**
     * アクティブゲートウェイ
     *
     * @return アクティブゲートウェイの配列
     */
    public ArrayList<String> getActiveGateway() {
        return activeGateway;
    }

    public ArrayList<String> getBroadCastAddr() {
        return broadCastAddr;
    }

    /**
     * 固定ルートゲートウェイ取得
     *
     * @return 固定ルートゲートウェイ
     */
    public String getStaticGateway() {
        return staticGateway;
    }

    /**
     * ブロードキャスト・アドレスを取得します。
     *
     * @param address
     *            IPアドレス
     * @return ブロードキャスト・アドレス
     */
    public String getBroadCastAddr(String address) {
        final String defaultAddr = "255.255.255.255";
        int i, interface_int, subnetmask_int;
        int addr;

        // Before any refresh, or when every row was dropped, the limited broadcast address is
        // returned.
        if (activeInterface.size() == 0) {
            return defaultAddr;
        }

        addr = getAddrInt(address);

        for (i = 0; i < activeInterface.size(); i++) {
            interface_int = getAddrInt(activeInterface.get(i));
            subnetmask_int = getAddrInt(activeSubnetmask.get(i));

            if ((addr & subnetmask_int) == (interface_int & subnetmask_int)) {
                return broadCastAddr.get(i);
            }
        }

        return defaultAddr;
    }

    /**
     * インターフェースのMACアドレスを取得します。
     *
     * @return MACアドレスの配列
     */
    public ArrayList<String> getInterfaceMac() {
        return interfaceMac;
    }

    /**
     * ゲートウェーIP/IF名 取得
     *
     * @param lst
     *            読み取り行配列
     */
    private void setGatewayInformation(ArrayList<String> lst) {
        int i;
        String gateway, netif;

        // Reads the netstat output; each line that starts with "default" creates one row.
        ArrayList<String> lst2 = runTime.getStdIn(); // コンソールからの戻り値を取得
        for (i = 0; i < lst2.size(); i++) {
            if (lst2.get(i).startsWith("default")) {
                // Runs of whitespace collapse to single spaces before splitting. The second token
                // is then taken as the gateway and the sixth as the interface name.
                String[] ss = lst2.get(i).trim().replaceAll("\\s+", " ")
                        .split(" ");
                gateway = ss[1];
                netif = ss[5];
                activeGateway.add(gateway);
                netInterface.add(netif);
                lst.add("Default Gateway: " + gateway);

                // Placeholder values keep the five lists aligned. ifconfig later overwrites them
                // by index, and removeInvalidData drops the row if its MAC is never replaced.
                activeInterface.add("0.0.0.0");
                activeSubnetmask.add("0.0.0.0");
                interfaceMac.add("00-00-00-00-00-00");
                broadCastAddr.add("255.255.255.255");

                // Reads back the entries just appended to produce the log line.
                lst.add("Gateway: " + activeGateway.get(activeGateway.size() - 1) + " "
                        + "Netif  : " + netInterface.get(netInterface.size() - 1));
            }
        }
    }

    /**
     * IP/ネットマスク/IF名 取得
     *
     * @param lst
     *            読み取り行配列
     */
    private void setNetInformation(ArrayList<String> lst) {
        final String staticStr = "固定ルート:";
        final String ipv4Str = "IPv4 ルート テーブル";
        final String ipv6Str = "IPv6 ルート テーブル";
        int i;
        // These int flags hold 0 or 1. activeRouts and staticRouts are set by a marker line and
        // consumed on that same iteration.
        int englishOutput = 0; // 言語判定
        int ipv4table = 0;
        int ipv6table = 0;
        int staticRouts = 0;
        int activeRouts = 0;

        ArrayList<String> stdIn = runTime.getStdIn(); // コンソールからの戻り値を取得

        // ------------------------- IPv4 ルート テーブル ---
        // ----------------- アクティブ ルート ----------------------- ゲートウェイ
        // / ネットワーク宛先 ネットマスク インターフェイス 測定基準
        // 127.0.0.0 255.0.0.0 127.0.0.1
        // ---------- マスク付き永続ルート (なし) ----------------------------------------

        // ------------------------- IPv4 Route Table ---
        // ----------------- Active Routes: ------------------------ ゲートウェイ/
        // Network Destination Netmask Interface Metric
        // 127.0.0.0 255.0.0.0 127.0.0.1
        // ---------- マスク付き永続ルート (なし) ----------------------------------------
        for (i = 0; i < stdIn.size(); i++) {
            /* 言語判定 */
            if (i == 1 && stdIn.get(i).equals("Interface List")) {
                // English output is recognised only by the second line reading "Interface List".
                // In that case the IPv4 flag is set on every line, since no table headers are
                // checked.
                englishOutput = 1;
            }

            // #日本語版, 英語版
            if (englishOutput == 0) {
                // For Japanese output, the table header lines switch between the IPv4 and IPv6
                // sections, so route markers inside the IPv6 section are ignored.
                if (stdIn.get(i).equals(ipv4Str)) {
                    ipv4table = 1;
                    ipv6table = 0;
                } else if (stdIn.get(i).equals(ipv6Str)) {
                    ipv6table = 1;
                    ipv4table = 0;
                }
            } else {
                ipv4table = 1;
                ipv6table = 0;
            }

            // Either language's active-route marker switches to active-route parsing, handled
            // further down in this same iteration.
            if (stdIn.get(i).equals("アクティブ ルート:")) {
                staticRouts = 0;
                activeRouts = 1;
            } else if (stdIn.get(i).equals("Active Routes:")) {
                /* 英語版対応 */
                staticRouts = 0;
                activeRouts = 1;
            }

            if (stdIn.get(i).equals("固定ルート:")) {
                staticRouts = 1;
                activeRouts = 0;
            }

            // 固定ルート
            if (staticRouts != 0) {
                if (ipv4table != 0) {

                    // もし次の行に 「なし」の文字列があれば「固定ルート」なし
                    // 「なし」 = "None"
                    // 「固定ルート」= "Peristent Roots"
                    String st = "None";
                    if (englishOutput == 0) {
                        st = "なし";
                    }

                    // If the next line does not contain the "none" word, the route line sits two
                    // lines down, below the column header.
                    if (stdIn.get(i + 1).indexOf(st) < 0) {
                        if (i + 2 < stdIn.size()) {

                            staticGateway = stdIn.get(i + 2).trim()
                                    .replaceAll("\\s+", " ").split(" ")[2];
                            lst.add(staticStr + " " + staticGateway);
                        }
                    }
                }
                // Cleared so the static block runs once per marker line.
                staticRouts = 0;
            }

            // アクティブルート
            if (activeRouts != 0) {
                if (ipv4table != 0) {
                    // 次の行の先頭以外に「なし」の文字列があれば「アクティブ ルート」なし
                    // 「なし」 = "None"
                    String st = "None";
                    String gateway = "Gateway: ";
                    String interface_str = "Interface ";
                    if (englishOutput == 0) {
                        st = "なし";
                        gateway = "ゲートウェイ:";
                        interface_str = "インターフェイス:";
                    }
                    // indexOf returns -1 when the "none" word is absent, or 0 when it starts the
                    // line; both count as routes present. Finding it later in the line means there
                    // are no active routes.
                    if (stdIn.get(i + 1).indexOf(st) <= 0) {
                        // 区切り行 (=...) まで読み取る
                        for (i += 2; i < stdIn.size() && stdIn.get(i).indexOf('=') != 0; i++) {
                            // A "Default Gateway:" line ends the route list; its third token
                            // becomes staticGateway.
                            if (stdIn.get(i).indexOf("Default Gateway:") == 0) {
                                staticGateway = stdIn.get(i).trim()
                                        .replaceAll("\\s+", " ").split(" ")[2];
                                lst.add("Default Gateway: " + staticGateway);
                                staticRouts = 0;

                                break;
                            }

                            String[] ss = stdIn.get(i).trim()
                                    .replaceAll("\\s+", " ").split(" ");
                            // A blank or short line ends the route list.
                            if (ss.length < 3) {
                                break;
                            }

                            activeGateway.add(ss[2]);

                            // The interface address is cut from fixed character columns instead of
                            // a token: 53 to 67 for Japanese output, 52 to 66 for English, then
                            // trimmed.
                            if (englishOutput == 0) {
                                activeInterface.add(stdIn.get(i).substring(53,
                                        68).trim());
                            } else {
                                activeInterface.add(stdIn.get(i).substring(52,
                                        67).trim());
                            }

                            // The mask is later filled from ipconfig, and makeBroadCastAddr
                            // rebuilds the broadcast list; the MAC placeholder marks the row as
                            // unconfirmed.
                            activeSubnetmask.add("0.0.0.0");
                            interfaceMac.add("00-00-00-00-00-00");
                            broadCastAddr.add("255.255.255.255");

                            lst.add(gateway
                                    + activeGateway.get(activeGateway.size() - 1) +
                                    " " + interface_str
                                    + activeInterface.get(activeInterface.size() - 1));
                        }
                    } else {
                        // No active routes: the "none" line is skipped.
                        staticRouts = 0;
                        i++;
                    }
                }
                activeRouts = 0;
            }
        }
    }

    /**
     * アクティブなネットワークインターフェースの情報を取得します。
     */
    public void getActiveNetworkInterfaceInfo() {
        // Collects human-readable log lines from every parsing step.
        ArrayList<String> lst = new ArrayList<String>();
        final String macosSearchStr = "en";
        final String macosNetmask = "inet";
        // The Japanese ipconfig labels carry three leading spaces, and the English ones checked
        // inline carry eight. Every label has to match at the very start of a line.
        String physicalAddrStr = "   物理アドレス";
        String ipAddrStr = "   IPv4 アドレス";
        String submaskStr = "   サブネット マスク";
        String defaultGatewayStr = "   デフォルト ゲートウェイ";
        String st;
        int englishOutput = 0; // 言語判定
        int ipv4table = 0;
        int i, j;
        int k = -1;
        // Stays -1 until a command returns; when execCmd throws, the earlier value is left in
        // place.
        int ret = -1; // コマンドの終了コード
        String address;
        String ipmsg = "IP Address: ";
        String submsg = "Subnet Mask: ";
        String gatewaymsg = "Default Gateway: ";
        String macmsg = "Physical Address: ";

        // Cleared on each call so repeated refreshes do not add rows on top of old ones.
        netInterface.clear(); // インターフェイス配列初期化
        activeInterface.clear(); // アクティブインターフェイスの配列初期化
        activeSubnetmask.clear(); // アクティブサブネットマスクの配列初期化
        activeGateway.clear(); // アクティブゲートウェイの配列初期化

        broadCastAddr.clear(); // ブロードキャストアドレスの配列初期化
        staticGateway = ""; // 固定ルートゲートウェイ初期化
        interfaceMac.clear();

        if (osName.equals(macOs)) {

            runTime = new ExecRuntime(logger);

            String[] str = new String[4];
            String cmd = "";

            i = -1;
            // Builds "netstat -rn -f inet", which lists the IPv4 routing table with numeric
            // addresses.
            str[++i] = "netstat";
            str[++i] = "-rn";
            st = "-f";
            str[++i] = st;
            str[++i] = "inet";

            try {
                ret = runTime.execCmd(str); // 指定したコマンドを実行します。
            } catch (Exception ex) {
                logger.writeEntryln("Exception=" + ex.getMessage());
            }

            // netstat正常終了
            if (ret == 0) {
                // Parsed only when netstat exits with code 0.
                setGatewayInformation(lst);
            }

            String[] str1 = new String[1];
            i = -1;

            cmd = "ifconfig";

            str1[++i] = cmd;

            try {
                ret = runTime.execCmd(str1);
            } catch (Exception ex) {
                logger.writeEntryln("Exception=" + ex.getMessage());
            }

            // ifconfig正常終了
            if (ret == 0) {
                ArrayList<String> ifconfigLst = runTime.getStdIn();
                int interfaceIndex = -1;
                String macStr = "";
                ArrayList<String> buf = new ArrayList<String>();

                for (i = 0; i < ifconfigLst.size(); i++) {
                    // A line starting with "en" begins a new buffered block, and tab-indented
                    // lines are appended to it. The "\tstatus: active" line, which is itself not
                    // buffered, triggers processing of the block, so a block without it is never
                    // used.
                    if (ifconfigLst.get(i).startsWith(macosSearchStr)) {
                        buf.clear();
                        buf.add(ifconfigLst.get(i));
                    } else if (ifconfigLst.get(i).startsWith("\tstatus: active")) {
                        for (j = 0; j < buf.size(); j++) {
                            String s = buf.get(j).trim();

                            if (s.startsWith(macosSearchStr)) {
                                String[] ss = buf.get(j).trim().split(":");

                                // The text before the first ':' on the block's first line is the
                                // interface name; it is looked up in the netstat names to find the
                                // row to fill.
                                for (k = 0; k < netInterface.size(); k++) {
                                    if (ss[0].equals(netInterface.get(k))) {
                                        interfaceIndex = k;
                                        break;
                                    }
                                }

                            } else if (s.startsWith("ether ")) {
                                // Colons become hyphens, matching the placeholder format that
                                // removeInvalidData compares against. For example,
                                // "aa:bb:cc:dd:ee:ff" becomes "aa-bb-cc-dd-ee-ff".
                                macStr = s.substring("ether ".length());

                                macStr = macStr.replace(":", "-");

                                logger.writeEntryln("mac :" + macStr + ":");

                                if (interfaceIndex >= 0) {
                                    interfaceMac.set(interfaceIndex, macStr);
                                }

                            } else if (s.startsWith(macosNetmask)
                                    && !s.startsWith("inet6")) {
                                // Split on single spaces: ss[1] is the address, ss[3] the hex mask
                                // and ss[5] the broadcast address.
                                String[] ss = buf.get(j).trim().split(" ");

                                // ネットマスクは16進表記 (0xffffff00)
                                int mask1 = Integer.parseInt(
                                        ss[3].substring(2, 4), 16);
                                int mask2 = Integer.parseInt(
                                        ss[3].substring(4, 6), 16);
                                int mask3 = Integer.parseInt(
                                        ss[3].substring(6, 8), 16);
                                int mask4 = Integer.parseInt(
                                        ss[3].substring(8), 16);

                                String g = mask1 + "." + mask2 + "." + mask3
                                        + "." + mask4;

                                logger.writeEntryln("inet: " + ss[1]
                                        + " mask: " + g + " broadcast: " + ss[5]);

                                if (interfaceIndex >= 0) {

                                    // The broadcast comes straight from ifconfig here;
                                    // makeBroadCastAddr runs only on the route print path.
                                    activeInterface.set(interfaceIndex, ss[1]);
                                    activeSubnetmask.set(interfaceIndex, g);
                                    broadCastAddr.set(interfaceIndex, ss[5]);
                                }

                                // Reset so later lines in the same block cannot write to this row
                                // again.
                                interfaceIndex = -1;
                            }
                        }
                    } else if (ifconfigLst.get(i).startsWith("\t")) {
                        buf.add(ifconfigLst.get(i));
                    }

                }
            }

        } else {

            runTime = new ExecRuntime(logger);

            String[] str = new String[3];
            i = -1;
            str[++i] = "route";
            str[++i] = "print";
            str[++i] = "0.0.0.0"; // インターフェイスIPアドレスを検索

            try {
                ret = runTime.execCmd(str); // 指定したコマンドを実行します。
            } catch (Exception ex) {
                logger.writeEntryln("Exception=" + ex.getMessage());
            }
            if (ret == 0) {
                if (!osName.equals("")) {
                    setNetInformation(lst);
                }
            }

            if (activeGateway.size() == 0) {
                // ゲートウェイがみつからない場合
                lst.clear();

                String[] str2 = new String[3];

                i = -1;
                str2[++i] = "route";
                str2[++i] = "print";
                str2[++i] = "169.254.0.0";

                try {
                    ret = runTime.execCmd(str2);
                } catch (Exception ex) {
                    logger.writeEntryln("Exception=" + ex.getMessage());
                }
                // さらに正常終了
                if (ret == 0) {
                    setNetInformation(lst);
                }
            }

            String[] str1 = new String[2];
            i = -1;

            str1[++i] = "ipconfig";
            // ipconfig /all output supplies the masks and MACs for the rows created from the route
            // table.
            str1[++i] = "/all"; // インターフェイスIPアドレスを検索

            try {
                ret = runTime.execCmd(str1); // 指定したコマンドを実行します。
            } catch (Exception ex) {
                logger.writeEntryln("Exception=" + ex.getMessage());
            }

            // ipconfig正常終了
            if (ret == 0) {
                ArrayList<String> ipconfigLst = runTime.getStdIn(); // コンソールからの戻り値を取得
                int interfaceIndex = -1;
                String macStr = "";

                // The language is judged from the second output line only.
                if (ipconfigLst.get(1).equals("Windows IP Configuration")) {
                    englishOutput = 1;
                }

                if (englishOutput == 0) {
                    ipmsg = "IPv4 アドレス: ";
                    submsg = "サブネット マスク: ";
                    gatewaymsg = "デフォルト ゲートウェイ: ";
                    macmsg = "物理アドレス: ";
                }

                for (i = 0; i < ipconfigLst.size(); i++) {

                    // The text after the first ':' is kept as the latest MAC. It is attached to a
                    // row only when a subnet mask line follows inside a matched adapter section.
                    if (ipconfigLst.get(i).indexOf(physicalAddrStr) == 0) {
                        // #日本語版
                        macStr = ipconfigLst.get(i).split(":")[1]
                                .trim();
                    } else if (ipconfigLst.get(i).indexOf("        Physical Address") == 0) {
                        // 英語版対応
                        macStr = ipconfigLst.get(i).split(":")[1]
                                .trim();
                    }

                    if (ipconfigLst.get(i).indexOf(ipAddrStr) == 0) {
                        // #日本語版
                        address = ipconfigLst.get(i).split(":")[1]
                                .trim();
                        // The suffix is removed so the address can equal the route-table interface
                        // address.
                        address = address.replace("(優先)", "");

                        if (address.length() != 0) {
                            lst.add(ipmsg + address);

                            // Finds the row whose route-table interface address equals this
                            // address. There is no break, so the last matching row wins; ipv4table
                            // = 1 opens the section where mask lines are used.
                            for (k = 0; k < activeInterface.size(); k++) {
                                if (address.equals(activeInterface.get(k))) {
                                    interfaceIndex = k;
                                    ipv4table = 1;
                                }
                            }
                        }

                    } else if (ipconfigLst.get(i).indexOf("        IP Address") == 0) {
                        // 英語版対応
                        address = ipconfigLst.get(i).split(":")[1]
                                .trim();
                        address = address.replace("(優先)", "");
                        if (address.length() != 0) {
                            lst.add(ipmsg + address);

                            for (k = 0; k < activeInterface.size(); k++) {
                                if (address.equals(activeInterface.get(k))) {
                                    interfaceIndex = k;
                                    ipv4table = 1;

                                }
                            }
                        }

                    }

                    // Mask lines count only after a matched IP line; the mask and the most recent
                    // MAC are then stored in that row.
                    if (ipconfigLst.get(i).indexOf(submaskStr) == 0
                            && ipv4table != 0) {
                        // #日本語版
                        address = ipconfigLst.get(i).split(":")[1]
                                .trim();
                        if (interfaceIndex >= 0) {
                            activeSubnetmask.set(interfaceIndex, address);
                        }
                        if (address.length() != 0) {
                            lst.add(submsg + address);
                        }

                        if (interfaceIndex >= 0) {
                            interfaceMac.set(interfaceIndex, macStr);
                        }

                        if (macStr.length() != 0) {
                            lst.add(macmsg + macStr); // MAC address のログ
                        }

                    } else if (ipconfigLst.get(i).indexOf("        Subnet Mask") == 0) {
                        // 英語版対応
                        if (ipv4table != 0) {
                            address = ipconfigLst.get(i).split(":")[1]
                                    .trim();
                            if (interfaceIndex >= 0) {
                                activeSubnetmask.set(interfaceIndex, address);
                            }
                            if (address.length() != 0) {
                                lst.add(submsg + address);
                            }

                            if (interfaceIndex >= 0) {
                                interfaceMac.set(interfaceIndex, macStr);
                            }

                            if (macStr.length() != 0) {
                                lst.add(macmsg + macStr); // MACログ
                            }

                        }
                    }

                    if (ipconfigLst.get(i).indexOf(defaultGatewayStr) == 0) {
                        // #日本語版
                        if (ipv4table != 0) {

                            address = ipconfigLst.get(i).split(":")[1]
                                    .trim();
                            if (address.length() != 0) {
                                lst.add(gatewaymsg + address);
                            }
                        }
                        // The gateway line closes the section, so later mask lines are ignored
                        // until another matched IP line appears.
                        ipv4table = 0;
                    } else if (ipconfigLst.get(i).indexOf("        Default Gateway") == 0) {
                        // 英語版対応
                        if (ipv4table != 0) {

                            address = ipconfigLst.get(i).split(":")[1]
                                    .trim();
                            if (address.length() != 0) {
                                lst.add(gatewaymsg + address);
                            }

                        }
                        ipv4table = 0;
                    }

                }
            }
            // Rebuilds broadcasts from the gateways and masks gathered above.
            makeBroadCastAddr();
        }

        // Runs on both paths; rows never confirmed by ifconfig or ipconfig still hold the
        // placeholder MAC and are removed.
        removeInvalidData();

        if (logout == true) {
            logger.writeEntry(lst);
        }
    }

    /**
     * IPアドレス(文字列)をint型に変換します。
     *
     * @param src
     *            IPアドレス文字列
     * @return IPアドレス(int)、変換できない場合は-1
     */
    public int getAddrInt(String src) {
        String[] strMask;
        int a, b, c, d;
        int addr = 0;

        // The dot has to be escaped because split takes a regex.
        strMask = src.split("\\.");

        try {
            a = Integer.parseInt(strMask[0]);
            b = Integer.parseInt(strMask[1]);
            c = Integer.parseInt(strMask[2]);
            d = Integer.parseInt(strMask[3]);
            addr = (((a * 256) + b) * 256 + c) * 256 + d;
        } catch (NumberFormatException ex) {
            // -1 has the same bits as 255.255.255.255.
            addr = -1;
        }

        return addr;
    }

    /**
     * IP Address(Integer)をString型に変換します。
     *
     * @param src
     *            IPアドレス(Integer)
     * @return IPアドレス文字列
     */
    public String getAddrStr(int src) {
        String ipAddr;

        ipAddr = String.valueOf(src & 0xFF);
        ipAddr = String.valueOf((src >> 8) & 0xFF) + "." + ipAddr;
        ipAddr = String.valueOf((src >> 16) & 0xFF) + "." + ipAddr;
        ipAddr = String.valueOf((src >> 24) & 0xFF) + "." + ipAddr;

        return ipAddr;
    }

    /**
     * ブロードキャストIPアドレスを算出します。
     */
    private void makeBroadCastAddr() {
        int i;
        int subnmask, gateway;

        subnmask = 0;
        // The list is rebuilt with exactly one entry per row, so it needs as many gateways and
        // masks as there are interfaces.
        broadCastAddr.clear();

        for (i = 0; i < activeInterface.size(); i++) {
            subnmask = getAddrInt(activeSubnetmask.get(i));
            gateway = getAddrInt(activeGateway.get(i));
            // A negative value, such as the -1 from an unparsable gateway, switches to the
            // interface address as the network base.
            if (gateway < 0) {
                gateway = getAddrInt(activeInterface.get(i));
            }

            broadCastAddr.add(getAddrStr(((gateway & subnmask) | (0xFFFFFFFF & (~subnmask)))));
        }
    }

    /**
     * MACアドレスが未設定のネットワークインターフェースの情報を削除します。
     */
    private void removeInvalidData() {
        int i;
        ArrayList<Integer> lst = new ArrayList<Integer>();

        // Collects every row whose MAC was never replaced.
        for (i = 0; i < activeInterface.size(); i++) {
            if (interfaceMac.get(i).equals("00-00-00-00-00-00")) {
                lst.add(i);
            }
        }

        if (lst.size() != 0) {
            // Removing from the highest index down keeps the lower collected indexes valid; j is
            // an int, so remove takes it as an index.
            for (i = lst.size() - 1; i >= 0; i--) {
                int j = lst.get(i);

                activeInterface.remove(j);
                activeSubnetmask.remove(j);
                activeGateway.remove(j);
                broadCastAddr.remove(j);
                interfaceMac.remove(j);
            }
        }
    }

    /**
     * IPアドレスに対応したネットワークインターフェース アドレスを取得します。
     *
     * @param address
     *            IPアドレス
     * @return ネットワークインターフェース・アドレス
     */
    public String getInterfaceAddress(String address) {
        int i;
        int interface_int, subnetmask_int;
        int addr;

        addr = getAddrInt(address);

        // Uses the same network-prefix match as getBroadCastAddr and returns the first matching
        // row's address.
        for (i = 0; i < activeInterface.size(); i++) {
            interface_int = getAddrInt(activeInterface.get(i));
            subnetmask_int = getAddrInt(activeSubnetmask.get(i));

            if ((addr & subnetmask_int) == (interface_int & subnetmask_int)) {
                return activeInterface.get(i);
            }
        }

        // With no matching row, the loopback address is returned.
        return "127.0.0.1";
    }

    /**
     * IPアドレスに適したネットワーク・サブネット・マスクを取得します。
     *
     * @param address
     *            IPアドレス
     * @return サブネット・マスク
     */
    public String getInterfaceSubnetMask(String address) {
        int i;
        int interface_int, subnetmask_int;
        int addr;

        addr = getAddrInt(address);

        for (i = 0; i < activeInterface.size(); i++) {
            interface_int = getAddrInt(activeInterface.get(i));
            subnetmask_int = getAddrInt(activeSubnetmask.get(i));

            if ((addr & subnetmask_int) == (interface_int & subnetmask_int)) {
                return activeSubnetmask.get(i);
            }
        }

        // With no matching row, the all-ones mask is returned.
        return "255.255.255.255";
    }
}
