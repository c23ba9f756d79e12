package com.quadatra.im.sdk.lib;

import android.util.Log;

import com.quadatra.im.sdk.lib.callback.ResultCallback;

class LoginCallback
  implements ResultCallback
{
  LoginCallback(CvLoginInit paramCvLoginInit) {}
  
  @Override
  public void onFailure(Exception paramException)
  {
    Log.i("CvLoginInit", "onResult: ---------------------------------------------------------------------");
    CvLoginInit.CvStreamSpeechParameterResp(-1, "");
  }
  
  @Override
  public void onSuccess(Object paramObject)
  {
    Log.i("CvLoginInit", ":onResult +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
    CvLoginInit.CvStreamSpeechParameterResp(0, (String)paramObject);
  }
}
