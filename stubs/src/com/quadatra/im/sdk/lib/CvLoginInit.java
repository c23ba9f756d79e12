package com.quadatra.im.sdk.lib;

import android.content.Context;

import com.quadatra.im.sdk.lib.lbs.LbsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the voice IM engine's CvLoginInit (the engine and its native part are not in this
 * build): the entry points the login callback, the message handler and the GPS listener report
 * to. There is no engine to pass them to, so each call is kept in {@link #calls}, as
 * "name:arg,arg", for a run or a test to read.
 */
public class CvLoginInit {

	/**
	 * Every call reported, oldest first.
	 */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * The context the engine was started with.
	 */
	public static Context context;

	public final LbsUtil lbsUtil = new LbsUtil();

	/**
	 * The result of the login: 0 and the speech parameters, or -1 and "".
	 */
	public static void CvStreamSpeechParameterResp(int code, String param) {
		calls.add("CvStreamSpeechParameterResp:" + code + "," + param);
	}

	public static void CvImDoCallBack() {
		calls.add("CvImDoCallBack");
	}

	public void CvImUpdateGps(int type, int value, String location) {
		calls.add("CvImUpdateGps:" + type + "," + value + "," + location);
	}
}
