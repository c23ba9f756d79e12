/*
 * Shared constants: TAG is the log tag used by the other classes here, detail joins ID, QQ and
 * WeChat, and company stays null until SetCompany sets it.
 */
package loong.lib;

public final class iCfg {
    public static final String TAG = "Loong";
    public static final String ID = "Loong";
    public static final String QQ = "10000001";
    public static final String WeChat = "QQ" + QQ;
    public static final String detail = ID + ", QQ:" + QQ + ", 微信:" + WeChat;
    private static String company = null; // 公司
    public static void SetCompany(String val) { company = val; }
    public static String getCompany() { return company; }
}
