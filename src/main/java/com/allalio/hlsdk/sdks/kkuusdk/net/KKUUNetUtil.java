/*
 * Sends form-encoded POST requests over HttpURLConnection, making up to three attempts and
 * stopping at the first one that gets HTTP 200. postRequest runs the retry loop and delivers the
 * final outcome to the caller's callback. doHttpResult makes one attempt and returns a JyNetResult
 * holding a success flag and either the body or an error text. The static ucon field holds the
 * live connection so disconnect can reach it. disconnect also sets the shared counter times to 4,
 * the bound the loop checks.
 */
package com.allalio.hlsdk.sdks.kkuusdk.net;

import com.allalio.hlsdk.inf.INetRequestCallback;
import com.allalio.hlsdk.net.JyNetResult;
import com.allalio.hlsdk.sdks.kkuusdk.utils.KKUULocalSaveHelper;
import com.allalio.hlsdk.util.JyLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class KKUUNetUtil {

    /**
     * Connection of the most recent attempt; doHttpResult replaces it on each attempt.
     */
    private static HttpURLConnection ucon =null;
    /**
     * Loop counter for postRequest: 1 to 3 are real attempts, and reaching 4 ends the loop.
     */
    private static Integer times=1;//重试次数
    public static void disconnect(){
        if(ucon!=null){
            // 4 equals the retry loop's stop value.
            times=4;
            ucon.disconnect();
            ucon=null;
        }
    }



    public static String postRequest(String url, INetRequestCallback callback,
                                            int resultCode, String parames) {
        boolean isNetworkSucc=false;
        JyNetResult jnetResult=new JyNetResult();
        // Any connection left over from an earlier call is dropped before the new attempts start.
        disconnect();


	        synchronized (times) {
                times = 1;
                // Example: attempts 1 and 2 fail and attempt 3 gets 200, so it breaks with times
                // at 4. If all three fail, the third attempt's error text is what gets reported.
                while(times<4){
                    jnetResult=doHttpResult(url,callback,resultCode,parames,times);
                    isNetworkSucc = jnetResult.isNetworkSucc;
                    times+=1;
                    if(isNetworkSucc){
                        break;
                    }
                }

	       }

        // For request code 101, when the saved login state is 10003 the result is dropped: null is
        // returned and the callback is not called. JooYuuSDKAcitivity stores 10003 when Back is
        // pressed on its type 11 or 13 screen.
        if (resultCode == 101) {
            if (KKUULocalSaveHelper.getInstance().getLoginState() == 10003) {
                return null;
            }
        }
        if (callback != null) {
            // When every attempt failed, isNetworkSucc is false and resultContent holds the
            // status-code or failure text instead of a body.
            callback.onRequestCallback(resultCode, isNetworkSucc, jnetResult.resultContent);
        }
        return jnetResult.resultContent;
    }


	private static JyNetResult doHttpResult(String url,INetRequestCallback callback,
            int resultCode, String parames,int times){
		JyNetResult jresult=new JyNetResult();
		 jresult.isNetworkSucc=false;
	       OutputStream outputStream =null;
	       OutputStreamWriter outputStreamWriter =null;
         InputStream inputStream = null;
         ByteArrayOutputStream baos=null;
         try {
			 // Each attempt opens a fresh connection and publishes it through the static field.
			 ucon = (HttpURLConnection) new URL(url).openConnection();
			 ucon.setRequestMethod("POST");
			 ucon.setDoOutput(true);
			 ucon.setDoInput(true);
			 ucon.setUseCaches(false);
			 // The 20000 ms connect and read limits throw on timeout, and the catch below turns
			 // that into a failed attempt.
			 ucon.setConnectTimeout(20000);
			 ucon.setReadTimeout(20000);
			 ucon.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			 outputStream = ucon.getOutputStream();
			 outputStreamWriter = new OutputStreamWriter(outputStream,"UTF-8");
			 outputStreamWriter.write(parames);
			 outputStreamWriter.flush();
			 // getResponseCode sends the written body and waits for the status line.
			 int reponseCode = ucon.getResponseCode();
			 outputStreamWriter.close();

			 // Only status 200 counts as success. Any other code, including other 2xx codes, makes
			 // a failed attempt whose content is the status text.
			 if (reponseCode == HttpURLConnection.HTTP_OK) {
				 jresult.isNetworkSucc=true;

	                 inputStream = ucon.getInputStream();
                     baos = new ByteArrayOutputStream();
                     int i=-1;
                    // The body is read byte by byte and the whole buffer is decoded as UTF-8 at
                    // the end, so multibyte characters are never split.
                    while((i=inputStream.read() )!=-1){
                      baos.write(i);
                       }
                      jresult.resultContent= new String(baos.toByteArray(), "UTF-8");
         	}else{
     			JyLog.e("request net error,times"+times+"响应吗："+reponseCode);
     			jresult.resultContent = "響應碼："+reponseCode;
			}
		 } catch (Exception e) {
			 JyLog.e("request connect fail:"+e.getMessage(),e);
			 // Failures in connecting, writing, reading or decoding all become a failed attempt
			 // with this fixed message.
			 jresult.resultContent="網絡請求失敗";
         }finally{
              if(ucon != null){ 
                  // Runs after every attempt, whether it succeeded or failed.
                  ucon.disconnect();
           }
              try{
                  if (inputStream != null) {
                	  inputStream.close();
                  }
                  if(baos != null){
                    baos.close();
                 }
              }catch (IOException e1) {

				// Close failures are only logged and don't change the attempt's result.
				JyLog.e(e1.getMessage(),e1);
			}

         }
         return jresult;
	 }

}
