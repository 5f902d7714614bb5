package com.drarivia.expertise.deviceguard.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drarivia.expertise.deviceguard.DeviceGuard;

/**
 * The keep-alive alarm: starts the guard's service again when it is gone.
 */
public class KeepAliveReceiver
  extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    DeviceGuard guard = (DeviceGuard)context.getApplicationContext();
    if (!guard.isServiceBound()) {
      guard.startGuardService();
    }
  }
}
