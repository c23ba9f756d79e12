package com.quadatra.im.sdk.lib.callback;

/**
 * Stand-in for the voice IM engine's ResultCallback: told how an engine request ended.
 */
public interface ResultCallback {

	void onFailure(Exception e);

	void onSuccess(Object result);
}
