package loong.lib;

/**
 * Device information queried by the host app.
 */
public interface IDevice {
    // 获取 手机品牌
    public String getBrand();
    // 获取 手机型号
    public String getModel();
    /**
     * Returns 0 for 移动, 1 for 联通, 2 for 电信, and -1 otherwise.
     */
    public int getSIM();
    /**
     * Returns a signal level from 0 to 4, or a negative error code.
     */
    public int getWifiRSSI();
    // 获取 网络类型
    public String getNetType();
    // 获取 序列号(IMEI)
    public String getIMEI();
    // 获取 cpu名
    public String getCpuName();
    // 获取 可用内存
    public int getAvaiMem();
    // 获取 总内存
    public int getTotalMem();
    // 获取 总内置存空间 单位字节
    public long getTotalRom();
    /**
     * Returns bytes. getAvailSD and getTotalSD also return bytes.
     */
    public long getAvailRom();
    // 获取 总SD卡空间 单位字节
    public long getTotalSD();
    public long getAvailSD();
    public String getBBVer();
    public String getKernelVer();
    // 获取 系统版本
    public String getSysVer();
    // 获取SDK 版本
    public int getSDKVer();
    // 是否刘海屏
    public boolean isLiuHai();
};
