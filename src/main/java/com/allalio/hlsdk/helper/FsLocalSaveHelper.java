/*
 * Holds process-wide SDK state in one lazily created instance: account id, init, channel and pay
 * parameters, the listener, pay extras and two flags. Callers set values and read them back later,
 * with no checks on what is stored. The three getters derived from InitParams fall back to
 * defaults while no InitParams has been set.
 */
package com.allalio.hlsdk.helper;

import com.allalio.hlsdk.entity.ChannelParams;
import com.allalio.hlsdk.entity.InitParams;
import com.allalio.hlsdk.entity.PayParams;
import com.allalio.hlsdk.listener.SDKListener;

import java.util.Map;

public class FsLocalSaveHelper {
	private static FsLocalSaveHelper _instance = null;
	private String accountId = null;
	private InitParams initParams = null;
	private ChannelParams channelParams = null;
	private PayParams payParams = null;
	private boolean isLogoutState = false;
	private SDKListener fsListener;
	private boolean _sdkInitFinished = false;
	private Map<String, String> fsPayExts = null;

	private FsLocalSaveHelper() {
	}

	public static FsLocalSaveHelper getInstance() {
		if (_instance == null) {
			_instance = new FsLocalSaveHelper();
		}
		return _instance;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getAccountId() {
		return accountId;
	}

	/**
	 * One-way flag; nothing in this class resets it to false.
	 */
	public void setSdkInitFinished() {
		_sdkInitFinished = true;
	}

	public boolean isSdkInitFinished() {
		return _sdkInitFinished;
	}

	public Map<String, String> getFsPayExts() {
		return fsPayExts;
	}

	public void setFsPayExts(Map<String, String> fsPayExts) {
		this.fsPayExts = fsPayExts;
	}

	/**
	 * Both this and isShowLoadingDialog return false until setInitParams has stored a non-null
	 * value.
	 */
	public boolean isShowErrTip() {
		if (initParams != null)
			return initParams.showErrTip;
		return false;
	}

	public boolean isShowLoadingDialog() {
		if (initParams != null)
			return initParams.showLoadingDialog;
		return false;
	}

	public int getLogLevel() {
		if (initParams != null)
			return initParams.logLevel;

		// Level 1 is returned while no InitParams is set.
		return 1;//默认的状态
	}

	public ChannelParams getChannelParams() {
		return channelParams;
	}

	public void setChannelParams(ChannelParams channelParams) {
		this.channelParams = channelParams;
	}

	public InitParams getInitParams() {
		return initParams;
	}

	public void setInitParams(InitParams initParams) {
		this.initParams = initParams;
	}

	public PayParams getFsPayParams() {
		return payParams;
	}

	/**
	 * Stored in the payParams field, which getFsPayParams returns.
	 */
	public void setFsPayParams(PayParams fsPayParams) {
		this.payParams = fsPayParams;
	}

	public SDKListener getFsListener() {
		return fsListener;
	}

	public void setFsListener(SDKListener fsListener) {
		this.fsListener = fsListener;
	}

	public boolean isLogoutState() {
		return isLogoutState;
	}

	/**
	 * The field stays false until this is called.
	 */
	public void setLogoutState(boolean logoutState) {
		isLogoutState = logoutState;
	}

	
}
