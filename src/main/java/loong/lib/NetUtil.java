package loong.lib;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state helpers.
 */
public final class NetUtil {
    // 获取 当前网络类型名, 如 "WIFI", "MOBILE"; 无网络时为 "NONE"
    public static String getTypeName() {
        Application app = AppUtil.getCur();
        if(app == null) return "NONE";

        ConnectivityManager cm = (ConnectivityManager)
            app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if(info == null || !info.isConnected()) return "NONE";
        return info.getTypeName();
    }
}
