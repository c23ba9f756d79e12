/*
 * Runs network requests on a single background looper thread that starts lazily on first use.
 * startRequestData packs the URL key, body, callback and request code into a Message and, given a
 * context, shows a loading dialog before posting it to WorkHandler. WorkHandler calls
 * KKUUNetUtil.postRequest on the worker thread and dismisses the dialog afterwards if one was
 * shown. Because one thread serves every request, requests run one at a time in the order they
 * were posted.
 */
package com.allalio.hlsdk.sdks.kkuusdk.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.allalio.hlsdk.inf.INetRequestCallback;
import com.allalio.hlsdk.util.DialogUtil;

public class KKUUWorkHandlerThread extends HandlerThread{
    private static KKUUWorkHandlerThread mLwWorkHandlerThread;
    private WorkHandler mLwWorkHandler;

    /**
     * These arg2 flags tell the handler whether it must dismiss the loading dialog after the
     * request.
     */
    private static final int lw_dismiss_load_dialog=1;
    private final int lw_no_dismiss_load_dialog=-1;
    private KKUUWorkHandlerThread(String name) {
        super(name);
    }


    public static synchronized KKUUWorkHandlerThread getInstance(){
        if(mLwWorkHandlerThread==null){
            mLwWorkHandlerThread=new KKUUWorkHandlerThread("work");
            mLwWorkHandlerThread.start();
            // getLooper blocks until the newly started thread has prepared its looper, so the
            // handler is bound to a live looper.
            mLwWorkHandlerThread.mLwWorkHandler=new WorkHandler(mLwWorkHandlerThread.getLooper());
        }
        return mLwWorkHandlerThread;
    }

    /**
     * Ends the thread once the requests already queued have run, and clears the reference.
     */
    public static void destroyObj(){
        if(mLwWorkHandlerThread!=null){
            mLwWorkHandlerThread.quitSafely();
        }
        // After this, getInstance builds and starts a new thread.
        mLwWorkHandlerThread=null;
    }



    private WorkHandler getWorkHandler(Context context){

        if(mLwWorkHandler==null){
            mLwWorkHandler= new WorkHandler(getInstance().getLooper());
        }

        if(context!=null){
            // A non-null context both shows the dialog here and sets the arg2 flag in
            // startRequestData, so every dialog shown is later dismissed by the handler.
            DialogUtil.getInstance().showLoadingDialog(context,"");
        }
        return mLwWorkHandler;
    }

   public void startRequestData(Context context,String urlKey,String postParames,INetRequestCallback requestCallback,int requestCode){
       WorkHandler workHandler=getWorkHandler(context);
       Message msg=Message.obtain();
       Bundle bd=new Bundle();
       bd.putString("parames",postParames);
       bd.putString("url_key", urlKey);
       msg.setData(bd);
       // what carries the request code that postRequest checks (101 triggers its login-state
       // check) and passes on to the callback.
       msg.what=requestCode;
       msg.obj=requestCallback;
       if(context!=null){
           msg.arg2=lw_dismiss_load_dialog;
       }else{
           msg.arg2=lw_no_dismiss_load_dialog;
       }
       workHandler.sendMessage(msg);

   }

    public static class WorkHandler extends Handler{
        public WorkHandler(Looper looper){
            super(looper);
        }
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            Bundle bd=msg.getData();
            String postParames=bd.getString("parames");
            // Blocks this worker thread through all retries, and the callback runs on this thread,
            // not on the UI thread.
            KKUUNetUtil.postRequest(bd.getString("url_key"),(INetRequestCallback)msg.obj,msg.what,postParames);
            if(msg.arg2==lw_dismiss_load_dialog){
                DialogUtil.getInstance().dismissLoadingDialog();
            }


        }
    }


}
