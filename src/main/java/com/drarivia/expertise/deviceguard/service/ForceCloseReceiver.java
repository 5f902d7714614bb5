package com.drarivia.expertise.deviceguard.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.drarivia.expertise.deviceguard.DeviceGuard;
import com.drarivia.expertise.deviceguard.model.AppEntry;

/**
 * The FORCE_CLOSE alarm of a force-close entry: its app is stopped if it is still in front.
 */
public class ForceCloseReceiver
  extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    DeviceGuard guard = (DeviceGuard)context.getApplicationContext();
    String componentId = intent.getStringExtra("component_id");
    AppEntry entry = guard.findProtectedApp(componentId);
    if (entry != null)
    {
      // The alarm is spent, so a restart does not arm it again.
      ContentValues data = new ContentValues();
      data.putNull("execute_launch_time");
      guard.getContentResolver().update(entry.getUri(), data, null, null);
      
      ComponentName current = guard.getCurrentComponent();
      // Only a force-close entry (type 3) is stopped; a row re-armed under another type is left alone.
      if ((intent.getIntExtra("execute_type", 0) == 3) && (current != null) && (current.getPackageName().equals(entry.getPackageName()))) {
        FakeCrasher.show(context, componentId);
      }
    }
  }
}
