/*
 * Runs network POST requests one at a time on a single background thread named "work".
 * startRequestData packs the URL, body, request type and callback into a Message for WorkHandler.
 * The handler calls JyNetUtil.postRequest on that thread, then closes the loading dialog if one
 * was opened for that request.
 */
package com.allalio.hlsdk.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.allalio.hlsdk.inf.INetRequestCallback;
import com.allalio.hlsdk.util.DialogUtil;

/**
 * 自定义线程类，里面方法都是串行处理
 */

public class JyWorkHandlerThread extends HandlerThread {
    private static JyWorkHandlerThread mLwWorkHandlerThread;
    private WorkHandler mLwWorkHandler;
    private static final int lw_dismiss_load_dialog = 1;
    private final int lw_no_dismiss_load_dialog = -1;

    private JyWorkHandlerThread(String name) {
        super(name);
    }

    /**
     * start() must come before getLooper(), because the looper exists only once the thread is
     * running.
     */
    public static synchronized JyWorkHandlerThread getInstance() {
        if (mLwWorkHandlerThread == null) {
            mLwWorkHandlerThread = new JyWorkHandlerThread("work");
            mLwWorkHandlerThread.start();
            mLwWorkHandlerThread.mLwWorkHandler = new WorkHandler(
                    mLwWorkHandlerThread.getLooper());
        }
        return mLwWorkHandlerThread;
    }

    /**
     * Ends the thread once the requests already queued have run, and clears the reference. The
     * next getInstance() starts a new one.
     */
    public static void destroyObj() {
        if (mLwWorkHandlerThread != null) {
            mLwWorkHandlerThread.quitSafely();
        }
        mLwWorkHandlerThread = null;
    }

    /**
     * When a Context is given, the dialog is shown on the caller's thread; the matching dismiss
     * happens on the worker thread after the request.
     */
    private WorkHandler getWorkHandler(Context ctx) {
        if (mLwWorkHandler == null) {
            mLwWorkHandler = new WorkHandler(getInstance().getLooper());
        }
        if (ctx != null) {
            DialogUtil.getInstance().showLoadingDialog(ctx, "");
        }
        return mLwWorkHandler;
    }

    public void startRequestData(Context ctx, String url, String parames,
                                 INetRequestCallback callback, final int requestType) {
        WorkHandler handler = getWorkHandler(ctx);
        Message msg = Message.obtain();
        Bundle data = new Bundle();
        data.putString("parames", parames);
        data.putString("url_key", url);
        msg.setData(data);
        msg.what = requestType;
        msg.obj = callback;
        // arg2 records whether a dialog was shown, so the handler knows whether to dismiss it.
        if (ctx != null) {
            msg.arg2 = lw_dismiss_load_dialog;
        } else {
            msg.arg2 = lw_no_dismiss_load_dialog;
        }
        handler.sendMessage(msg);
    }


    /**
     * 在工作线程上依次处理网络请求
     */
    public static class WorkHandler extends Handler {
        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            String parames = b.getString("parames");
            String url = b.getString("url_key");
            // Blocks this thread until all retries finish, so later messages wait their turn, and
            // the callback runs on the worker thread.
            JyNetUtil.postRequest(url, (INetRequestCallback) msg.obj,
                    msg.what, parames);

            if (msg.arg2 == lw_dismiss_load_dialog) {
                DialogUtil.getInstance().dismissLoadingDialog();
            }
        }
    }
}
