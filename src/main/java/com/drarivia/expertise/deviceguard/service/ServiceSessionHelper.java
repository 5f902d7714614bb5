package com.drarivia.expertise.deviceguard.service;

import android.content.Context;
import android.os.Bundle;

import com.drarivia.expertise.deviceguard.DeviceGuard;
import com.drarivia.expertise.deviceguard.support.AppLog;

/**
 * Ends a lock screen opened as a service session (from 101 Wi-Fi, 102 mobile data); the arguments
 * hold "enabled", the state the user tried to set.
 */
public class ServiceSessionHelper
{
  public static void onUnlockSucceeded(Context context, int from, Bundle args)
  {
    DeviceGuardService service = ((DeviceGuard)context.getApplicationContext()).getService();
    if ((service != null) && (args != null)) {
      service.applySwitch(from, args.getBoolean("enabled"));
    }
  }
  
  /**
   * The change stays put back.
   */
  public static void onUnlockCanceled(Context context, int from, Bundle args)
  {
    AppLog.info("ServiceSessionHelper", "session " + from + " canceled");
  }
}
