package com.quadatra.im.sdk.lib.lbs;

/**
 * Stand-in for the voice IM engine's GpsListener: told each location update.
 */
public interface GpsListener {

	void onLocation(int type, int value);

	void onLocation(int value, String location);
}
