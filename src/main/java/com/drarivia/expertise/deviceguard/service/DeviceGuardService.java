package com.drarivia.expertise.deviceguard.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.drarivia.expertise.deviceguard.DeviceGuard;
import com.drarivia.expertise.deviceguard.DeviceGuardClient;
import com.drarivia.expertise.deviceguard.R;
import com.drarivia.expertise.deviceguard.model.AppEntry;
import com.drarivia.expertise.deviceguard.provider.ProcessContract;
import com.drarivia.expertise.deviceguard.support.AppLog;
import com.drarivia.expertise.deviceguard.support.PreferenceStore;
import com.drarivia.expertise.settings.ConfirmLockLauncher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Polls the app in front every 500 ms while not suspended and enforces the locks of its entry,
 * records the tracker rows and holds the Wi-Fi and mobile-data locks.
 */
public class DeviceGuardService
  extends Service
{
  private final Handler handler = new Handler();
  private final Runnable poller = new ForegroundPoller(this);
  private final IBinder binder = new LocalBinder(this);
  // The user's own system settings, saved before a lock changed them.
  private final HashMap<String, Integer> savedSettings = new HashMap<String, Integer>();
  private DeviceGuard guard;
  private View overlay;
  private String trackedPackage;
  private long trackedLaunchAt;
  private BroadcastReceiver wifiReceiver;
  private BroadcastReceiver mobileDataReceiver;
  // The states the switch locks hold; a broadcast reporting them is the lock's own put-back.
  private boolean wifiState;
  private boolean mobileDataState;
  
  @Override
  public void onCreate()
  {
    super.onCreate();
    this.guard = (DeviceGuard)getApplication();
    PreferenceStore prefs = new PreferenceStore(this);
    setWifiReceiverEnabled(prefs.getBoolean("wifi_lock"));
    setMobileDataLocked(prefs.getBoolean("mobile_data_lock"));
    // Started with the screen off, the guard waits for SCREEN_ON.
    if (this.guard.isScreenOn()) {
      resumeGuard();
    }
  }
  
  @Override
  public IBinder onBind(Intent intent)
  {
    return this.binder;
  }
  
  @Override
  public void onDestroy()
  {
    suspendGuard();
    setWifiReceiverEnabled(false);
    setMobileDataLocked(false);
    super.onDestroy();
  }
  
  /**
   * Stops polling, puts the user's settings back and closes the tracker row (screen off).
   */
  public void suspendGuard()
  {
    this.handler.removeCallbacks(this.poller);
    restoreLocks();
    endTracking();
  }
  
  public void resumeGuard()
  {
    this.handler.removeCallbacks(this.poller);
    this.handler.post(this.poller);
  }
  
  void checkForeground()
  {
    List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager)getSystemService("activity")).getRunningTasks(1);
    ComponentName cn = tasks.isEmpty() ? null : tasks.get(0).topActivity;
    if ((cn != null) && (!cn.equals(this.guard.getCurrentComponent()))) {
      onComponentChanged(cn);
    }
    this.handler.postDelayed(this.poller, 500L);
  }
  
  private void onComponentChanged(ComponentName cn)
  {
    ComponentName left = this.guard.getCurrentComponent();
    boolean launched = (left == null) || (!left.getPackageName().equals(cn.getPackageName()));
    this.guard.setCurrentComponent(cn);
    
    PreferenceStore prefs = new PreferenceStore(this);
    if (prefs.getBoolean("tracker_enabled")) {
      track(cn.getPackageName());
    }
    // Relock type "always": the app that left is locked again.
    if ((launched) && (left != null) && (!prefs.getBoolean("screen_off_relock", true))) {
      relock(this.guard.findProtectedApp(left.flattenToShortString()));
    }
    restoreLocks();
    
    AppEntry entry = findEntry(cn);
    if (entry != null)
    {
      Cursor row = queryRow(entry);
      // The Settings entry has no row; it is execution-locked.
      int type = row != null ? row.getInt(row.getColumnIndexOrThrow("execute_lock")) : entry.isExecuteLock() ? 1 : 0;
      String comp = cn.flattenToShortString();
      if ((type == 1) && (this.guard.isLocked(entry)) && ((!this.guard.isCasualUnlocked()) || (!prefs.getBoolean("casual_unlocked"))))
      {
        new ConfirmLockLauncher(this).launchConfirmation(1, comp, getString(R.string.guard_lock_header), comp, 100, null);
        new DeviceGuardClient(this.guard).markProtected(cn);
      }
      else if (type == 2)
      {
        FakeCrasher.show(this, entry.getKey());
      }
      else if ((type == 3) && (launched) && (row != null))
      {
        armForceClose(entry, row.getInt(row.getColumnIndexOrThrow("execute_delay_time")));
      }
      if (row != null)
      {
        applyScreenLocks(row);
        row.close();
      }
    }
  }
  
  /**
   * Null while lock_enabled is off or the guard is paused: nothing is locked then.
   */
  private AppEntry findEntry(ComponentName cn)
  {
    PreferenceStore prefs = new PreferenceStore(this);
    if ((cn == null) || (!prefs.getBoolean("lock_enabled", true)) || (this.guard.isPaused())) {
      return null;
    }
    return this.guard.findProtectedApp(cn.flattenToShortString());
  }
  
  private Cursor queryRow(AppEntry entry)
  {
    Cursor cursor = getContentResolver().query(entry.getUri(), null, null, null, null);
    if ((cursor != null) && (!cursor.moveToFirst()))
    {
      cursor.close();
      cursor = null;
    }
    return cursor;
  }
  
  private void relock(AppEntry entry)
  {
    if (entry != null)
    {
      entry.setUnlocked(false);
      ContentValues data = new ContentValues();
      data.put("unlocked", Integer.valueOf(0));
      getContentResolver().update(entry.getUri(), data, null, null);
    }
  }
  
  private void track(String packageName)
  {
    // The guard's own screens (the lock screen above all) belong to the app they guard.
    if ((!packageName.equals(getPackageName())) && (!packageName.equals(this.trackedPackage)))
    {
      endTracking();
      this.trackedPackage = packageName;
      this.trackedLaunchAt = System.currentTimeMillis();
      
      ContentValues data = new ContentValues();
      data.put("process_id", ProcessContract.encodeProcessId(this.trackedLaunchAt));
      data.put("component", packageName);
      data.put("launch_at", Long.valueOf(this.trackedLaunchAt));
      getContentResolver().insert(ProcessContract.processesUri, data);
    }
  }
  
  private void endTracking()
  {
    if (this.trackedPackage != null)
    {
      ContentValues data = new ContentValues();
      data.put("duration", Long.valueOf((System.currentTimeMillis() - this.trackedLaunchAt) / 1000L));
      getContentResolver().update(ProcessContract.getProcessUri(ProcessContract.encodeProcessId(this.trackedLaunchAt)), data, null, null);
      this.trackedPackage = null;
    }
  }
  
  private void armForceClose(AppEntry entry, int delayMinutes)
  {
    long launchTime = System.currentTimeMillis();
    ContentValues data = new ContentValues();
    data.put("execute_launch_time", Long.valueOf(launchTime));
    getContentResolver().update(entry.getUri(), data, null, null);
    
    new DeviceGuardClient(this.guard).armForceClose((AlarmManager)getSystemService("alarm"), entry, 3, launchTime, delayMinutes);
  }
  
  /**
   * Re-applies the rotation and screen locks to the app in front.
   */
  public void applyLocks()
  {
    restoreLocks();
    AppEntry entry = findEntry(this.guard.getCurrentComponent());
    Cursor row = entry != null ? queryRow(entry) : null;
    if (row != null)
    {
      applyScreenLocks(row);
      row.close();
    }
  }
  
  private void applyScreenLocks(Cursor row)
  {
    // Rotation 1 keeps the orientation the screen has, 2 turns auto-rotate on, 3 off.
    int rotation = row.getInt(row.getColumnIndexOrThrow("rotate_lock"));
    if (rotation == 1) {
      putSetting(Settings.System.USER_ROTATION, ((WindowManager)getSystemService("window")).getDefaultDisplay().getRotation());
    }
    if (rotation > 0) {
      putSetting(Settings.System.ACCELEROMETER_ROTATION, rotation == 2 ? 1 : 0);
    }
    // Bit 1 is the dim filter, bit 2 the brightness.
    int screenLock = row.getInt(row.getColumnIndexOrThrow("screen_lock"));
    boolean awake = row.getInt(row.getColumnIndexOrThrow("screen_stay_awake")) > 0;
    if ((screenLock & 2) != 0)
    {
      putSetting(Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
      putSetting(Settings.System.SCREEN_BRIGHTNESS, row.getInt(row.getColumnIndexOrThrow("screen_brightness")) * 255 / 100);
    }
    if (((screenLock & 1) != 0) || (awake))
    {
      int filter = (screenLock & 1) != 0 ? row.getInt(row.getColumnIndexOrThrow("screen_filter")) : 0;
      this.overlay = new View(this);
      this.overlay.setBackgroundColor(Color.argb(filter * 255 / 100, 0, 0, 0));
      // A system overlay: drawn over everything, never focused or touched.
      int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
      if (awake) {
        flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
      }
      ((WindowManager)getSystemService("window")).addView(this.overlay, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, flags, PixelFormat.TRANSLUCENT));
    }
  }
  
  private void putSetting(String name, int value)
  {
    if (!this.savedSettings.containsKey(name)) {
      this.savedSettings.put(name, Integer.valueOf(Settings.System.getInt(getContentResolver(), name, 0)));
    }
    Settings.System.putInt(getContentResolver(), name, value);
  }
  
  /**
   * Puts the user's own settings back when the app leaves the front.
   */
  private void restoreLocks()
  {
    for (Map.Entry<String, Integer> setting : this.savedSettings.entrySet()) {
      Settings.System.putInt(getContentResolver(), setting.getKey(), setting.getValue().intValue());
    }
    this.savedSettings.clear();
    if (this.overlay != null)
    {
      ((WindowManager)getSystemService("window")).removeView(this.overlay);
      this.overlay = null;
    }
  }
  
  /**
   * The lock screen passed; it records the unlock itself through DeviceGuardClient.notifyUnlocked
   * right after this call.
   */
  public void unlockComponent(String comp)
  {
    AppLog.info("DeviceGuardService", "unlocked: " + comp);
  }
  
  public void cancelComponentUnlock(String comp)
  {
    AppLog.info("DeviceGuardService", "unlock canceled: " + comp);
    FakeCrasher.goHome(this);
  }
  
  public void setWifiReceiverEnabled(boolean enabled)
  {
    this.wifiState = ((WifiManager)getSystemService("wifi")).isWifiEnabled();
    this.wifiReceiver = setSwitchReceiver(this.wifiReceiver, enabled, WifiManager.WIFI_STATE_CHANGED_ACTION);
  }
  
  public void setMobileDataLocked(boolean enabled)
  {
    this.mobileDataState = isMobileDataEnabled();
    this.mobileDataReceiver = setSwitchReceiver(this.mobileDataReceiver, enabled, ConnectivityManager.CONNECTIVITY_ACTION);
  }
  
  private BroadcastReceiver setSwitchReceiver(BroadcastReceiver receiver, boolean enabled, String action)
  {
    if (receiver != null) {
      unregisterReceiver(receiver);
    }
    receiver = null;
    if (enabled)
    {
      receiver = new SwitchStateReceiver(this);
      registerReceiver(receiver, new IntentFilter(action));
    }
    return receiver;
  }
  
  /**
   * A Wi-Fi or mobile-data change is put back and the lock screen opens as a service session.
   */
  void onSwitchChanged(Intent intent)
  {
    if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction()))
    {
      int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
      boolean on = state == WifiManager.WIFI_STATE_ENABLED;
      // Only the settled states count; enabling and disabling pass on their way.
      if (((on) || (state == WifiManager.WIFI_STATE_DISABLED)) && (on != this.wifiState))
      {
        ((WifiManager)getSystemService("wifi")).setWifiEnabled(this.wifiState);
        askSwitch(101, R.string.guard_wifi_lock, on);
      }
    }
    else
    {
      boolean on = isMobileDataEnabled();
      if (on != this.mobileDataState)
      {
        setMobileDataEnabled(this.mobileDataState);
        askSwitch(102, R.string.guard_mobile_data_lock, on);
      }
    }
  }
  
  private void askSwitch(int from, int footer, boolean wanted)
  {
    Bundle args = new Bundle();
    args.putBoolean("enabled", wanted);
    new ConfirmLockLauncher(this).launchConfirmation(1, null, getString(R.string.guard_lock_header), getString(footer), from, args);
  }
  
  /**
   * Applies the state the user asked for after the lock screen was passed (101 Wi-Fi, 102 mobile
   * data). The lock holds the new state, so its broadcast does not trigger the lock again.
   */
  void applySwitch(int from, boolean enabled)
  {
    if (from == 101)
    {
      this.wifiState = enabled;
      ((WifiManager)getSystemService("wifi")).setWifiEnabled(enabled);
    }
    else if (from == 102)
    {
      this.mobileDataState = enabled;
      setMobileDataEnabled(enabled);
    }
  }
  
  private boolean isMobileDataEnabled()
  {
    Object on = callHidden("connectivity", "getMobileDataEnabled", null);
    if (on == null) {
      on = callHidden("phone", "isDataEnabled", null);
    }
    return Boolean.TRUE.equals(on);
  }
  
  private void setMobileDataEnabled(boolean enabled)
  {
    if (callHidden("connectivity", "setMobileDataEnabled", Boolean.valueOf(enabled)) == null) {
      callHidden("phone", "setDataEnabled", Boolean.valueOf(enabled));
    }
  }
  
  /**
   * Calls a hidden getter (arg null) or boolean setter; null when the platform has none.
   */
  private Object callHidden(String service, String method, Boolean arg)
  {
    try
    {
      Object manager = getSystemService(service);
      if (arg == null) {
        return manager.getClass().getMethod(method).invoke(manager);
      }
      manager.getClass().getMethod(method, boolean.class).invoke(manager, arg);
      return arg;
    }
    catch (Throwable e)
    {
      AppLog.warn("DeviceGuardService", "mobile data " + method + ": " + e);
      return null;
    }
  }
}
