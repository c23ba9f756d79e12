package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Unity's UnityPlayer (the engine is not part of this build): holds the current
 * activity and takes the messages the Java side sends to Unity scripts. There is no engine to
 * deliver them to, so each message is kept in {@link #messages} and printed, for a run or a test
 * to read.
 */
public class UnityPlayer {

	/**
	 * The running Unity activity; set by UnityPlayerActivity.onCreate.
	 */
	public static Activity currentActivity;

	/**
	 * Every message sent, oldest first, each as {gameObject, method, arg}.
	 */
	public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

	/**
	 * What a Unity script would receive: calls method on the GameObject named gameObject with arg.
	 */
	public static void UnitySendMessage(String gameObject, String method, String arg) {
		messages.add(new String[] { gameObject, method, arg });
		System.out.println("UnitySendMessage: " + gameObject + " " + method + " " + arg);
	}

	/**
	 * Forgets the messages sent so far.
	 */
	public static void clearMessages() {
		messages.clear();
	}
}
