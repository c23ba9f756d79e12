/*
 * Forwards location callbacks to CvLoginInit.CvImUpdateGps: the numeric variant passes its type
 * with an empty location, the string variant passes type 0.
 */
package com.quadatra.im.sdk.lib;

import com.quadatra.im.sdk.lib.lbs.GpsListener;

class GpsUpdater
  implements GpsListener
{
  final CvLoginInit loginInit;
  
  GpsUpdater(CvLoginInit loginInit)
  {
    this.loginInit = loginInit;
  }
  
  @Override
  public void onLocation(int type, int value)
  {
    this.loginInit.CvImUpdateGps(type, value, "");
  }
  
  @Override
  public void onLocation(int value, String location)
  {
    this.loginInit.CvImUpdateGps(0, value, location);
  }
}
