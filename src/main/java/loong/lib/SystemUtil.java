/*
 * Reads storage sizes in bytes through StatFs for the data partition and external storage. It
 * reads the baseband version through the hidden SystemProperties class, and the kernel version
 * from the os.version property or /proc/version. The external-storage getters turn any failure
 * into 0.
 */
package loong.lib;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public final class SystemUtil {
    private static long getTotal(File fd) {
        StatFs sf = new StatFs(fd.getPath());
        long size = sf.getBlockSize();
        long count = sf.getBlockCount();
        // Block size times block count, both as long. For example, 4096-byte blocks times
        // 1,000,000 blocks give 4,096,000,000 bytes, which is beyond int range.
        return (size * count);
    }

    public static long getAvail(File fd) {
        StatFs sf = new StatFs(fd.getPath());
        long size = sf.getBlockSize();
        // Counts only blocks available to apps, which can be fewer than the free blocks reserved
        // for root.
        long free = sf.getAvailableBlocks();
        return (size * free);
    }

    public static long getTotalRom() {
        return getTotal(Environment.getDataDirectory());
    }

    public static long getAvailRom() {
        return getAvail(Environment.getDataDirectory());
    }

    public static long getTotalSD() {
        long ret = 0;
        try {
            ret = getTotal(Environment.getExternalStorageDirectory());
        } catch(Exception e) {
            // do nothing
        }
        return ret;
    }

    public static long getAvailSD() {
        long ret = 0;
        try {
            ret = getAvail(Environment.getExternalStorageDirectory());
        } catch(Exception e) {
            // do nothing
        }
        return ret;
    }

    public static String getBBVer() {
        // 获取 基带版本
        String bbVer = "";
        try {
            Class simCls = Class.forName("android.os.SystemProperties");
            Object inVoker = null;
            Method get = simCls.getMethod("get", new Class[] { String.class, String.class });
            // get(key, default) is static, so a null receiver works. An unset property yields "no
            // message", and a reflection failure yields "unknown".
            bbVer = (String)get.invoke(inVoker, new Object[]{"gsm.version.baseband", "no message"});
        } catch(Exception e){
            bbVer = "unknown";
            Log.e(iCfg.TAG, "getBBVer err: " + e.getMessage());
        }
        return bbVer;
    }

    public static String getKernelVer() {
        // 获取 内核版本
        String retVal = System.getProperty("os.version");
        if(retVal == null) return "unknown";
        // os.version is used when non-empty; null gives "unknown", and only an empty string falls
        // through to reading /proc/version.
        if(retVal.length() > 0) return retVal;

        Process process = null;
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            process = Runtime.getRuntime().exec("cat /proc/version");
            inputStream = process.getInputStream();
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader, 16*1024);
            String content = "";
            String str = "";
            while((str = bufferedReader.readLine()) != null) {
                content += str;
            }
            if(content.length() > 0) {
                // Takes the word after "version ", so "Linux version 4.9.112 (gcc ...)" gives
                // "4.9.112". If no line is read, retVal stays empty.
                str = content.substring(content.indexOf("version ") + 8);
                retVal = str.substring(0, str.indexOf(" "));
            }
        } catch(Exception e) {
            Log.e(iCfg.TAG, "getKernelVer1 err: " + e.getMessage());
        }
        // Cleanup runs after both the success and the exception paths; close errors are ignored.
        try {
            if(process != null) process.destroy();
            if(inputStream != null) inputStream.close();
            if(inputStreamReader != null) inputStreamReader.close();
            if(bufferedReader != null) bufferedReader.close();
        } catch(Exception e) {
        }
        return retVal;
    }
}
