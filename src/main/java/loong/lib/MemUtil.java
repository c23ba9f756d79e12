/*
 * Reports device memory in KB: available memory from ActivityManager and total memory parsed from
 * /proc/meminfo by getMemInfo.
 */
package loong.lib;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class MemUtil {
    public static int getAvalMem() {
        Application app = AppUtil.getCur();
        if(app == null) return 0;
        ActivityManager am = (ActivityManager)
            app.getSystemService(Context.ACTIVITY_SERVICE);

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is in bytes, so dividing by 1024 gives KB; 0 means there is no Application.
        return (int)(mi.availMem / 1024);
    }

    // 获取设备总内存, 单位KB
    public static int getTotalMem() {
        String memSize = null;
        // 找到mem所在行字串，并取出KB数
        try {
            // 获取 固定格式的memSize
            memSize = getMemInfo("MemTotal");
        } catch(Exception e) {
            Log.e(iCfg.TAG, "getTotalMem: err:" + e.getMessage());
        }
        // -1 means the MemTotal line was missing or the read failed.
        if(memSize == null) return -1;
        return Integer.parseInt(memSize);
    }

    /**
     * Returns null when no line contains field; I/O errors propagate to the caller.
     */
    public static String getMemInfo(String field) throws IOException {
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/proc/meminfo");
            br = new BufferedReader(fr);
            String line = null;
            while((line = br.readLine()) != null) {
                if(true == line.contains(field)) {
                    // The value lies between the colon and the first 'k' of the line, so
                    // "MemTotal:  3876544 kB" yields "3876544". The field is matched with
                    // contains, so the first line containing it wins.
                    int start = line.indexOf(':');
                    int end = line.indexOf('k');
                    String ret = line.substring(start+1, end).trim();
                    br.close();
                    fr.close();
                    return ret;
                }
            }
        } finally{
            if(br != null) br.close();
            if(fr != null) fr.close();
        }
        return null;
    }
}
