/*
 * Implements IDevice by collecting device facts from Build, the telephony, Wi-Fi and network
 * services, /proc/cpuinfo, and the MemUtil, SystemUtil and ScreenUtil helpers. The Application
 * comes from AppUtil.getCur. Most getters compute their value on each call; only the CPU name is
 * cached, and it stays null until Refresh has run once. Handled failures return sentinel values
 * that differ from getter to getter.
 */
package loong.lib;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;

public class Device implements IDevice {
    /**
     * Filled by setCpuInfo on the first Refresh and never replaced afterwards, because setCpuInfo
     * only assigns it while it is null.
     */
    private String cpuName = null;

    public Device() {
    }

    // 获取 手机品牌
    @Override
    public String getBrand() { return android.os.Build.BRAND; }

    // 获取 手机型号
    @Override
    public String getModel() { return android.os.Build.MODEL; }

    // 刷新 cpu名之类的动态信息
    public void Refresh() {
        setCpuInfo();
    }

    // 获取 SIM卡信息
    @Override
    public int getSIM() {
        // MCC+MNC
        // 460 00	46000	中国移动	TD-SCDMA
        // 460 01	46001	中国联通	WCDMA
        // 460 02	46002	中国移动	TD-SCDMA
        // 460 03	46003	中国电信	CDMA2000

        // 取app 字段
        Application app = AppUtil.getCur();
        if(app == null) return -1;

        // 获取电话管理器 TM
        TelephonyManager tm = (TelephonyManager)app.getSystemService(Context.TELEPHONY_SERVICE);
        if(tm == null) return -1;
        // getSimOperator gives the MCC+MNC digits as one string. For example, "46001" matches the
        // second group and returns 1, while an empty or unlisted code returns -1.
        String numOperator = tm.getSimOperator();

        // 判断 MCC和MNC
        if(numOperator == null) return -1;
        else if(numOperator.length() == 0) return -1;
        else if(numOperator.equals("46000") || numOperator.equals("46002") || numOperator.equals("46004")
                || numOperator.equals("46007") || numOperator.equals("46008")){
            return 0; // 移动
        } else if(numOperator.equals("46001") || numOperator.equals("46006") || numOperator.equals("46009")) {
            return 1; //联通
        } else if(numOperator.equals("46003") || numOperator.equals("46005") || numOperator.equals("46011")) {
            return 2; // 电信
        }

        // 都不符合条件
        return -1;
    }

    // 获取 SIM卡类型
    public String getSIMName() {
        // Maps getSIM's 0, 1 and 2 to carrier names, and every other value, including -1, to
        // "unknown".
        int simType = this.getSIM();
        if(simType == 0) return "中国移动";
        else if(simType == 1) return "中国联通";
        else if(simType == 2) return "中国电信";
        else return "unknown";
    }

    // 获取wifi信号
    @Override
    public int getWifiRSSI() {
        Application app = AppUtil.getCur();
        if(app == null) return -1;

        WifiManager wm = (WifiManager)app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wm.getConnectionInfo();
        if(wi == null) return -300;
        // calculateSignalLevel buckets the RSSI in dBm into 5 levels, so the result is 0 to 4. -1
        // means there is no Application and -300 means there is no connection info, so callers can
        // tell both apart from a real level.
        int level = WifiManager.calculateSignalLevel(wi.getRssi(), 5);
        return level;
    }

    // 获取 网络类型
    @Override
    public String getNetType() {
        return NetUtil.getTypeName();
    }

    // 获取 序列号(IMEI)
    @Override
    public String getIMEI() {
        Application app = AppUtil.getCur();
        if(app == null) return "";

        // 调用 telephonymanager
        String ret = null;
        try {
            TelephonyManager tm = (TelephonyManager)app.getSystemService(Context.TELEPHONY_SERVICE);
            // API 26 and up has getImei; older versions use getDeviceId. Exceptions, such as a
            // missing phone-state permission, are swallowed and give "unknown", while a missing
            // Application gives an empty string.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                ret = tm.getImei();
            } else {
                ret = tm.getDeviceId();
            }
        } catch(Exception e){
        }
        if(ret == null) ret = "unknown";
        return ret;
    }

    // 获取 cpu名
    @Override
    public String getCpuName() { return cpuName; }

    // 获取 cpuinfo
    private void setCpuInfo(){
        try (BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"), 8192)) {
            String line;
            while((line = br.readLine()) != null) {
                // Takes the text after the first colon of the first line containing "Hardware",
                // leading space included. Without such a line, Build.HARDWARE is used instead.
                if(cpuName == null && line.contains("Hardware"))
                    cpuName = line.split(":")[1];
            }
        } catch(Exception e) {
            Log.e(iCfg.TAG, "setCpuInfo: " + e.getMessage());
        }
        if(cpuName == null) cpuName = android.os.Build.HARDWARE;
    }

    // 获取 可用内存
    @Override
    public int getAvaiMem() { return MemUtil.getAvalMem(); }

    // 获取 总内存
    @Override
    public int getTotalMem() { return MemUtil.getTotalMem(); }

    // 获取 总内置存空间 单位字节
    @Override
    public long getTotalRom() { return SystemUtil.getTotalRom(); }

    // 获取 剩余内置存空间 单位字节
    @Override
    public long getAvailRom() { return SystemUtil.getAvailRom(); }

    // 获取 总SD卡空间 单位字节
    @Override
    public long getTotalSD() { return SystemUtil.getTotalSD(); }
    // 获取 剩余SD卡空间 单位字节
    @Override
    public long getAvailSD() { return SystemUtil.getAvailSD(); }

    // 获取 基带版本
    @Override
    public String getBBVer() { return SystemUtil.getBBVer(); }

    // 获取 内核版本
    @Override
    public String getKernelVer() { return SystemUtil.getKernelVer(); }

    // 获取 系统版本
    @Override
    public String getSysVer() { return Build.VERSION.RELEASE; }
    // 获取SDK 版本
    @Override
    public int getSDKVer() { return Build.VERSION.SDK_INT; }

    // 是否刘海屏
    @Override
    public boolean isLiuHai() { return ScreenUtil.isLiuhai(); }
};
