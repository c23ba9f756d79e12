/*
 * Checks the three request helpers. The sign string sorts the keys and joins key=value pairs with
 * & without encoding. The form body keeps map order and URL-encodes each value. A JSON answer
 * becomes a map.
 */
package com.allalio.hlsdk.util;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PostParamesUtilTest {

	@Test
	public void signStringFormBodyAndAnswerMap() throws Exception {
		JyJsonObject data = new JyJsonObject();
		data.put("req_time", 1700000000L);
		data.put("app_id", "game 1");
		data.put("amount", 6.5);
		// The keys come out in alphabetical order (amount, app_id, req_time), and the space in
		// "game 1" stays unencoded.
		assertEquals("amount=6.5&app_id=game 1&req_time=1700000000", PostParamesUtil.createSignString(data));

		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("ver", "1.0.4");
		form.put("data", "{\"a\":\"b c&d\"}");
		assertEquals("ver=1.0.4&data=%7B%22a%22%3A%22b+c%26d%22%7D", PostParamesUtil.getRequestData(form, "utf-8").toString());

		Map<String, Object> answer = PostParamesUtil.getMapForJson("{\"code\":0,\"msg\":\"ok\",\"info\":{\"id\":\"7\"},\"bound\":true}");
		assertEquals(Integer.valueOf(0), answer.get("code"));
		assertEquals("ok", answer.get("msg"));
		assertEquals("7", ((JSONObject) answer.get("info")).getString("id"));
		assertEquals(Boolean.TRUE, answer.get("bound"));
		// A body that is not JSON, such as an HTML page, gives null.
		assertNull(PostParamesUtil.getMapForJson("<html>busy</html>"));
	}
}
