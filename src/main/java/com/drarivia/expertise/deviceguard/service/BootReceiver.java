package com.drarivia.expertise.deviceguard.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drarivia.expertise.deviceguard.DeviceGuard;
import com.drarivia.expertise.deviceguard.support.PreferenceStore;

/**
 * Counts the reboots; unless auto_start is on, the guard started with the process is stopped.
 */
public class BootReceiver
  extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    PreferenceStore prefs = new PreferenceStore(context);
    prefs.putInt("reboot_count", prefs.getInt("reboot_count", 0) + 1);
    if (!prefs.getBoolean("auto_start")) {
      ((DeviceGuard)context.getApplicationContext()).stopOrDefer();
    }
  }
}
