/*
 * Runs one GET request off the main thread. The first execute argument is the URL, which goes to
 * JyNetUtil.getRequest with the stored callback and request type.
 */
package com.allalio.hlsdk.net;

import android.os.AsyncTask;

import com.allalio.hlsdk.inf.INetRequestCallback;
import com.allalio.hlsdk.util.JyLog;

/**
 * 网络请求的类
 */

public class JyWorkAsyncTask extends AsyncTask<String, Void, String> {

    private INetRequestCallback requestCallback;

    private int requestType;
    public JyWorkAsyncTask(INetRequestCallback requestCallback, int requestType) {
        this.requestCallback = requestCallback;
        this.requestType = requestType;
    }

    /**
     * With this constructor the callback stays null, so getRequest calls no callback and only the
     * returned text reaches onPostExecute.
     */
    public JyWorkAsyncTask() {
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
       
        JyLog.d(params[0]);

        // The callback fires inside this call on the background thread, before onPostExecute.
        return JyNetUtil.getRequest(params[0], requestCallback, requestType);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }
}
