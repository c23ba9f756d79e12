package com.allalio.hlsdk.payment.alipay;

import android.annotation.SuppressLint;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付宝订单串工具 <br>
 * Builds and signs the order string of an Alipay app payment (method alipay.trade.app.pay).
 */
@SuppressLint("SimpleDateFormat")
public class OrderInfoUtil2_0 {

	/**
	 * Builds the order parameters. The values arrive in the order JyPayHelper.alipay passes the
	 * intent extras through AlipayHelper.pay: appid, subject, body, rmb, notifyUrl, outTradeNo,
	 * partner, sellerID. partner is the old mobile.securitypay id; the app-pay method has no
	 * field for it.
	 */
	public static Map<String, String> buildAuthInfoMap(String appId, String subject, String body, String totalAmount,
			String notifyUrl, String outTradeNo, String partner, String sellerId) throws JSONException {
		JSONObject biz = new JSONObject();
		biz.put("timeout_express", "30m");
		biz.put("product_code", "QUICK_MSECURITY_PAY");
		biz.put("total_amount", totalAmount);
		biz.put("subject", subject);
		biz.put("body", body);
		biz.put("out_trade_no", outTradeNo);
		biz.put("seller_id", sellerId);

		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("app_id", appId);
		map.put("biz_content", biz.toString());
		map.put("charset", "utf-8");
		map.put("method", "alipay.trade.app.pay");
		map.put("notify_url", notifyUrl);
		map.put("sign_type", "RSA2");
		map.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		map.put("version", "1.0");
		return map;
	}

	/**
	 * @return "key=URLEncoded(value)&..." in the map's order
	 */
	public static String buildOrderParam(Map<String, String> map) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	/**
	 * Signs "key=value&..." (keys sorted, values as they are) with the PKCS8 Base64 private key.
	 *
	 * @param rsa2 true for SHA256WithRSA, false for SHA1WithRSA
	 * @return "sign=" followed by the URL-encoded Base64 signature
	 */
	public static String getSign(Map<String, String> map, String rsaKey, boolean rsa2)
			throws GeneralSecurityException, UnsupportedEncodingException {
		List<String> keys = new ArrayList<String>(map.keySet());
		Collections.sort(keys);
		StringBuilder content = new StringBuilder();
		for (String key : keys) {
			if (content.length() > 0) {
				content.append("&");
			}
			content.append(key).append("=").append(map.get(key));
		}

		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(rsaKey, Base64.DEFAULT));
		PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
		Signature signature = Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
		signature.initSign(privateKey);
		signature.update(content.toString().getBytes("UTF-8"));
		String sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		return "sign=" + URLEncoder.encode(sign, "UTF-8");
	}
}
