package com.drarivia.expertise.deviceguard.service;

import android.os.Binder;

/**
 * Hands the service itself to a client in the same process.
 */
public class LocalBinder
  extends Binder
{
  private final DeviceGuardService service;
  
  LocalBinder(DeviceGuardService service)
  {
    this.service = service;
  }
  
  public DeviceGuardService getService()
  {
    return this.service;
  }
}
