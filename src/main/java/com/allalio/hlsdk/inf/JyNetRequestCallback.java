/*
 * Base class for API request callbacks that turns a raw JSON response into a code, a message and a
 * field map for subclasses. The constructor taking a tip may post a loading dialog on the main
 * looper; onRequestCallback dismisses it, then on the UI thread parses the response and calls
 * onApiRequestCallback and onApiRequestJsonCallback. On a transport failure of request type 107 or
 * 108 it shows a retry dialog whose buttons call the IApiNetworkErrCallback methods a subclass
 * implements. Subclasses also build the request payload in getDataJson.
 */
package com.allalio.hlsdk.inf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.allalio.hlsdk.entity.InitParams;
import com.allalio.hlsdk.helper.FsLocalSaveHelper;
import com.allalio.hlsdk.util.JyJsonObject;
import com.allalio.hlsdk.util.JyLog;
import com.allalio.hlsdk.util.JyUtil;
import com.allalio.hlsdk.util.LoadingProgressDialog;
import com.allalio.hlsdk.util.PostParamesUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认接口访问统一处理类，集成IApiNetworkErrCallback提供的网络链接错误的回调接口。
 *
 */
public abstract class JyNetRequestCallback implements INetRequestCallback, IApiNetworkErrCallback {
	private Activity context = null;
	/**
	 * Created only by the constructor that takes a loading tip; otherwise it stays null and no
	 * dialog messages are sent.
	 */
	private Handler dialogHandler = null;
	/**
	 * Stays an empty string when null is passed; used only in the error tip text.
	 */
	private String requestURL = "";
	
	public JyNetRequestCallback(Activity context,String requestURL) {
		this.context = context;
		if(requestURL !=null){
			this.requestURL = requestURL;
		}
	}
	
	public JyNetRequestCallback(Activity context, String loadingTip,String requestURL) {
		this.context = context;
		if(requestURL !=null){
			this.requestURL = requestURL;
		}
		
		initWaitingDialogHandler(context,loadingTip);
	}
	
	private void initWaitingDialogHandler(final Activity context, final String loadingTip){
		// Bound to the main looper so the dialog is shown and removed on the UI thread; message 0
		// shows it, message 1 removes it unless the Activity is finishing.
		dialogHandler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0){// 显示等待dialog框
					LoadingProgressDialog.getInstance().showProgressDialog(context, loadingTip);
				}
				if (msg.what == 1) {//移除
					if(context !=null && !context.isFinishing())
						LoadingProgressDialog.getInstance().disProgressDialog();
				}
			}
		};
		// The show message is sent only when InitParams asks for a loading dialog, which reads
		// false before InitParams is set.
		if(FsLocalSaveHelper.getInstance().isShowLoadingDialog()){
			if(dialogHandler!=null)
				dialogHandler.sendEmptyMessage(0);
		}
	}
	

	@Override
	public boolean onRequestCallback(int requestType, boolean isNetworkSucc, String result) {
		// The dismiss message is posted first, whatever the outcome.
		if(dialogHandler !=null)
			dialogHandler.sendEmptyMessage(1);
		
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (isNetworkSucc) {
						Map<String, Object> paraMap = PostParamesUtil.getMapForJson(result);
						// An answer without an Integer code is handled as a server error.
						if (paraMap != null && paraMap.get("code") instanceof Integer) {
							int code = (Integer) paraMap.get("code");
							String msg = (String) paraMap.get("msg");
							onApiRequestCallback(code, msg, paraMap);
							// Both callbacks get the same code and msg, and result is parsed a
							// second time for the JSON form; a msg that is not a String makes the
							// cast throw, so neither callback runs and the catch logs it.
							onApiRequestJsonCallback(code, msg, new JSONObject(result));
						} else {
							onApiRequestCallback(-1, "API請求發生服務器錯誤！請聯系GM解決", null);
							onApiRequestJsonCallback(-1, "API請求發生服務器錯誤！請聯系GM解決", null);
						}
					} else {
						JyLog.e("发送API请求数据失败, 网络连接出错!" + getApiErrorTip(requestType, result));
						// Transport failures of other request types are only logged; only 107 and
						// 108 go on to the tip and the retry dialog.
						if (requestType != 107 && requestType != 108) {
							return;
						}

						if (FsLocalSaveHelper.getInstance().isShowErrTip() && context !=null){
							JyUtil.showTip(context, "發送API請求數據失敗，網絡連接出錯requestType = " + requestType + "\r\n" + requestURL + "\r\n" + "result:" + (result ==null ?  "" : result));
						}
						
						//处理网络接错的异常弹窗处理逻辑
						doApiNetworkErrCallback(context, JyNetRequestCallback.this);
					}
				} catch (Exception e) {
					JyLog.e("onRequestCallback Exception:"+e.getMessage(), e);
				}
			}
		});

		// Always false, so per the interface the result is never intercepted; the real handling
		// happens later in the posted Runnable.
		return false;
	}
	
	public abstract JyJsonObject getDataJson(InitParams initParams) throws JSONException;
	
	public void onApiRequestJsonCallback(int topCode, String topMsg, JSONObject topJo) {

	}
	
	public abstract void onApiRequestCallback(int topCode, String topMsg, Map<String, Object> paraMap);

	
	private String getApiErrorTip(int requestType, String result) {
		return "API請求錯誤 [  requestType=" + requestType  + ", result="+ result +"]";
	}
	
	private void doApiNetworkErrCallback(Activity context, final IApiNetworkErrCallback callback) {
		InitParams fsInitParams = FsLocalSaveHelper.getInstance().getInitParams();
		// Needs InitParams to be set, else this throws and the caller's catch logs it. Type 2
		// shows only a confirm button, type 1 adds a cancel button, and any other value shows no
		// dialog.
		if (fsInitParams.networkErrorReconnectType == 2) {
				newNetworkConnDialog(context, callback).show();

		} else if (fsInitParams.networkErrorReconnectType == 1) {//取消要执行callback.onNetworkErrCancelCallback();
				newNetworkConnDialog(context, callback).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onNetworkErrCancelCallback();
					}
				}).show();
		}
	}

	private AlertDialog.Builder newNetworkConnDialog(Activity context, final IApiNetworkErrCallback callback) {
		// Not cancelable, so the dialog closes only through a button; confirm calls
		// onNetworkErrOkCallback.
		return new AlertDialog.Builder(context)
		.setTitle("網絡連接失敗").setMessage("請檢查網絡後重試").setPositiveButton("確定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callback.onNetworkErrOkCallback();
			}
		}).setCancelable(false);
	}
}
