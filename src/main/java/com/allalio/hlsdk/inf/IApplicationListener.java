/*
 * Hooks a channel implementation receives from the host Application: creation, base context
 * attach, configuration changes and termination.
 */
package com.allalio.hlsdk.inf;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 渠道接口Application回调监听
 */
public interface IApplicationListener {

	public void onProxyCreate(Application application);

	public void onProxyAttachBaseContext(Context base);

	public void onProxyConfigurationChanged(Configuration newConfig);

	public void onTerminate();

}
