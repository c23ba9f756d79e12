/*
 * Checks and requests Android runtime permissions through the current Unity activity, accepting
 * either short or full permission names. Short names pass through checkName before reaching the
 * ByFullName variants. Requests are issued only on API 23 and up, and below that checks report
 * UNKNOWN.
 */
package loong.lib;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public final class PermissionUtil {
    public static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    public static final int DENIED = PackageManager.PERMISSION_DENIED;
    public static final int UNKNOWN = -2;

    /**
     * get full name of permission
     */
    private static String checkName(final String name) {
        // A short name gets the standard prefix, so "CAMERA" becomes "android.permission.CAMERA";
        // a full name is returned unchanged.
        if(name.startsWith("android.permission.")) {
            return name;
        } else {
            return "android.permission." + name;
        }
    }

    /**
     * return {GRANTED, DENIED, UNKNOWN}
     */
    public static int check(final String name) {
        return checkByFullName(checkName(name));
    }

    /**
     * return {GRANTED, DENIED, UNKNOWN}
     */
    public static int checkByFullName(final String name) {
        Activity ac = UnityPlayer.currentActivity;
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // checkSelfPermission answers GRANTED or DENIED, so UNKNOWN from this method means a
            // device below API 23.
            int ret = ac.checkSelfPermission(name);
            if(ret == GRANTED) return GRANTED;
            if(ret == DENIED) return DENIED;
        }
        return UNKNOWN;
    }

    public static void req(final String name) { req(name, 409); }

    public static void req(final String name, final int reqCode) {
        reqByFullName(checkName(name), reqCode);
    }

    public static void reqByFullName(final String name, final int reqCode) {
        if(name == null) return;
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            Activity ac = UnityPlayer.currentActivity;
            // The user's answer arrives asynchronously in the activity's
            // onRequestPermissionsResult under reqCode, which is 409 when the one-argument req is
            // used.
            ac.requestPermissions(new String[]{name}, reqCode);
            Log.d(iCfg.TAG, " requestPermissions: " + name + ", reqCode:" + reqCode);
        } else {
            Log.d(iCfg.TAG, " sdk < 23 can not requestPermissions");
        }
    }
}
