package com.allalio.hlsdk.sdks.kkuusdk.utils;

import android.content.Context;

import com.allalio.hlsdk.adapter.BaseAdapter;
import com.allalio.hlsdk.helper.FsLocalSaveHelper;
import com.allalio.hlsdk.resource.utils.ResourceString;
import com.allalio.hlsdk.sdks.kkuusdk.entity.KKUUGameParams;

/**
 * Process-wide holder for the KKUU screens' state: the adapter that reports results, the
 * application context, the device-derived game parameters, the logged-in account and the login
 * state (1004 logged out, 1008 request under way, 10001 logged in, 10002 failed, 10003 cancelled).
 * The lazy getInstance has no locking; releaseInstance drops everything.
 */
public class KKUULocalSaveHelper {
	private static KKUULocalSaveHelper _instance = null;
	private BaseAdapter adapterHelper = null;
	private Context context = null;
	private KKUUGameParams kkuuGameParams = null;
	private String kkuuAccount = "";
	private int loginState = 0;
	private boolean isModifyPwd = false;
	private boolean isShowExitBt = false;
	private ReflectResource reflectResource = new ReflectResource();

	private KKUULocalSaveHelper() {
	}

	public static KKUULocalSaveHelper getInstance() {
		if (_instance == null) {
			_instance = new KKUULocalSaveHelper();
		}
		return _instance;
	}

	/**
	 * The next getInstance starts over with empty state, adapter and context included.
	 */
	public void releaseInstance() {
		_instance = null;
	}

	public BaseAdapter getAdapterHelper() {
		return adapterHelper;
	}

	public void setAdapterHelper(BaseAdapter adapterHelper) {
		this.adapterHelper = adapterHelper;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * The app_id the game passed to HLSDK.init; stored as game_id with each saved account.
	 */
	public String getAppId() {
		return FsLocalSaveHelper.getInstance().getInitParams().app_id;
	}

	public KKUUGameParams getKkuuGameParams() {
		return kkuuGameParams;
	}

	public void setKkuuGameParams(KKUUGameParams kkuuGameParams) {
		this.kkuuGameParams = kkuuGameParams;
	}

	public String getKkuuAccount() {
		return kkuuAccount;
	}

	public void setKkuuAccount(String kkuuAccount) {
		this.kkuuAccount = kkuuAccount;
	}

	public int getLoginState() {
		return loginState;
	}

	public void setLoginState(int loginState) {
		this.loginState = loginState;
	}

	public void setModifyPwd(boolean isModifyPwd) {
		this.isModifyPwd = isModifyPwd;
	}

	public void setShowExitBt(boolean isShowExitBt) {
		this.isShowExitBt = isShowExitBt;
	}

	public ReflectResource getReflectResource() {
		return reflectResource;
	}

	/**
	 * Text lookup by key over the in-code table ResourceString.
	 */
	public static class ReflectResource {
		public String getResApkString(String key) {
			return ResourceString.getString(key);
		}
	}
}
