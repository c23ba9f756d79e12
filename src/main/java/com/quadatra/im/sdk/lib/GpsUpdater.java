package com.quadatra.im.sdk.lib;

import com.quadatra.im.sdk.lib.lbs.GpsListener;

class GpsUpdater
  implements GpsListener
{
  final CvLoginInit loginInit;
  
  GpsUpdater(CvLoginInit paramCvLoginInit)
  {
    this.loginInit = paramCvLoginInit;
  }
  
  @Override
  public void onLocation(int paramInt1, int paramInt2)
  {
    this.loginInit.CvImUpdateGps(paramInt1, paramInt2, "");
  }
  
  @Override
  public void onLocation(int paramInt, String paramString)
  {
    this.loginInit.CvImUpdateGps(0, paramInt, paramString);
  }
}
