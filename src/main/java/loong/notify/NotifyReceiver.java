/*
 * Handles the alarm broadcasts set by NoticeMgr, plus the boot and media-mount broadcasts. A
 * boot-type action re-arms stored alarms through NoticeMgr.restart, at most once per process. The
 * package's NOTIFY action re-registers a repeating notice for its next run, then posts a
 * high-priority notification that opens the app's launch activity. On API 26 and later it first
 * creates the notification channel, whose id comes from manifest metadata or falls back to the
 * package name.
 */
package loong.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.File;

public class NotifyReceiver extends BroadcastReceiver
{
    public static final String TAG = "Loong";

    /**
     * Static, so it lasts across receiver instances within one process: a second boot or media
     * event in the same process does nothing.
     */
    private static boolean isRestart = false;

    /**
     * Cached on this instance after the first getChannelID call.
     */
    private String channelID = null;

    public NotifyReceiver()
    {

    }

    @Override
    public void onReceive(Context context, Intent intent)
    {

        if (intent == null)
        {
            return;
        }
        String action = intent.getAction();
        if (action == null)
        {
            return;
        }

        Log.d(TAG, "onReceive:  " + action);


        if (action.equals(Intent.ACTION_BOOT_COMPLETED) || action.equals(Intent.ACTION_MEDIA_MOUNTED) || action.equals(Intent.ACTION_MEDIA_UNMOUNTED))//开机启动
        {
            if (isRestart)
            {
                return;
            }
            isRestart = true;
            NoticeMgr.restart();
            return;
        }

        try
        {
            String packageName = context.getPackageName();
            if (action.equals(packageName + ".NOTIFY"))
            {
                NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                PackageManager pm = context.getPackageManager();
                // GET_META_DATA fills appInfo.metaData, which getChannelID reads.
                ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);

                // This is null if the package has no launch activity. The exception from setFlags
                // is then caught below, so no notification is shown and, since this comes before
                // the repeat step, a repeating notice is not re-armed.
                Intent intentMain = pm.getLaunchIntentForPackage(packageName);
                intentMain.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentMain, PendingIntent.FLAG_UPDATE_CURRENT);

                // These are the extras register put on the intent; 0 is used when one is absent.
                int id = intent.getIntExtra("id", 0);
                String name = intent.getStringExtra("name");
                String title = intent.getStringExtra("title");
                String content = intent.getStringExtra("content");
                long repeat = intent.getLongExtra("repeat", 0);

                if (repeat > 0) // 下一次的触发
                {
                    // The next run is measured from now, not from the scheduled time, so a late
                    // delivery shifts the series. For example, repeat=86400000 arms the next alarm
                    // one day after this delivery.
                    NoticeMgr.register(id, name,title, content, System.currentTimeMillis() + repeat, repeat);
                }

                String channelID = getChannelID(appInfo,packageName);

                // SDK above 25 means API 26 and later, where a notification must name a channel.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
                {
                     Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
                    //set big content
                    bigTextStyle.bigText(content);

                    // add for Android O
                    NotificationChannel channel = new NotificationChannel(channelID, name, NotificationManager.IMPORTANCE_HIGH);
                    channel.enableLights(true); //开启指示灯，如果设备有的话。
                    channel.enableVibration(true);
                    channel.setSound(Uri.fromFile(new File("/system/media/audio/ringtones/Luna.ogg")), null);
                    channel.setVibrationPattern(new long[]{0, 1000, 1000, 1000}); //设置震动频率
                    channel.setLightColor(Color.GREEN);
                    channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                    // Creating a channel that already exists does not reapply its sound, vibration
                    // or light settings, so those settings take hold the first time each channel
                    // id is created; name becomes the channel's visible name.
                    notifyMgr.createNotificationChannel(channel);

                    Notification notify = new Notification.Builder(context, channelID)
                            .setSmallIcon(appInfo.icon)
                            .setContentTitle(title)
                            .setWhen(System.currentTimeMillis())
                            .setContentIntent(pendingIntent)
                            .setVisibility(Notification.VISIBILITY_PUBLIC)
                            .setAutoCancel(true)
                            .setStyle(bigTextStyle)
                            .build();
                    Log.d(TAG, "onReceive (gtr 25) notify id:" + id + " ,channelID:" + channelID);
                    // Posting under the notice id replaces an earlier notification with the same
                    // id and lets NoticeMgr cancel it by id.
                    notifyMgr.notify(id, notify);
                } else
                {
                    Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
                    //set big content
                    bigTextStyle.bigText(content);

                    // Below API 26 there are no channels, so sound, vibration, lights and priority
                    // are set on each notification itself.
                    Notification notify = new Notification.Builder(context)
                            .setSmallIcon(appInfo.icon)
                            .setContentTitle(title)
                            .setWhen(System.currentTimeMillis())
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)
                            .setSound(Uri.fromFile(new File("/system/media/audio/ringtones/Luna.ogg")))
                            .setVibrate(new long[]{0, 1000, 1000, 1000}).setLights(Color.GREEN, 1000, 1000)
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setStyle(bigTextStyle)
                            .build();

                    Log.d(TAG, "onReceive (les 26) notify id:" + id);
                    notifyMgr.notify(id, notify);
                }

            }
        } catch (Exception e)
        {
            Log.d(TAG, "onReceive err:" + e.getMessage());
        }

    }

    /**
     * Prefers a positive integer JH_GAME_CHANNEL_ID from manifest metadata, so 12 gives channel
     * "12". A missing key, a value of 0 or less, or missing metadata (which throws) falls back to
     * the package name.
     */
    private String getChannelID( ApplicationInfo appInfo,String packageName)
    {
        try
        {
            if(channelID == null && appInfo.metaData.containsKey("JH_GAME_CHANNEL_ID"))
            {
                int id = appInfo.metaData.getInt("JH_GAME_CHANNEL_ID",0);
                if(id>0)
                {
                    channelID = Integer.toString(id);
                }
            }
        }catch (Exception e)
        {
            channelID = packageName;
        }
        if(channelID == null)
        {
            channelID = packageName;
        }
        return channelID;
    }
}
