/*
 * Detects a notch screen by asking vendor-specific interfaces in the order Huawei, Xiaomi, Oppo,
 * Vivo, and reports true at the first one that says yes. Each reflective probe treats any failure,
 * such as the class missing on another vendor's device, as no notch.
 */
package loong.lib;

import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

public class ScreenUtil {
    /**
     * Feature flag passed to FtFeature.isFeatureSupport in VivoLiuhai.
     */
    public final static int VIVO_NOTCH = 0x00000020;
 
    public static boolean isLiuhai() {
        if     (HWLiuHai()) return true;
        else if(XmLiuHai()) return true;
        else if(OppoLiuhai()) return true;
        else if(VivoLiuhai()) return true;
        return false;
    }

    // 小米
    public static boolean XmLiuHai() {
        // The MIUI property is read only when Build.MANUFACTURER is exactly "Xiaomi"; other makers
        // return false at once.
        if(isXiaomi() == false) return false;

        int ret = 0;
        try {
            Class SystemProperties = AppUtil.getCur()
                .getClassLoader().loadClass("android.os.SystemProperties");
            //参数类型
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = int.class;
            Method get = SystemProperties.getMethod("getInt", typeArgs);

            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = "ro.miui.notch";
            valueArgs[1] = 0;
            if(get != null) {
                // SystemProperties.getInt is static, so the receiver passed to invoke is ignored.
                // The property must be exactly 1 for a notch, and the default 0 covers an unset
                // property.
                ret = (int)get.invoke(SystemProperties, valueArgs);
            }
        } catch(Exception e) {
            Log.e(iCfg.TAG, "XmLiuHai: " + e.getMessage());
            ret = 0;
        }
        return ret == 1;
    }

    // 华为
    public static boolean HWLiuHai() {
        boolean ret = false;
        try {
            ClassLoader cl= AppUtil.getCur().getClassLoader();
            Class HuaweiNotchSize= cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get= HuaweiNotchSize.getMethod("hasNotchInScreen");
            if(get != null) {
                ret=(boolean)get.invoke(HuaweiNotchSize);
            }
        } catch(Exception e) {
        }
        return ret;
    }

    // vivo
    public static boolean VivoLiuhai() {
        boolean ret = false;
		try {
			ClassLoader cl = AppUtil.getCur().getClassLoader();
			Class FtFeature = cl.loadClass("android.util.FtFeature");
			Method get = FtFeature.getMethod("isFeatureSupport", int.class);
			if(get != null){
				ret = (boolean)get.invoke(FtFeature, VIVO_NOTCH);
			}
		} catch(Exception e) {
		}
        return ret;
    }

    // oppo
    public static boolean OppoLiuhai() {
        // Oppo exposes the notch as a system feature, so a plain PackageManager query is enough
        // and no reflection is needed.
        return AppUtil.getCur().getPackageManager().hasSystemFeature(
                "com.oppo.feature.screen.heteromorphism");
    }

    private static boolean isXiaomi() {
        return Build.MANUFACTURER.equals("Xiaomi");
    }
}
