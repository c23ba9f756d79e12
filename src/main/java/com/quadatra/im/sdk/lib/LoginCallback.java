/*
 * Adapts a ResultCallback to CvLoginInit's static response handler, reporting -1 with an empty
 * string on failure and 0 with the result on success.
 */
package com.quadatra.im.sdk.lib;

import android.util.Log;

import com.quadatra.im.sdk.lib.callback.ResultCallback;

class LoginCallback
  implements ResultCallback
{
  /**
   * The argument is ignored and no reference is kept.
   */
  LoginCallback(CvLoginInit loginInit) {}
  
  @Override
  public void onFailure(Exception e)
  {
    Log.i("CvLoginInit", "onResult: ---------------------------------------------------------------------");
    CvLoginInit.CvStreamSpeechParameterResp(-1, "");
  }
  
  @Override
  public void onSuccess(Object result)
  {
    Log.i("CvLoginInit", ":onResult +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
    // The result must be a String; any other type throws ClassCastException here.
    CvLoginInit.CvStreamSpeechParameterResp(0, (String)result);
  }
}
