package com.drarivia.expertise.deviceguard;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.drarivia.expertise.deviceguard.model.AppEntry;
import com.drarivia.expertise.deviceguard.model.SettingsProtectedApp;
import com.drarivia.expertise.deviceguard.provider.ComponentContract;
import com.drarivia.expertise.deviceguard.provider.ProcessContract;
import com.drarivia.expertise.deviceguard.support.ActionBarHelper;
import com.drarivia.expertise.deviceguard.support.AppLog;
import com.drarivia.expertise.deviceguard.support.LauncherDetector;
import com.drarivia.expertise.deviceguard.support.PreferenceStore;

public class DeviceGuardClient
{
  private DeviceGuard guard;
  
  public DeviceGuardClient(DeviceGuard guard)
  {
    this.guard = guard;
  }
  
  // bit 1: dim filter, bit 2: brightness
  private int computeScreenLockFlags(boolean filterLock, boolean brightnessLock)
  {
    int flags = 0;
    if (filterLock) {
      flags++;
    }
    if (brightnessLock) {
      flags += 2;
    }
    return flags;
  }
  
  private void removeComponent(AppEntry appEntry)
  {
    this.guard.removeProtectedApp(appEntry.getKey());
    
    Uri uri = appEntry.getUri();
    getResolver().delete(uri, null, null);
    
    // Runs after the entry has left the map and its row is deleted.
    appEntry.apply(this.guard);
  }
  
  public DeviceGuard getGuard()
  {
    return this.guard;
  }
  
  /**
   * Does nothing unless tracker_enabled is set.
   */
  public void markProtected(ComponentName componentId)
  {
    PreferenceStore prefs = new PreferenceStore(this.guard);
    boolean enableTracker = prefs.getBoolean("tracker_enabled", false);
    if (enableTracker)
    {
      String packageName = componentId.getPackageName();
      Uri uri = ProcessContract.getComponentProcessesUri(packageName);
      // The sort text carries "limit 1", so only the newest process row of the package is read.
      Cursor cursor = this.guard.getContentResolver().query(uri, null, null, null, " _id desc limit 1");
      if ((cursor != null) && (cursor.moveToFirst()))
      {
        System.out.println("protected '" + packageName + "'");
        int procId = cursor.getInt(cursor.getColumnIndex("_id"));
        ContentValues procDetails = new ContentValues();
        procDetails.put("protected", Integer.valueOf(1));
        this.guard.getContentResolver().update(ProcessContract.processesUri, procDetails, "_id=" + procId, null);
      }
      if (cursor != null) {
        cursor.close();
      }
    }
  }
  
  /**
   * A negative stored count is never incremented. Counting runs only while AppLog.config is
   * enabled.
   */
  public void incrementRateCount(PreferenceStore prefs)
  {
    if (AppLog.config.isEnabled())
    {
      if (prefs == null) {
        prefs = new PreferenceStore(this.guard);
      }
      int rateCount = prefs.getInt("suggest_rate_count", 0);
      if (rateCount >= 0)
      {
        rateCount++;
        prefs.putInt("suggest_rate_count", rateCount);
      }
    }
  }
  
  public void unlockApp(String id)
  {
    AppEntry appEntry = this.guard.findProtectedApp(id);
    if (appEntry != null)
    {
      appEntry.setUnlocked(true);
      
      // Updates by package, so every stored row of that package is marked unlocked.
      Uri uri = ComponentContract.getPackageUri(appEntry.getPackageName());
      ContentValues data = new ContentValues();
      data.put("unlocked", Integer.valueOf(1));
      getResolver().update(uri, data, null, null);
      
      PreferenceStore prefs = new PreferenceStore(this.guard);
      // The casual unlock is persisted only in casual mode.
      if (this.guard.isCasualUnlocked()) {
        prefs.putBoolean("casual_unlocked", true);
      }
    }
  }
  
  /**
   * Unlocks the app and, while tracker_enabled is set, marks its newest process row unlocked.
   */
  public void notifyUnlocked(String id)
  {
    unlockApp(id);
    PreferenceStore prefs = new PreferenceStore(this.guard);
    if (prefs.getBoolean("tracker_enabled", false))
    {
      Uri uri = ProcessContract.getComponentProcessesUri(id.split("/")[0]);
      Cursor cursor = getResolver().query(uri, null, null, null, " _id desc limit 1");
      if (cursor != null)
      {
        if (cursor.moveToFirst())
        {
          ContentValues data = new ContentValues();
          data.put("unlocked", Integer.valueOf(1));
          getResolver().update(ProcessContract.processesUri, data, "_id=?", new String[] { cursor.getString(cursor.getColumnIndex("_id")) });
        }
        cursor.close();
      }
    }
  }
  
  /**
   * A zero value clears the lock, non-zero sets it. Each lock setter follows this shape.
   */
  public void setRotationLock(String packageName, String componentName, int lockRotation)
  {
    boolean value = lockRotation != 0;
    
    AppEntry appEntry = this.guard.findProtectedApp(AppEntry.makeKey(packageName, componentName));
    if (!value) {
      // With no entry in memory, a temporary entry is built only to delete any leftover row.
      if (appEntry == null)
      {
        appEntry = new AppEntry(packageName, componentName);
        removeComponent(appEntry);
      }
      else
      {
        appEntry.setRotateLock(false);
        // The entry is dropped only when no other lock is left; otherwise just this column is
        // written.
        if (appEntry.isRemovable())
        {
          removeComponent(appEntry);
        }
        else
        {
          Uri uri = appEntry.getUri();
          
          ContentValues data = new ContentValues();
          data.put("rotate_lock", Integer.valueOf(lockRotation));
          
          getResolver().update(uri, data, null, null);
        }
      }
    }
    else if (appEntry == null)
    {
      appEntry = new AppEntry(packageName, componentName);
      appEntry.setRotateLock(true);
      
      // Added to memory before the insert, so a failed insert still leaves the entry protected
      // until restart.
      this.guard.addProtectedApp(appEntry);
      
      ContentValues componentData = new ContentValues();
      componentData.put("component_id", appEntry.getComponentId());
      componentData.put("pkg_name", packageName);
      // A null class name is stored as an empty string.
      componentData.put("cls_name", componentName == null ? "" : componentName);
      componentData.put("rotate_lock", Integer.valueOf(lockRotation));
      
      Uri uri = getResolver().insert(ComponentContract.componentsUri, componentData);
      if (uri == null) {
        AppLog.error("DeviceGuardLogic", "setProtectRotation('" + packageName + "') failure.");
      }
    }
    else
    {
      appEntry.setRotateLock(true);
      
      Uri uri = appEntry.getUri();
      
      ContentValues data = new ContentValues();
      data.put("rotate_lock", Integer.valueOf(lockRotation));
      
      getResolver().update(uri, data, null, null);
    }
  }
  
  public void setExecuteLock(String packageName, String componentName, int lockType, int delayMinutes)
  {
    boolean value = lockType != 0;
    
    AppEntry appEntry = this.guard.findProtectedApp(AppEntry.makeKey(packageName, componentName));
    // Types 0 and 1 apply the existing entry's current state before the lock changes.
    if ((appEntry != null) && ((lockType == 0) || (lockType == 1))) {
      appEntry.apply(this.guard);
    }
    if (!value) {
      if (appEntry == null)
      {
        appEntry = new AppEntry(packageName, componentName);
        removeComponent(appEntry);
      }
      else
      {
        appEntry.setExecuteLock(false);
        if (appEntry.isRemovable())
        {
          removeComponent(appEntry);
        }
        else
        {
          Uri uri = appEntry.getUri();
          
          ContentValues data = new ContentValues();
          data.put("execute_lock", Integer.valueOf(lockType));
          data.put("execute_delay_time", Integer.valueOf(delayMinutes));
          
          getResolver().update(uri, data, null, null);
        }
      }
    }
    else if (appEntry == null)
    {
      appEntry = new AppEntry(packageName, componentName);
      appEntry.setExecuteLock(true);
      
      this.guard.addProtectedApp(appEntry);
      
      ContentValues componentData = new ContentValues();
      componentData.put("component_id", appEntry.getComponentId());
      componentData.put("pkg_name", packageName);
      componentData.put("cls_name", componentName == null ? "" : componentName);
      componentData.put("execute_lock", Integer.valueOf(lockType));
      componentData.put("execute_delay_time", Integer.valueOf(delayMinutes));
      
      Uri uri = getResolver().insert(ComponentContract.componentsUri, componentData);
      if (uri == null) {
        AppLog.error("DeviceGuardLogic", "setProtectedComponent('" + packageName + "') failure.");
      }
    }
    else
    {
      appEntry.setExecuteLock(true);
      // Re-enabling the lock also relocks the app, in memory and in its row, then notifies the UI.
      appEntry.setUnlocked(false);
      
      Uri uri = appEntry.getUri();
      
      ContentValues data = new ContentValues();
      data.put("execute_lock", Integer.valueOf(lockType));
      data.put("execute_delay_time", Integer.valueOf(delayMinutes));
      data.put("unlocked", Integer.valueOf(0));
      
      getResolver().update(uri, data, null, null);
      
      this.guard.notifyAppChanged(appEntry);
    }
  }
  
  public void setScreenLock(String packageName, String componentName, boolean filterLock, int screenFilter, boolean brightnessLock, int screenBrightness, boolean awake)
  {
    // The entry counts as screen-protected if any of filter, brightness or awake is set.
    boolean value = (filterLock) || (brightnessLock) || (awake);
    
    AppEntry appEntry = this.guard.findProtectedApp(AppEntry.makeKey(packageName, componentName));
    if (!value) {
      if (appEntry == null)
      {
        appEntry = new AppEntry(packageName, componentName);
        removeComponent(appEntry);
      }
      else
      {
        appEntry.setScreenLock(false);
        if (appEntry.isRemovable())
        {
          removeComponent(appEntry);
        }
        else
        {
          Uri uri = appEntry.getUri();
          
          ContentValues data = new ContentValues();
          data.put("screen_lock", Integer.valueOf(computeScreenLockFlags(filterLock, brightnessLock)));
          data.put("screen_filter", Integer.valueOf(screenFilter));
          data.put("screen_brightness", Integer.valueOf(screenBrightness));
          // Stored as a Boolean; restoreProtections reads it back with getInt.
          data.put("screen_stay_awake", Boolean.valueOf(awake));
          
          getResolver().update(uri, data, null, null);
        }
      }
    }
    else if (appEntry == null)
    {
      appEntry = new AppEntry(packageName, componentName);
      appEntry.setScreenLock(true);
      
      this.guard.addProtectedApp(appEntry);
      
      ContentValues componentData = new ContentValues();
      componentData.put("component_id", appEntry.getComponentId());
      componentData.put("pkg_name", packageName);
      componentData.put("cls_name", componentName == null ? "" : componentName);
      componentData.put("screen_lock", Integer.valueOf(computeScreenLockFlags(filterLock, brightnessLock)));
      componentData.put("screen_filter", Integer.valueOf(screenFilter));
      componentData.put("screen_brightness", Integer.valueOf(screenBrightness));
      componentData.put("screen_stay_awake", Boolean.valueOf(awake));
      Uri uri = getResolver().insert(ComponentContract.componentsUri, componentData);
      if (uri == null) {
        AppLog.error("DeviceGuardLogic", "setProtectScreen('" + packageName + "') failure.");
      }
    }
    else
    {
      appEntry.setScreenLock(true);
      
      Uri uri = appEntry.getUri();
      
      ContentValues data = new ContentValues();
      data.put("screen_lock", Integer.valueOf(computeScreenLockFlags(filterLock, brightnessLock)));
      data.put("screen_filter", Integer.valueOf(screenFilter));
      data.put("screen_brightness", Integer.valueOf(screenBrightness));
      data.put("screen_stay_awake", Boolean.valueOf(awake));
      
      getResolver().update(uri, data, null, null);
    }
  }
  
  public ContentResolver getResolver()
  {
    return this.guard.getContentResolver();
  }
  
  /**
   * Arms the entry's FORCE_CLOSE alarm, delayMinutes after launchTime.
   */
  public void armForceClose(AlarmManager alarmMgr, AppEntry appEntry, int executeLockType, long launchTime, int delayMinutes)
  {
    Intent intent = new Intent("com.drarivia.expertise.deviceguard.FORCE_CLOSE");
    intent.putExtra("component_id", appEntry.getKey());
    intent.putExtra("execute_type", executeLockType);
    // Uses the entry's own request code, so each entry gets its own PendingIntent and
    // later alarms do not replace earlier ones.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(this.guard, appEntry.getRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    
    appEntry.setPendingIntent(pendingIntent);
    
    // Wall-clock time. With delay 5 the alarm fires 300000 ms after launchTime. The product is
    // int and fits only below 35792 minutes.
    alarmMgr.set(AlarmManager.RTC_WAKEUP, launchTime + delayMinutes * 60 * 1000, pendingIntent);
  }
  
  /**
   * Loads the lock settings, then rebuilds every stored entry and re-arms any pending force-close
   * alarms.
   */
  void restoreProtections()
  {
    PreferenceStore prefs = new PreferenceStore(this.guard);
    
    boolean casualLockMode = prefs.getBoolean("casual_lock_mode", false);
    this.guard.setCasualUnlocked(casualLockMode);
    
    boolean screenOffRelock = prefs.getBoolean("screen_off_relock", true);
    this.guard.setScreenOffRelock(screenOffRelock);
    
    Uri uri = ComponentContract.componentsUri;
    Cursor cursor = getResolver().query(uri, null, null, null, null);
    if ((cursor != null) && (cursor.moveToFirst()))
    {
      AlarmManager alarmMgr = (AlarmManager)this.guard.getSystemService("alarm");
      do
      {
        String componentId = cursor.getString(cursor.getColumnIndexOrThrow("component_id"));
        String packageName = cursor.getString(cursor.getColumnIndexOrThrow("pkg_name"));
        // Launcher packages are never protected, even if a row for them is stored.
        if (LauncherDetector.isLauncher(packageName))
        {
          AppLog.warn("DeviceGuardLogic", "skip protect launcher");
        }
        else
        {
          String componentName = cursor.getString(cursor.getColumnIndexOrThrow("cls_name"));
          
          boolean unlocked = cursor.getInt(cursor.getColumnIndexOrThrow("unlocked")) > 0;
          
          int executeLockType = cursor.getInt(cursor.getColumnIndexOrThrow("execute_lock"));
          boolean executeLock = executeLockType > 0;
          boolean rotateLock = cursor.getInt(cursor.getColumnIndexOrThrow("rotate_lock")) > 0;
          // A stay-awake row counts as a screen lock even when screen_lock is 0.
          boolean screenLock = (cursor.getInt(cursor.getColumnIndexOrThrow("screen_lock")) > 0) || (cursor.getInt(cursor.getColumnIndexOrThrow("screen_stay_awake")) > 0);
          
          AppEntry appEntry = new AppEntry(componentId, packageName, componentName);
          appEntry.setExecuteLock(executeLock);
          appEntry.setScreenLock(screenLock);
          appEntry.setRotateLock(rotateLock);
          appEntry.setUnlocked(unlocked);
          // Class names under ".applications." and the package installer are marked as system
          // entries.
          if (((componentName != null) && (componentName.startsWith(".applications."))) || (packageName.endsWith(".packageinstaller"))) {
            appEntry.setSystemEntry(true);
          }
          this.guard.addProtectedApp(appEntry);
          // Caught per row, so a bad alarm does not stop the other entries from loading.
          try
          {
            long launchTime = cursor.getLong(cursor.getColumnIndexOrThrow("execute_launch_time"));
            if (launchTime > 0L)
            {
              int delayMinutes = cursor.getInt(cursor.getColumnIndexOrThrow("execute_delay_time"));
              
              armForceClose(alarmMgr, appEntry, executeLockType, launchTime, delayMinutes);
            }
          }
          catch (Throwable e)
          {
            AppLog.error("DeviceGuardLogic", "Cannot resume FakeCrasher pending intent... ", e);
          }
        }
      } while (cursor.moveToNext());
    }
    if (cursor != null) {
      cursor.close();
    }
    if (ActionBarHelper.isAvailable())
    {
      // Added only when ActionBarHelper reports available; this entry is never read from or
      // written to the provider.
      SettingsProtectedApp appEntry = new SettingsProtectedApp("com.android.settings", ".SubSettings", ".applications.InstalledAppDetails");
      this.guard.addProtectedApp(appEntry);
    }
  }
}
