package com.allalio.hlsdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Channel values read from the manifest's JY_CHANNEL_TAG meta-data, a JSON string with the keys
 * channel_id, tgy_uid and channel_sign. They are sent with activation, login and pay requests.
 */
public class ChannelParams {
	private String channelID = "";
	private String tgyUid = "";
	private String channelSign = "";

	/**
	 * A null, empty or unreadable string gives an object whose values are all empty.
	 */
	public static ChannelParams fromJson(String json) {
		ChannelParams params = new ChannelParams();
		if (json == null || json.length() == 0) {
			return params;
		}
		try {
			JSONObject jo = new JSONObject(json);
			params.channelID = jo.optString("channel_id");
			params.tgyUid = jo.optString("tgy_uid");
			params.channelSign = jo.optString("channel_sign");
		} catch (JSONException e) {
			// 渠道标记不是json时使用空值
		}
		return params;
	}

	public String getChannelID() {
		return channelID;
	}

	public String getTgyUid() {
		return tgyUid;
	}

	public String getChannelSign() {
		return channelSign;
	}
}
