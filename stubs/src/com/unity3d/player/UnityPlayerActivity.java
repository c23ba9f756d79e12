package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Unity's UnityPlayerActivity (the engine is not part of this build): the activity the
 * game's activities extend. It shows no player view; it only makes itself UnityPlayer's current
 * activity, as the engine does when it starts.
 */
public class UnityPlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}
