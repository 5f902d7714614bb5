package com.drarivia.expertise.deviceguard;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.drarivia.expertise.deviceguard.service.LocalBinder;
import com.drarivia.expertise.deviceguard.support.AppLog;

class GuardConnection
  implements ServiceConnection
{
  final DeviceGuard guard;
  
  GuardConnection(DeviceGuard guard)
  {
    this.guard = guard;
  }
  
  /**
   * The cast works only for a binder returned by a service in this process.
   */
  @Override
  public void onServiceConnected(ComponentName className, IBinder service)
  {
    AppLog.info("DeviceGuard", "service binded... " + this.guard.stopOnBind);
    LocalBinder binder = (LocalBinder)service;
    this.guard.service = binder.getService();
    // A stop requested before binding finished is carried out now.
    if (this.guard.stopOnBind) {
      this.guard.stopProtection();
    }
  }
  
  @Override
  public void onServiceDisconnected(ComponentName className)
  {
    AppLog.info("DeviceGuard", "service disconnected");
    this.guard.service = null;
    // A pending deferred stop is dropped once the service is gone.
    this.guard.stopOnBind = false;
  }
}
