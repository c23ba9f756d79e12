package com.allalio.hlsdk.util;

import org.json.JSONObject;

/**
 * The JSON body of an API request; PostParamesUtil signs it and JyNetWorker posts it.
 */
public class JyJsonObject extends JSONObject {

	public JyJsonObject() {
		super();
	}
}
