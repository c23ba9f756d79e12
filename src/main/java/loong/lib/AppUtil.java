/*
 * Static helpers that find the running Application, check whether packages are installed, launch
 * other apps, activities or a store page, and restart the current app. getCur fetches the
 * Application by reflection once and caches it in a static field that the other methods go
 * through. The launch helpers first confirm the target package is installed, showing a Toast if it
 * is not, and turn launch failures into a log line plus a Toast.
 */
package loong.lib;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.List;

public final class AppUtil {
    /**
     * Cached Application. It stays null while the reflective lookup of
     * ActivityThread.mInitialApplication fails, so getCur retries on every call until it succeeds.
     */
    private static Application cur = null;

    // 获取当前上下文
    public static Application getCur() {
        if(cur == null) {
            try {
                Class<?> clazz = Class.forName("android.app.ActivityThread");
                Field field = clazz.getDeclaredField("mInitialApplication");
                Object activityThread = clazz.getMethod("currentActivityThread").invoke(null);
                field.setAccessible(true);
                cur = (Application)field.get(activityThread);
            } catch(Exception e) {
                Log.e(iCfg.TAG, "get cur app err:" + e.getMessage());
            }
        }
        return cur;
    }

    // 判断包名的app是否已经安装？
    public static boolean exist(String pkgName) {
        // 检查参数
        Application cur = getCur();
        if(cur == null) return false;
        PackageManager pm = cur.getPackageManager();

        // 列出所有包
        List<PackageInfo> pkgList = pm.getInstalledPackages(0);
        if(pkgList == null || pkgList.size() < 1) return false;

        // 逐个比较名字
        for(int i = 0; i < pkgList.size(); ++i) {
            if(pkgList.get(i).packageName.equals(pkgName)) {
                return true;
            }
        }
        return false;
    }

    // 判断是否已安装包名的app
    public static boolean existAndShowTip(String pkgName) {
        if(true == exist(pkgName)) return true;

        // 弹一个Toast 提示
        String tip = "包名为:" + pkgName + "的app未安装!";
        // Uses the static field rather than getCur; it holds the Application here because exist
        // has just called getCur.
        Toast.makeText(cur, tip, Toast.LENGTH_SHORT).show();
        return false;
    }

    // 重启App
    public static void restartByAlarm(long ms) {
        // Delays below 100 ms are raised to 100. The alarm time is wall-clock now plus this delay,
        // with RTC_WAKEUP so it can wake the device.
        if(ms < 100) ms = 100;
        // 检查参数
        final Application cur = getCur();
        if(cur == null) return;
        PackageManager pm = cur.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(cur.getPackageName());

        // 通过闹钟延时重启
        PendingIntent pi = PendingIntent.getActivity(cur,
                0, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarm = (AlarmManager)
            cur.getSystemService(Context.ALARM_SERVICE);
        long now = System.currentTimeMillis();
        // API 24 and up uses setExactAndAllowWhileIdle so Doze does not defer the restart, API 20
        // to 23 uses setExact, and older versions fall back to set.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, now+ms, pi);
        } else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            alarm.setExact(AlarmManager.RTC_WAKEUP, now+ms, pi);
        } else {
            alarm.set(AlarmManager.RTC_WAKEUP, now+ms, pi);
        }
        // 结束当前进程
        int pid = Process.myPid();
        // Killing our own process leaves the one-shot PendingIntent with the alarm manager, which
        // then starts this package's launcher activity again.
        Process.killProcess(pid);
    }

    // 通过服务 重启App
    public static void restartBySvs(int sec) {
        // 修正参数
        if(sec < 20) sec = 20;
        final Application cur = getCur();

        // 准备重启服务的 参数
        Intent rs = new Intent(cur, RestartService.class);
        rs.putExtra("PkgName", cur.getPackageName());
        rs.putExtra("Delay", (long)sec);
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            cur.startForegroundService(rs);
        } else {
            cur.startService(rs);
        }

        // 结束当前进程
        int pid = Process.myPid();
        Process.killProcess(pid);
    }

    // 通过包名 启动另一个App
    public static void startUp(String pkgName) {
        if(existAndShowTip(pkgName) == false) return;

        // a.获取上下文
        final Application cur = getCur();
        if(cur == null) return;

        //b.获取Intent 并尝试启动
        try {
            PackageManager pm = cur.getPackageManager();
            // getLaunchIntentForPackage yields the package's main launcher intent; any failure
            // while starting it lands in the catch and is reported by log and Toast.
            Intent intent = pm.getLaunchIntentForPackage(pkgName);
            cur.startActivity(intent);
        } catch(Exception e) {
            String err = "startUp:" + pkgName + ", err:" + e.getMessage();
            Log.e(iCfg.TAG, err);
            if(cur != null) Toast.makeText(cur, err, Toast.LENGTH_SHORT).show();
        }
    }

    // 通过类名 启动一个Activity
    public static void startUpActivity(String pkgName, String activityName,
            String key, String value) {
        if(activityName == null) return;
        if(existAndShowTip(pkgName) == false) return;
        // a.获取上下文
        final Application cur = getCur();
        if(cur == null) return;

        // b.尝试启动
        try {
            Intent intent = new Intent();
            intent.setClassName(pkgName, activityName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Extras are added only when key is non-null; value may be null.
            Bundle bundle = null;
            if(key != null) {
                bundle = new Bundle();
                bundle.putString(key, value);
            }
            if(bundle != null) intent.putExtras(bundle);
            cur.startActivity(intent);
        } catch(Exception e) {
            String err = "startUpActivity pkgName:" + pkgName +
                ", activityName:"+activityName+" err:" + e.getMessage();
            Log.e(iCfg.TAG, err);
            if(cur != null) Toast.makeText(cur, err, Toast.LENGTH_SHORT).show();
        }
    }

    // 启动应用商店
    public static void startStore(String market, String appId)
    {
        // 检查输入
        if(market == null || market.equals("")) return;
        if(appId == null || appId.equals("")) return;
        if(existAndShowTip(market) == false) return;

        // 通过应用商店 启动
        Application app = null;
        try {
            app = getCur();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("market://details?id=" + appId);
            intent.setData(uri);
            intent.setPackage(market);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            app.startActivity(intent);
        } catch(Exception e) {
            String err = "startStore " + market + " on " + appId +
                ", fail:" + e.getMessage();
            Log.e(iCfg.TAG, err);
            if(app != null) Toast.makeText(app, err, Toast.LENGTH_SHORT).show();
        }
    }
}
