package com.drarivia.expertise.deviceguard.service;

/**
 * One poll of the app in front; the service posts it again every 500 ms.
 */
class ForegroundPoller
  implements Runnable
{
  final DeviceGuardService service;
  
  ForegroundPoller(DeviceGuardService service)
  {
    this.service = service;
  }
  
  @Override
  public void run()
  {
    this.service.checkForeground();
  }
}
