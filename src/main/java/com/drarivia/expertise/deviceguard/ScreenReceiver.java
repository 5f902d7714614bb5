package com.drarivia.expertise.deviceguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drarivia.expertise.deviceguard.support.AppLog;

class ScreenReceiver
  extends BroadcastReceiver
{
  final DeviceGuard guard;
  
  ScreenReceiver(DeviceGuard guard)
  {
    this.guard = guard;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    // Every action other than SCREEN_OFF is handled as screen on; the filter registers only the
    // two.
    if ("android.intent.action.SCREEN_OFF".equals(intent.getAction()))
    {
      AppLog.info("DeviceGuard", "screen off");
      // Screen state is set first so apps are relocked before the guard is suspended.
      this.guard.setScreenOn(false);
      
      DeviceGuard.setKeepAliveAlarm(context, false);
      
      this.guard.stopGuard();
    }
    else
    {
      AppLog.info("DeviceGuard", "screen on");
      this.guard.setScreenOn(true);
      
      // The alarm and the guard resume together when the screen comes back on.
      DeviceGuard.setKeepAliveAlarm(context, true);
      
      this.guard.resumeGuard();
    }
  }
}
