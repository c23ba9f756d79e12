/*
 * Sends form-encoded POST requests with HttpURLConnection and GET requests with the Apache
 * HttpClient. Each request is retried up to three times until an attempt returns HTTP 200.
 * postRequest drives doHttpResult and getRequest drives doHttpResult4Get; each attempt yields a
 * JyNetResult whose success flag and body (or error text) go to the optional callback and are also
 * returned. The open POST connection and the POST attempt counter are static fields, so disconnect
 * can stop an earlier request before a new one starts.
 */
package com.allalio.hlsdk.net;

import com.allalio.hlsdk.inf.INetRequestCallback;
import com.allalio.hlsdk.sdks.kkuusdk.utils.KKUULocalSaveHelper;
import com.allalio.hlsdk.util.JyLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * 网络的具体请求，没有其他逻辑
 */
public class JyNetUtil {

	/**
	 * Connection of the POST attempt in progress, kept static so disconnect can reach it from
	 * another call; each attempt overwrites it.
	 */
	private static HttpURLConnection ucon;
	/**
	 * POST attempt counter: values 1 to 3 are real attempts, and 4 or more ends the retry loop.
	 */
	private static Integer times = 1;
	/**
	 * GET attempt counter, read only by the error log in doHttpResult4Get.
	 */
	private static int getRequestTimes = 1;

	/**
	 * 取消请求上次网络请求
	 */
	public static void disconnect() {
		if (ucon != null) {
			// Pushing the counter to 4 makes a running postRequest loop exit after its current
			// attempt instead of retrying.
			times = 4;
			ucon.disconnect();
		}
	}

	/**
	 * 请求接口
	 * 
	 * @param url
	 * @param callback
	 * @param requestType
	 * @param postData
	 */
	public static String postRequest(String url, INetRequestCallback callback,
			final int requestType, String postData) {
		// 网络请求
		JyNetResult resultObj = new JyNetResult();
		// 取消上次请求
		disconnect();
		synchronized (times) {
			// Attempts run with times 1, 2 and 3. For example, if the first two get a non-200
			// status and the third gets 200, the loop stops with the third result; if all three
			// fail, the caller sees the last failure's text.
			times = 1;
			while (times < 4) {
				resultObj = doHttpResult(url, callback, requestType, postData,
						times);
				times++;

				if (resultObj.isNetworkSucc) {
					break;
				}

			}
		}

		// For request type 101 while the saved login state is 10003, the callback is skipped and
		// null is returned, even when the request succeeded.
		if (requestType == 101
				&& KKUULocalSaveHelper.getInstance().getLoginState() == 10003) {
			return null;
		}

		if (callback != null) {
			// 回调请求结果
			callback.onRequestCallback(requestType, resultObj.isNetworkSucc,
					resultObj.resultContent);
		}
		return resultObj.resultContent;
	}

	/**
	 * 获取接口网络请求结果
	 * 
	 * @param url
	 * @param callback
	 * @param requestType
	 * @param postData
	 * @param times
	 * @return
	 */
	private static JyNetResult doHttpResult(String url,
			INetRequestCallback callback, final int requestType,
			String postData, int times) {
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		JyNetResult result = new JyNetResult();
		result.isNetworkSucc = false;
		// 网络请求
		try {

			// Stored in the static field rather than a local so that disconnect can abort this
			// connection.
			ucon = (HttpURLConnection) new URL(url).openConnection();

			ucon.setRequestMethod("POST");
			ucon.setDoOutput(true);
			ucon.setDoInput(true);
			ucon.setUseCaches(false);
			ucon.setConnectTimeout(10000);
			ucon.setReadTimeout(10000);
			ucon.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			OutputStream outputStream = ucon.getOutputStream();
			OutputStreamWriter wr = new OutputStreamWriter(outputStream, "UTF-8");
			// 写入请求数据
			wr.write(postData);
			wr.flush();

			// 接口请求结果
			int responseCode = ucon.getResponseCode();
			wr.close();

			// Any status other than 200, other 2xx codes included, counts as a failure and is
			// retried; the status code text becomes the result content.
			if (responseCode != HttpURLConnection.HTTP_OK) {
				JyLog.e("request net error," + "times" + times + "响应吗："
						+ responseCode);

				result.resultContent = "響應碼：" + responseCode;
			} else {
				result.isNetworkSucc = true;
				// 获取结果
				is = ucon.getInputStream();
				baos = new ByteArrayOutputStream();
				int byteRead;
				// 一个byte一个byte的读
				while (-1 != (byteRead = is.read())) {
					baos.write(byteRead);
				}
				result.resultContent = new String(baos.toByteArray(), "UTF-8");
			}
		} catch (Exception e) {
			// Any exception while connecting, writing or reading, including the 10-second
			// timeouts, gives a fixed failure text and a failed result, so the loop retries.
			JyLog.e("request connect fail:" + e.getMessage(), e);

			result.resultContent = "網絡請求失敗";

		} finally {
			// Each attempt releases its own connection, so a retry always opens a fresh one.
			if (ucon != null) {
				ucon.disconnect();
			}
			// 关闭流
			try {
				if (is != null) {
					is.close();
				}
				if (baos != null) {
					baos.close();
				}
			} catch (IOException e) {
				JyLog.e(e.getMessage(), e);
			}
		}
		return result;
	}

	/**
	 * 请求接口get
	 * 
	 * @param url
	 * @param callback
	 * @param requestType
	 */
	public static String getRequest(String url, INetRequestCallback callback,
			final int requestType) {
		// 网络请求
		JyNetResult resultObj = new JyNetResult();
		// GET attempts follow the same three-attempt rule as postRequest, but use their own
		// counter and are not stopped by disconnect.
		getRequestTimes = 1;
		while (getRequestTimes < 4) {
			resultObj = doHttpResult4Get(url);
			getRequestTimes++;
			if (resultObj.isNetworkSucc) {
				break;
			}
		}
		if (callback != null) {
			// 回调请求结果
			callback.onRequestCallback(requestType, resultObj.isNetworkSucc,
					resultObj.resultContent);
		}
		return resultObj.resultContent;
	}

	/**
	 * 获取接口网络请求结果get
	 * 
	 * @param url
	 * @return
	 */
	private static JyNetResult doHttpResult4Get(String url) {
		JyNetResult result = new JyNetResult();
		HttpGet get = new HttpGet(url);
		// 网络请求
		try {
			// A new client is built for every attempt, with 5-second connect and read timeouts,
			// half those of the POST path.
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// 设置请求超时
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 5 * 1000);

			// 设置读取超时
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 5 * 1000);

			HttpResponse response = httpClient.execute(get);
			// 判断请求是否成功
			if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				// 获得响应信息
				String srtResult = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				result.isNetworkSucc = true;
				result.resultContent = srtResult;
			} else {
				// The success flag is not set on this branch; the content holds the status code
				// text.
				result.resultContent = "響應碼："
						+ response.getStatusLine().getStatusCode();
				JyLog.e("request net error,"
						+ "times"
						+ getRequestTimes
						+ "响应码："
						+ response.getStatusLine().getStatusCode());
			}

		} catch (ClientProtocolException e) {
			JyLog.e("request connect fail:" + e.getMessage(), e);
			// Unlike the POST path, the error text here includes the exception message.
			result.resultContent = "網絡請求失敗" + e.getMessage();
		} catch (IOException e) {
			JyLog.e("request connect fail:" + e.getMessage(), e);
			result.resultContent = "網絡請求失敗" + e.getMessage();
		}
		return result;
	}
}
