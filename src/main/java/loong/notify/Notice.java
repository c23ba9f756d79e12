/*
 * Holds one scheduled notice: its id, name, title, content, trigger time and repeat interval in
 * milliseconds. NoticeMgr stores and persists these notices and turns them into alarms.
 */
package loong.notify;

public class Notice
{

    public int id = 0;
    public String content = "";
    public String title = "";
    public String name = "";
    public long repeat = 0;
    public long triggerMills = 0;
    public static final int dayInterval = 20000;

    public Notice()
    {

    }

    public Notice(int id, String name,String title, String content, long mills, long repeat)
    {
        this.id = id;
        // Null texts become the literal string "null", so later JSON writes and intent extras
        // always get a value.
        this.name = name == null ?"null": name;
        this.title = title == null ?"null": title;
        this.content = content == null ? "null" : content;
        this.repeat = repeat;
        // repeating notices start at the first occurrence after now
        this.triggerMills = repeat > 0 ? getNextTime(mills, repeat) : mills;
    }


    public static long getNextTime(long mill,long interval)
    {
        long cur = System.currentTimeMillis();
        // Steps forward by whole intervals until the time is strictly after now, and callers pass
        // interval > 0. For example, mill=1000, interval=500 and now=2200 gives 2500.
        while(mill<=cur)
        {
            mill+= interval;
        }
        return mill;
    }

    public void copy(Notice o)
    {
        this.id = o.id;
        this.name = o.name;
        this.title = o.title;
        this.content = o.content;
        this.repeat = o.repeat;
        this.triggerMills = o.triggerMills;
    }

    @Override
    public String toString()
    {
        return "id:"+id+" ,name:"+name+" ,title:"+title+" ,content:"+content+" ,mills:"+triggerMills;
    }
}
