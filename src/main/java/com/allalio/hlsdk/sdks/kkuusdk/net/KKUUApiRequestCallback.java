/*
 * Adapts the shared network callback base for KKUU requests. getDataJson builds the request body
 * by stamping req_time and then letting the subclass add its own fields through handleDataJson.
 * onApiRequestCallback hands the params map to the IKKUUSDKRequestCallback given at construction.
 */
package com.allalio.hlsdk.sdks.kkuusdk.net;

import android.app.Activity;

import com.allalio.hlsdk.entity.InitParams;
import com.allalio.hlsdk.inf.JyNetRequestCallback;
import com.allalio.hlsdk.sdks.kkuusdk.inf.IKKUUSDKRequestCallback;
import com.allalio.hlsdk.util.JyJsonObject;
import com.allalio.hlsdk.util.JyLog;
import com.allalio.hlsdk.util.JyUtil;

import java.util.Map;

import org.json.JSONException;

public abstract class KKUUApiRequestCallback extends JyNetRequestCallback {

    private IKKUUSDKRequestCallback kkuuRequestCallback;

    public KKUUApiRequestCallback(Activity act, String urlKey, String info, IKKUUSDKRequestCallback pKkuuRequestCallback) {
        super(act, urlKey, info);
        kkuuRequestCallback = pKkuuRequestCallback;
    }

    public KKUUApiRequestCallback(Activity act, String info, IKKUUSDKRequestCallback pKkuuRequestCallback) {
        super(act, info);
        kkuuRequestCallback = pKkuuRequestCallback;
    }

	public abstract void handleDataJson(InitParams initParams,JyJsonObject dataJson) throws JSONException;

	@Override
	public void onApiRequestCallback(int reqCode, String reqStr, Map<String, Object> params) {

        // The constructor's callback must be non-null, since it is used here without a check.
        kkuuRequestCallback.onKKUUSDKRequestCallback(params);

    }
    
    @Override
	public JyJsonObject getDataJson(InitParams initParams) throws JSONException {
    	JyJsonObject jdata = new JyJsonObject();
		// The timestamp goes in first, and handleDataJson then adds the request-specific fields to
		// the same object.
		jdata.put("req_time", JyUtil.now());
		this.handleDataJson(initParams,jdata);
		return jdata;
	}

	@Override
	public void onNetworkErrCancelCallback() {
        // A user cancel is only logged; no callback is told about it.
        JyLog.e("玩家取消了网络操作");
		
	}

}
