/*
 * Dispatches messages on the given looper by their what code: 1 shows a short toast warning that
 * the SDK is in its test environment, 2 runs CvLoginInit.CvImDoCallBack, and 3, 4, 5, 8, 16, 32
 * and 64 go to the matching lbsUtil method of the CvLoginInit passed in. Other codes are ignored.
 */
package com.quadatra.im.sdk.lib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

class LoginHandler
  extends Handler
{
  final CvLoginInit loginInit;
  
  LoginHandler(CvLoginInit loginInit, Looper looper)
  {
    super(looper);
    this.loginInit = loginInit;
  }
  
  @Override
  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    switch (msg.what)
    {
    case 1: 
      // Uses the static CvLoginInit.context, which must be set before a message with code 1
      // arrives.
      Toast.makeText(CvLoginInit.context, "警告: 当前cloudvoice-IMSDK 运行环境为测试环境，请在应用上线时更改为正式环境！！.", Toast.LENGTH_SHORT).show();
      return;
    case 2: 
      CvLoginInit.CvImDoCallBack();
      return;
    case 3: 
      this.loginInit.lbsUtil.onMessage3();
      return;
    case 4: 
      this.loginInit.lbsUtil.onMessage4();
      return;
    case 5: 
      this.loginInit.lbsUtil.onMessage5();
      return;
    case 8: 
      this.loginInit.lbsUtil.onMessage8();
      return;
    case 16: 
      this.loginInit.lbsUtil.onMessage16();
      return;
    case 32: 
      this.loginInit.lbsUtil.onMessage32();
      return;
    case 64: 
      this.loginInit.lbsUtil.onMessage64();
      return;
    default: 
      return;
    }
  }
}
