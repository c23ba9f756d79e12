/*
 * Starts the Unity player activity, then sets up crash reporting through two library calls. Each
 * call has its own try block, so a failure in one is only logged and does not stop the other or
 * the game.
 */
package phantom.loong;

import android.os.Bundle;
import android.util.Log;

import com.tencent.bugly.agent.GameAgent;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity
{
    private static final String TAG = "MainActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            GameAgent.setGameType(2);
            GameAgent.initCrashReport("YOUR_BUGLY_APP_ID",false);
        } catch (Exception e)
        {
            Log.e(TAG,"onCreate,GameAgent.initCrashReport err:"+e.getMessage());
        }

        try {

            // Runs after super.onCreate, with this activity as the Context.
            CrashReport.initCrashReport(this);
        } catch (Exception e)
        {
            Log.d(TAG,"onCreate,CrashReport.initCrashReport err:"+e.getMessage());
        }

        Log.d(TAG, "Loong onCreate phantom.lib.MainActivity");
    }
}
