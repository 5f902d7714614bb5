package com.drarivia.expertise.deviceguard;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.os.SystemClock;

import com.drarivia.expertise.deviceguard.model.AppEntry;
import com.drarivia.expertise.deviceguard.provider.ComponentContract;
import com.drarivia.expertise.deviceguard.service.DeviceGuardService;
import com.drarivia.expertise.deviceguard.support.AppLog;
import com.drarivia.expertise.deviceguard.support.DonationManager;
import com.drarivia.expertise.deviceguard.support.LauncherDetector;
import com.drarivia.expertise.deviceguard.support.MoPubBannerHelper;
import com.drarivia.expertise.deviceguard.support.PreferenceStore;
import com.drarivia.expertise.deviceguard.ui.AppStateListener;

import java.util.HashMap;

public class DeviceGuard
  extends Application
{
  public static boolean enabled = true;
  public static boolean sessionUnlocked;
  private boolean screenOffRelock;
  private boolean screenOn = true;
  private boolean casualUnlocked;
  private boolean paused;
  private ComponentName currentComponent;
  private ComponentName previousComponent;
  private HashMap<String, AppEntry> protectedApps;
  private AppStateListener uiListener;
  DeviceGuardService service;
  boolean stopOnBind = false;
  private ServiceConnection connection = new GuardConnection(this);
  private BroadcastReceiver screenReceiver;
  private static boolean alarmEnabled = false;
  
  /**
   * Static flag means repeated calls with the same value do nothing.
   */
  public static void setKeepAliveAlarm(Context context, boolean enabled)
  {
    if (alarmEnabled != enabled)
    {
      alarmEnabled = enabled;
      
      AppLog.debug("DeviceGuard", "setAlarmManager: " + alarmEnabled);
      
      AlarmManager am = (AlarmManager)context.getSystemService("alarm");
      
      Intent intent = new Intent("com.drarivia.expertise.deviceguard.ENSURE_SERVICE_ALIVE");
      // FLAG_UPDATE_CURRENT: every call returns the same PendingIntent. That lets cancel remove
      // the earlier alarm.
      PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      
      // Cancelled before rescheduling so at most one repeating alarm exists.
      am.cancel(pi);
      if (enabled) {
        // The first alarm fires 3.5 s from now and then roughly every 3.5 s.
        am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3500L, 3500L, pi);
      }
    }
  }
  
  void setScreenOn(boolean value)
  {
    // Only a real change acts; a repeated screen-off does not relock again.
    if (this.screenOn != value)
    {
      this.screenOn = value;
      if (!this.screenOn)
      {
        PreferenceStore prefs = new PreferenceStore(this);
        
        // Turning the screen off relocks every app and forgets the foreground components.
        relockAll();
        this.currentComponent = null;
        this.previousComponent = null;
        if (isCasualUnlocked()) {
          prefs.putBoolean("casual_unlocked", false);
        }
      }
    }
  }
  
  private void stopBoundService()
  {
    if (this.service == null)
    {
      AppLog.info("DeviceGuard", "Service not yet bind");
    }
    else
    {
      AppLog.info("DeviceGuard", "stop service");
      Intent intent = new Intent(this, DeviceGuardService.class);
      unbindService(this.connection);
      stopService(intent);
      // Called by hand because unbindService does not deliver onServiceDisconnected. This also
      // clears service and stopOnBind.
      this.connection.onServiceDisconnected(null);
    }
  }
  
  final void stopGuard()
  {
    if (this.service != null)
    {
      AppLog.info("DeviceGuard", "Stop service");
      this.service.suspendGuard();
    }
  }
  
  final void resumeGuard()
  {
    if (this.service != null) {
      this.service.resumeGuard();
    }
  }
  
  private void registerScreenReceiver()
  {
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.intent.action.SCREEN_ON");
    filter.addAction("android.intent.action.SCREEN_OFF");
    this.screenReceiver = new ScreenReceiver(this);
    registerReceiver(this.screenReceiver, filter);
  }
  
  private void unregisterScreenReceiver()
  {
    if (this.screenReceiver != null)
    {
      unregisterReceiver(this.screenReceiver);
      this.screenReceiver = null;
    }
  }
  
  /**
   * Does nothing on first run; otherwise rebuilds protections, starts the service and matches the
   * alarm to the screen state.
   */
  public void startGuard()
  {
    AppLog.info("DeviceGuard", "start.... ");
    
    PreferenceStore prefs = new PreferenceStore(this);
    boolean firstrun = prefs.getBoolean("deviceguard.firstrun");
    if (firstrun) {
      AppLog.info("DeviceGuard", "but not yet initialize....");
    } else {
      if (DonationManager.isDonated(this)) {
        pauseProtection();
      }
      // Must exist before restoreProtections, because addProtectedApp ignores entries while the
      // map is null.
      this.protectedApps = new HashMap<String, AppEntry>();
      DeviceGuardClient client = new DeviceGuardClient(this);
      client.restoreProtections();
      
      PowerManager pm = (PowerManager)getSystemService("power");
      // Read before the receiver is registered, so the starting state does not depend on a
      // broadcast.
      this.screenOn = pm.isScreenOn();
      
      registerScreenReceiver();
      
      startGuardService();
      
      setKeepAliveAlarm(this, true);
      // Starting with the screen off suspends the guard and the alarm until SCREEN_ON arrives.
      if (!this.screenOn)
      {
        stopGuard();
        setKeepAliveAlarm(this, false);
      }
    }
  }
  
  public void setCurrentComponent(ComponentName cn)
  {
    // Moving to another activity of the same package keeps the previous component.
    if ((this.currentComponent != null) && (cn != null) && (this.currentComponent.getPackageName().equals(cn.getPackageName())))
    {
      this.currentComponent = cn;
      AppLog.info("DeviceGuard", "change current=" + this.currentComponent);
    }
    else
    {
      // A null component also clears the previous one.
      if (cn == null) {
        this.previousComponent = null;
      } else {
        this.previousComponent = this.currentComponent;
      }
      this.currentComponent = cn;
      AppLog.info("DeviceGuard", "set current=" + this.currentComponent);
    }
  }
  
  public void notifyAppChanged(AppEntry appEntry)
  {
    if (this.uiListener != null) {
      this.uiListener.onAppChanged(appEntry);
    }
  }
  
  public void setUiListener(AppStateListener uiListener)
  {
    this.uiListener = uiListener;
  }
  
  /**
   * Does nothing while protections are not loaded. Removing an entry fires onAppEnabled.
   */
  public void removeProtectedApp(String id)
  {
    if (this.protectedApps != null)
    {
      AppEntry appEntry = this.protectedApps.remove(id);
      if ((appEntry != null) && (this.uiListener != null)) {
        this.uiListener.onAppEnabled(appEntry);
      }
    }
  }
  
  public void setCasualUnlocked(boolean mode)
  {
    this.casualUnlocked = mode;
    PreferenceStore prefs = new PreferenceStore(this);
    prefs.putBoolean("casual_unlocked", false);
  }
  
  public AppEntry findProtectedApp(String id)
  {
    AppEntry entry = null;
    if ((this.protectedApps != null) && (id != null))
    {
      entry = this.protectedApps.get(id);
      if (entry == null)
      {
        // fall back to the entry covering the whole package
        String component = id.split("/")[0];
        component = component + "/*";
        entry = this.protectedApps.get(component);
      }
    }
    return entry;
  }
  
  /**
   * Order: alarm off, service stopped and unbound, receiver removed, then per-app alarms
   * cancelled.
   */
  public void stopProtection()
  {
    setKeepAliveAlarm(this, false);
    
    stopBoundService();
    unregisterScreenReceiver();
    if (this.protectedApps != null)
    {
      AlarmManager alarmMgr = (AlarmManager)getSystemService("alarm");
      for (AppEntry appEntry : this.protectedApps.values()) {
        appEntry.cancelAlarm(alarmMgr);
      }
      this.protectedApps.clear();
      // Null, not empty, so later add and remove calls are ignored until startGuard runs again.
      this.protectedApps = null;
    }
  }
  
  /**
   * Ignored while protections are not loaded. Adding an entry fires onAppDisabled.
   */
  public void addProtectedApp(AppEntry appEntry)
  {
    if (this.protectedApps != null)
    {
      this.protectedApps.put(appEntry.getKey(), appEntry);
      if (this.uiListener != null) {
        this.uiListener.onAppDisabled(appEntry);
      }
    }
  }
  
  public void setScreenOffRelock(boolean status)
  {
    this.screenOffRelock = status;
  }
  
  public void pauseProtection()
  {
    this.paused = true;
  }
  
  public boolean isLocked(AppEntry appEntry)
  {
    // A missing entry counts as unlocked.
    return appEntry != null && appEntry.isLocked();
  }
  
  public boolean isPaused()
  {
    return this.paused;
  }
  
  public void resumeProtection()
  {
    this.paused = false;
  }
  
  /**
   * Stops now if bound; otherwise GuardConnection stops once the binding arrives.
   */
  public void stopOrDefer()
  {
    AppLog.info("DeviceGuard", "stop service when bind... " + (this.service != null));
    if (this.service != null) {
      stopProtection();
    } else {
      this.stopOnBind = true;
    }
  }
  
  public void startGuardService()
  {
    // Skipped while already bound, so a second call does not start or bind again.
    if (this.service == null)
    {
      AppLog.info("DeviceGuard", "Start service");
      Intent intent = new Intent(this, DeviceGuardService.class);
      ComponentName serviceName = startService(intent);
      
      PackageManager pm = getPackageManager();
      
      // DONT_KILL_APP: the running process survives the change.
      pm.setComponentEnabledSetting(serviceName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
      
      bindService(intent, this.connection, 109);
    }
  }
  
  public DeviceGuardService getService()
  {
    return this.service;
  }
  
  public boolean isServiceBound()
  {
    return this.service != null;
  }
  
  /**
   * Clears the unlocked state both in memory and in the stored rows with unlocked=1.
   */
  public void relockAll()
  {
    if (this.protectedApps != null)
    {
      for (AppEntry appEntry : this.protectedApps.values()) {
        appEntry.setUnlocked(false);
      }
    }
    ContentValues data = new ContentValues();
    data.put("unlocked", Integer.valueOf(0));
    
    getContentResolver().update(ComponentContract.componentsUri, data, "unlocked=1", null);
  }
  
  public boolean isScreenOn()
  {
    return this.screenOn;
  }
  
  public boolean isCasualUnlocked()
  {
    return this.casualUnlocked;
  }
  
  public ComponentName getPreviousComponent()
  {
    return this.previousComponent;
  }
  
  public ComponentName getCurrentComponent()
  {
    return this.currentComponent;
  }
  
  @Override
  public void onCreate()
  {
    AppLog.info("DeviceGuard", "onCreate...");
    // Framework setup runs before the ad helper and the guard start.
    super.onCreate();
    AppLog.market.context = this;
    LauncherDetector.context = this;
    
    MoPubBannerHelper.init(this);
    
    startGuard();
  }
  
  @Override
  public void onTerminate()
  {
    unregisterScreenReceiver();
    super.onTerminate();
  }
}
