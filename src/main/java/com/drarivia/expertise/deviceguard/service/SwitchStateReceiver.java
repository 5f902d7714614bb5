package com.drarivia.expertise.deviceguard.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands Wi-Fi and connectivity changes to the service while a switch lock is on.
 */
class SwitchStateReceiver
  extends BroadcastReceiver
{
  final DeviceGuardService service;
  
  SwitchStateReceiver(DeviceGuardService service)
  {
    this.service = service;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    this.service.onSwitchChanged(intent);
  }
}
