/*
 * Starts the system package installer for an APK file on disk, using the Application context from
 * AppUtil.getCur. It quietly does nothing for a null or empty path or for a file that does not
 * exist.
 */
package loong.lib;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;

public final class ApkUtil {
    // 安装app
    public static void Install(final String apkPath) {
        // 判断有无path
        if(apkPath == null) return;
        if(apkPath.length() < 1) return;

        // 取上下文
        final Application cur = AppUtil.getCur();
        // 判断文件是否有效
        File file = new File(apkPath);
        if(file.exists() == false) return;

        // 准备安装请求
        Intent intent = new Intent(Intent.ACTION_VIEW);
        int sdk = Build.VERSION.SDK_INT;
        Log.d(iCfg.TAG, "Install apk path:" + apkPath +
                ", SDK_INT:" + sdk + " SDK:" + Build.VERSION.SDK);
        // 兼容新老版本安装
        if(sdk > Build.VERSION_CODES.M) {
            String provider = cur.getPackageName() + ".fileprovider";
            Log.e(iCfg.TAG, "Install: apk providerPath:" + provider);
            Uri apkUri = FileProvider.getUriForFile(cur, provider, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        // Started from the Application, not an Activity, so it needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cur.startActivity(intent);
    }
}
