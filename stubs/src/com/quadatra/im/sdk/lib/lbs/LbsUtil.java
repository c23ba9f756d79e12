package com.quadatra.im.sdk.lib.lbs;

import com.quadatra.im.sdk.lib.CvLoginInit;

/**
 * Stand-in for the voice IM engine's location helper (the type of CvLoginInit.lbsUtil): takes the
 * location messages 3, 4, 5, 8, 16, 32 and 64 of the engine's handler. There is no location
 * service, so each one is kept in CvLoginInit.calls as "onMessageN".
 */
public class LbsUtil {

	public void onMessage3() {
		CvLoginInit.calls.add("onMessage3");
	}

	public void onMessage4() {
		CvLoginInit.calls.add("onMessage4");
	}

	public void onMessage5() {
		CvLoginInit.calls.add("onMessage5");
	}

	public void onMessage8() {
		CvLoginInit.calls.add("onMessage8");
	}

	public void onMessage16() {
		CvLoginInit.calls.add("onMessage16");
	}

	public void onMessage32() {
		CvLoginInit.calls.add("onMessage32");
	}

	public void onMessage64() {
		CvLoginInit.calls.add("onMessage64");
	}
}
