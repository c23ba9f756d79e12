/*
 * Builds signed form bodies from request JSON and the stored init parameters, then hands them to
 * the single worker thread for sending. The SDK entry points get the JSON from a
 * JyNetRequestCallback. getPostData adds the version and an MD5 sign, and the Context overload
 * passes the body to JyWorkHandlerThread, which posts it with JyNetUtil.postRequest. Init
 * parameters must be saved in FsLocalSaveHelper before any request, or nothing is sent.
 */
package com.allalio.hlsdk.net;

import android.content.Context;
import android.util.Log;

import com.allalio.hlsdk.entity.InitParams;
import com.allalio.hlsdk.helper.FsLocalSaveHelper;
import com.allalio.hlsdk.inf.INetRequestCallback;
import com.allalio.hlsdk.inf.JyNetRequestCallback;
import com.allalio.hlsdk.util.JyJsonObject;
import com.allalio.hlsdk.util.JyLog;
import com.allalio.hlsdk.util.JyMD5;
import com.allalio.hlsdk.util.PostParamesUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 网络和线程使用的入口
 */

public class JyNetWorker {

    public static final String KKUUSDK_REQUEST = "KKUU_YOUXI_SDK";
    public static final String FUSION_REQUEST = "JY_FUSION_SDK";



    /**
     * Sent as the "ver" field of every body built by getPostData.
     */
    public static String SDK_Version = "1.0.4";


    /**
     * 获取post数据
     * @param dataJsonObj
     * @param sdk_tag   sdk标记
     * @return
     */
    public static String getPostData(JyJsonObject dataJsonObj, String sdk_tag) {
        InitParams initContent = FsLocalSaveHelper.getInstance().getInitParams();
        if (initContent == null) {
            JyLog.e("未设置初始化数据，请检查所传递的参数");
            return null;
        }
        // 获取signString
        String signStringObj = PostParamesUtil.createSignString(dataJsonObj);
        String app_key_str = initContent.app_key;
        // 参数
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        try {
            paramsMap.put("ver", SDK_Version);
            String data = dataJsonObj.toString();
            // The JSON text is URL-encoded as UTF-8 before it goes into the map.
            paramsMap.put("data", URLEncoder.encode(data, "UTF-8"));
            String sign = JyMD5.stringToMD5(signStringObj + app_key_str
                    + "SIGN_KEY_PLACEHOLDER");
            paramsMap.put("sign", sign);
        } catch (UnsupportedEncodingException e) {
            JyLog.e(e.getMessage(), e);
            // Null here means the caller sends nothing.
            return null;
        }
        return (PostParamesUtil.getRequestData(paramsMap, "utf-8")).toString();
    }


    /**
     * Entry point for FUSION_REQUEST: builds the JSON from the callback using the init parameters
     * and sends without a Context, so no loading dialog is shown.
     */
    public static void requestData(String url,
                                   JyNetRequestCallback requestCallback, final int requestType) {
        InitParams initContent = FsLocalSaveHelper.getInstance().getInitParams();
        if (initContent == null) {
            JyLog.e("未设置初始化数据，请检查所传递的参数");
            return;
        }
        try {
            requestData(null, url,
                    (requestCallback.getDataJson(initContent)), requestCallback,
                    requestType, FUSION_REQUEST);
        } catch (JSONException e) {
            // A JSON error while building the data is only logged; the request is not sent and the
            // callback is never called.
            JyLog.e(e.getMessage(), e);
        }
    }



    /**
     * Same as requestData above, except that it passes KKUUSDK_REQUEST as the tag.
     */
    public static void kkuuRequestData(String url,
                                       JyNetRequestCallback requestCallback, final int requestType) {
        InitParams initContent = FsLocalSaveHelper.getInstance().getInitParams();
        if (initContent == null) {
            JyLog.e("未设置初始化数据，请检查所传递的参数");
            return;
        }
        try {
            requestData(null, url,
                    (requestCallback.getDataJson(initContent)), requestCallback,
                    requestType, KKUUSDK_REQUEST);
        } catch (JSONException e) {
            JyLog.e(e.getMessage(), e);
        }
    }


    /**
     * 入口，统一的
     * @param ctx  上下文，用该标记来判断是否要弹出加载框
     * @param url
     * @param parames
     * @param callback
     * @param requestType
     */
    public static void requestData(Context ctx, String url, String parames,
                                    INetRequestCallback callback, final int requestType) {
        // Only queues the request; the result arrives later through the callback, on the worker
        // thread.
        JyWorkHandlerThread.getInstance().startRequestData(ctx, url, parames,
                callback, requestType);
    }

    /**
     * 入口，统一的
     * @param context
     * @param url
     * @param dataJson
     * @param callback
     * @param requestType
     * @param sdkTag
     */
    public static void requestData(Context context, String url, JyJsonObject dataJson,
                                    INetRequestCallback callback, final int requestType, String sdkTag) {
        // A null body (missing init parameters or an encoding error) drops the request without any
        // callback.
        String parames = getPostData(dataJson, sdkTag);
        if (parames != null) {
            Log.d("requestURL", url);
            Log.d("postData", parames);
            requestData(context, url, parames,
                    callback, requestType);
        }
    }
}
