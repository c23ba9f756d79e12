package com.allalio.hlsdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the signed form body of an API request and reads the JSON answer into a map.
 */
public class PostParamesUtil {

	/**
	 * "k1=v1&k2=v2..." over the keys in sorted order; each value as it appears in the JSON text
	 * (numbers as JSONObject.numberToString writes them, strings unquoted).
	 */
	public static String createSignString(JyJsonObject dataJson) {
		List<String> keys = new ArrayList<String>();
		Iterator<String> it = dataJson.keys();
		while (it.hasNext()) {
			keys.add(it.next());
		}
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(key).append("=").append(valueString(dataJson.opt(key)));
		}
		return sb.toString();
	}

	private static String valueString(Object value) {
		if (value instanceof Number) {
			try {
				return JSONObject.numberToString((Number) value);
			} catch (JSONException e) {
				// put() refuses NaN and infinities, so a stored number always converts
			}
		}
		return String.valueOf(value);
	}

	/**
	 * The form body "k1=URLEncoder.encode(v1, encode)&k2=...".
	 */
	public static StringBuffer getRequestData(Map<String, String> params, String encode) {
		StringBuffer sb = new StringBuffer();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append("&");
				}
				sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), encode));
			}
		} catch (UnsupportedEncodingException e) {
			JyLog.e(e.getMessage(), e);
		}
		return sb;
	}

	/**
	 * The top-level members of the JSON answer with their JSON types: numbers as Integer, Long or
	 * Double ("code" is an Integer), strings, Boolean, nested JSONObject and JSONArray, and
	 * JSONObject.NULL. Null when the text is not a JSON object.
	 */
	public static Map<String, Object> getMapForJson(String json) {
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			JSONObject jo = new JSONObject(json);
			Map<String, Object> map = new HashMap<String, Object>();
			Iterator<String> it = jo.keys();
			while (it.hasNext()) {
				String key = it.next();
				map.put(key, jo.get(key));
			}
			return map;
		} catch (JSONException e) {
			JyLog.e("getMapForJson: " + e.getMessage(), e);
			return null;
		}
	}
}
