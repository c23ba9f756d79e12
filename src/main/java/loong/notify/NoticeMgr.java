/*
 * Keeps a lazily loaded map of notices keyed by id and mirrors it to SharedPreferences as a JSON
 * array. For each notice it arms one AlarmManager broadcast, which NotifyReceiver handles. add
 * inserts or updates the map entry and re-registers the alarm; remove and clear cancel both the
 * alarm and any notification already shown. add and remove change only memory, so callers must
 * call save for those changes to reach storage, while clear saves at once. restart re-arms alarms
 * from the stored data after boot.
 */
package loong.notify;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.util.HashMap;

import loong.lib.AppUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NoticeMgr
{
    public static final String TAG = "Loong";
    private static final String noticeFileName = "notice";
    private static final String noticeDataKey = "noticeDic";
    /**
     * Cache of all notices: it is null until the first getData call fills it from storage, and
     * every method then shares it.
     */
    private static HashMap<Integer, Notice> map;


    public static HashMap<Integer, Notice> getData()
    {
        if (map == null)
        {
            map = load();
        }
        return map;
    }


    public static void add(int id, String name,String title, String content, long mills, long repeat)
    {
       
        add(new Notice(id,name,title, content, mills, repeat));
    }

    /**
     * after is an offset from now in milliseconds; for example, after=60000 sets the first trigger
     * one minute ahead.
     */
    public static void addFromNow(int id, String name,String title, String info, long after, long repeat)
    {
        long cur = System.currentTimeMillis();
        NoticeMgr.add(id,name, title, info, cur + after, repeat);
    }

    public static void remove(int id)
    {
        HashMap<Integer, Notice> map = getData();
        // Unknown ids are ignored, so removing the same id twice does nothing the second time.
        if (map.containsKey(id))
        {
            unrigister(id);
            map.remove(id);
        }

    }

    /**
     * Re-arms every stored notice still to come, since pending alarms are lost on reboot. A
     * one-time notice whose time has passed has fired already.
     */
    public static void restart()
    {
        HashMap<Integer, Notice> map = getData();
        Log.d(TAG, "restart: " + map.size());
        for (Notice o : map.values())
        {
            // Repeating notices are always re-armed, because register moves a past start to the
            // next future occurrence.
            if (o.repeat > 0 || o.triggerMills > System.currentTimeMillis())
            {
                register(o);
            }
        }
    }

    public static void save()
    {
        save(getData());
    }

    public static void clear()
    {
        HashMap<Integer, Notice> map = getData();
        // Alarms are cancelled id by id before the map is emptied, because each id is needed to
        // rebuild the matching PendingIntent.
        for (int id : map.keySet())
        {
            unrigister(id);
        }
        map.clear();
        save(map);
    }


    public static boolean contains(int id)
    {
        boolean rst = false;
        HashMap<Integer, Notice> map = getData();
        if (map.containsKey(id))
        {
            rst = true;
        }
        return rst;
    }


    public static long getRepeat(int id)
    {
        long repeat = 0;
        HashMap<Integer, Notice> map = getData();
        if (map.containsKey(id))
        {
            repeat = map.get(id).repeat;
        }
        return repeat;
    }


    /**
     * Returns the raw persisted JSON, not the in-memory map, so changes made since the last save
     * are not seen here; it returns an empty string when nothing was saved.
     */
    public static String getJson()
    {
        Context context = NoticeMgr.getContext();
        SharedPreferences pref = context.getSharedPreferences(noticeFileName,Context.MODE_PRIVATE);;
        return  pref.getString(noticeDataKey,"");
    }

    private static void register(Notice o)
    {
        register(o.id,o.name, o.title, o.content, o.triggerMills, o.repeat);
    }

    /**
     * Builds a broadcast intent that carries the notice fields as extras and schedules it as a
     * wakeup alarm. Errors are only logged, so a failure leaves the notice in the map with no
     * alarm.
     */
    public static void register(int id, String name,String title, String info, long startMills, long repeat)
    {
        Context context = NoticeMgr.getContext();
        try
        {
           
            // For repeating notices a past start is moved forward to the next future occurrence.
            long triggerMillis = startMills;
            if (repeat > 0)
            {
                triggerMillis = Notice.getNextTime(startMills,repeat);
            }
            Log.d(TAG, "register: "+startMills+" "+triggerMillis+" "+(triggerMillis-startMills));

            Intent intent = new Intent(context, NotifyReceiver.class);
            intent.setAction(context.getPackageName() + ".NOTIFY");
            intent.putExtra("id", id);
            intent.putExtra("name", name);
            intent.putExtra("title", title);
            intent.putExtra("content", info);
            intent.putExtra("repeat", repeat);

            // The notice id is the request code, so each id owns one PendingIntent, and
            // FLAG_CANCEL_CURRENT replaces any earlier one for the same id.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // From API 23 the exact alarm also fires in Doze; from 19 set would be inexact, so
            // setExact is used there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerMillis, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                alarmMgr.setExact(AlarmManager.RTC_WAKEUP, triggerMillis, pendingIntent);
            } else
            {
                alarmMgr.set(AlarmManager.RTC_WAKEUP, triggerMillis, pendingIntent);
            }
            Log.d(TAG, "register suc:" + id + " " + name +" "+title+ "  " + info + " " + repeat);
        } catch (Exception e)
        {
            Log.e(TAG, "register err:" + e.getMessage());
        }
    }

    /**
     * Rebuilds a PendingIntent with the same request code, target and action as register so
     * AlarmManager can match it; extras play no part in that match.
     */
    private static void unrigister(int id)
    {
        Context context = NoticeMgr.getContext();
        try
        {
            Intent intent = new Intent(context, NotifyReceiver.class);
            // must match the registered intent's action for the alarm to be found
            intent.setAction(context.getPackageName() + ".NOTIFY");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmMgr.cancel(pendingIntent);

            // Also removes a notification already shown for this id, since NotifyReceiver posts it
            // under the same id.
            NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationMgr.cancel(id);
            Log.d(TAG, "unrigister :"+id);
        } catch (Exception e)
        {
            Log.e(TAG, "unrigister err:" + e.getMessage());
        }
    }


    private static void add(Notice notice)
    {
        if (notice == null)
        {
            return;
        }
        HashMap<Integer, Notice> map = getData();
        int id = notice.id;
        // On update the stored object is changed in place, so the map keeps the same instance, and
        // its old alarm and shown notification are cancelled before register arms the new values.
        if (map.containsKey(id))// update
        {
            Notice o = map.get(id);
            o.copy(notice);
            unrigister(id);
        } else// insert
        {
            map.put(id, notice);
        }

        // Registered from the incoming notice, whose triggerMills the constructor has already
        // moved forward for a repeating notice.
        register(notice);
    }


    private static void save(HashMap<Integer, Notice> map)
    {

        try
        {
            Context context = getContext();
            SharedPreferences pref = context.getSharedPreferences(noticeFileName, Context.MODE_PRIVATE);;
            SharedPreferences.Editor editor = pref.edit();

            String json = "";
            // A null map is written as the empty string, the same value load gets back when the
            // key is absent.
            if (map != null)
            {
                JSONArray array = new JSONArray();
                for (Notice o : map.values())
                {
                    JSONObject oo = new JSONObject();
                    oo.put("id", o.id);
                    oo.put("name", o.name);
                    oo.put("title", o.title);
                    oo.put("content", o.content);
                    oo.put("triggerMills", o.triggerMills);
                    oo.put("repeat", o.repeat);
                    array.put(oo);
                }
                json =  array.toString();
            }
            editor.putString(noticeDataKey,json);
            // apply writes in the background; exceptions thrown while building the JSON are only
            // logged, and then nothing is written.
            editor.apply();
            Log.d(TAG, "save suc: " + json);
        } catch (Exception e)
        {
            Log.e(TAG, "save err: " + e.getMessage());
        }
    }

    private static HashMap<Integer, Notice> load()
    {
        HashMap<Integer, Notice> map = new HashMap<>();

        try
        {
            Context context = getContext();
            SharedPreferences pref = context.getSharedPreferences(noticeFileName, Context.MODE_PRIVATE);
            String json = pref.getString(noticeDataKey,"");
            if(json != "")
            {
                // Each entry needs all six keys. A missing or mistyped key throws, and the catch
                // then returns only the entries added before it.
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); ++i)
                {
                    JSONObject n = array.getJSONObject(i);
                    Notice o = new Notice();
                    o.id = n.getInt("id");
                    o.name = n.getString("name");
                    o.title = n.getString("title");
                    o.content = n.getString("content");
                    o.triggerMills = n.getLong("triggerMills");
                    o.repeat = n.getLong("repeat");
                    map.put(o.id, o);
                }
                Log.d(TAG, "load NoticeMgr suc: " + map);
            }
        } catch (Exception e)
        {
            Log.e(TAG, "load NoticeMgr err:" + e.getMessage());
        }
        return map;
    }


    /**
     * If this returns null, register, unrigister, save and load catch and log the exception, while
     * getJson throws it to its caller.
     */
    private static Context getContext()
    {
        return AppUtil.getCur();
    }

}
