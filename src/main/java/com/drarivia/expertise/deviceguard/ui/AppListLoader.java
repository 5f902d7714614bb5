/*
 * Background loader that builds the sorted list of launcher apps, leaving out this app's own
 * package, and overlays the lock settings stored in the components provider. loadApps does the
 * work and caches its list, so later loads on the same instance return the same entry objects. The
 * delivery and lifecycle overrides keep the last published list in apps and pass lists to the
 * onAppsChanged hook. They also create a PackageChangeReceiver, which onReset unregisters.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;

import com.drarivia.expertise.deviceguard.provider.ComponentContract;
import com.drarivia.expertise.deviceguard.support.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loader that builds the list of launcher applications together with their
 * saved lock settings.
 */
public class AppListLoader extends android.support.v4.content.AsyncTaskLoader
{
	final PackageManager packageManager;
	/**
	 * onStartLoading asks it whether the resources' configuration has changed, and a change leads to a call to
	 * forceLoad.
	 */
	final FragmentNavigator configTracker;
	/**
	 * The last list handed out; onStartLoading publishes it again and onReset clears it.
	 */
	List apps;
	/**
	 * Assigned only by loadApps and never cleared, so after the first load this instance always
	 * returns the same list.
	 */
	private List cachedApps;
	PackageChangeReceiver changeReceiver;
  
	public AppListLoader(Context context) {
		super(context);
		this.configTracker = new FragmentNavigator();
		this.packageManager = getContext().getPackageManager();
	}

	@Override
	public void onCanceled(Object data) {
	    @SuppressWarnings("unchecked")
		List<DeviceGuardSettings> apps = (List<DeviceGuardSettings>) data;
	    storeResults(apps);
	}
	
	public void publishResults(List<DeviceGuardSettings> apps) {
	    if (isReset()) {
	        if (apps != null) {
	            onAppsChanged(apps);
	        }
	    }
	    this.apps = apps;
	    
	    if (isStarted()) {
	        super.deliverResult(apps);
	    }
	
	    if (apps != null) {
	        onAppsChanged(apps);
	    }
	}
	
	@Override
	public void deliverResult(Object data) {
		@SuppressWarnings("unchecked")
		List<DeviceGuardSettings> result = (List<DeviceGuardSettings>) data;
		
		publishResults(result);
	}

	public void storeResults(List<DeviceGuardSettings> result) {
	    super.onCanceled(result);
	    onAppsChanged(result);
	}

    /**
     * Hook called with each list the loader hands out or drops; does nothing here.
     */
    protected void onAppsChanged(List<DeviceGuardSettings> apps) {
    	
    }
    
	@Override
	public Object loadInBackground() {
		return loadApps();
	}

	/**
     * Loads the launcher applications and their saved lock settings,
     * keeping the result for later calls.
     */
    public List loadApps() {
    	List result;

    	if (cachedApps == null) {
	        // Retrieve all launcher activities.
	        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
	        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	
	        List<ResolveInfo> otherApps = packageManager.queryIntentActivities(mainIntent, 0);
	        // A null answer is replaced by an empty list, which yields an empty result.
	        if (otherApps == null) {
	            otherApps = new ArrayList<ResolveInfo>(0);
	        }
	        
	        // Create corresponding array of entries and load their labels.
	        Context context = getContext();
	        result = new ArrayList<DeviceGuardSettings>(otherApps.size());
	        
	        for (int i = 0; i < otherApps.size(); i++) {
	        	ActivityInfo item = otherApps.get(i).activityInfo;
	            
	            if (!"com.drarivia.expertise.deviceguard".equals(item.packageName)) {
	            	DeviceGuardSettings entry = new DeviceGuardSettings(this, item);
	                entry.loadLabel(context);
	                result.add(entry);
	            }
	        }
	
	        // Load currently configured records from database.
	        Cursor cursor = context.getContentResolver().query(ComponentContract.componentsUri, null, null, null, null);
	
	        // A null or empty cursor leaves every entry at its defaults, with all locks off.
	        if (cursor != null && cursor.moveToFirst()) {
	            do {
	            	String packageName = cursor.getString(cursor.getColumnIndexOrThrow("pkg_name"));
	            	String componentName = cursor.getString(cursor.getColumnIndexOrThrow("cls_name"));
	                
	            	DeviceGuardSettings entry = null;
	                
	                // Linear search for each row: the first matching entry wins. If one package
	                // has several launcher activities, only the first in query order, before
	                // sorting, receives the settings.
	                for (DeviceGuardSettings app : (List<DeviceGuardSettings>) result) {
	                    if (app.matchesActivity(packageName, componentName)) {
	                        entry = app;
	                        break;
	                    }
	                }
	
	                if (entry != null) {
	                    entry.executeType = cursor.getInt(cursor.getColumnIndexOrThrow("execute_lock"));
	                    entry.executeDelay = cursor.getInt(cursor.getColumnIndexOrThrow("execute_delay_time"));
	                    // Any positive execute_lock counts as locked, while rotate_lock counts
	                    // when it is non-zero.
	                    entry.executeLocked = entry.executeType > 0;
	                    
	                    entry.rotationMode = cursor.getInt(cursor.getColumnIndexOrThrow("rotate_lock"));
	                    entry.rotationLocked = entry.rotationMode != 0;
	                    
	            		entry.screenStayAwake = cursor.getInt(cursor.getColumnIndexOrThrow("screen_stay_awake")) > 0;
	                    // screen_lock 1 sets the dim lock, 2 the brightness lock and 3 both, and
	                    // stay-awake alone also marks the screen as locked. For example,
	                    // screen_lock 3 with stay-awake 0 sets screenLocked, screenDimLock and
	                    // screenBrightnessLock.
	                    int lockType = cursor.getInt(cursor.getColumnIndexOrThrow("screen_lock"));
	                    entry.screenLocked = lockType > 0 || entry.screenStayAwake;
	                    if (lockType == 1 || lockType == 3) {
	                    	entry.screenDimLock = true;
	                    }
	                    if (lockType == 2 || lockType == 3) {
	                    	entry.screenBrightnessLock = true;
	                    }
	                    entry.screenFilter = cursor.getInt(cursor.getColumnIndexOrThrow("screen_filter"));
	                    entry.screenBrightness = cursor.getInt(cursor.getColumnIndexOrThrow("screen_brightness"));
	                }
	            } while (cursor.moveToNext());
	        }
	        if (cursor != null) {
	            cursor.close();
	        }
	        
	        // Sort the list.
	        Collections.sort(result, AppListActivity.labelComparator);

        	cachedApps = result;
    	}
    	else {
    		// Retaining existing data
    		AppLog.debug("Loading", "CACHED!!!!!");
    		result = cachedApps;
    	}
    	
        return result;
    }

    @Override protected void onStartLoading() {
        if (apps != null) {
            // If we currently have a result available, deliver it
            // immediately.
            publishResults(apps);
        }
    
        // The receiver is created only when the field is null; onReset unregisters it and nulls the
        // field, so the next onStartLoading makes a new one.
        if (changeReceiver == null) {
            changeReceiver = new PackageChangeReceiver(this);
        }

        // Has something interesting in the configuration changed since we
        // last built the app list?
        boolean configChange = configTracker.hasConfigChanged(getContext().getResources());
        
        // takeContentChanged(), a missing list or a configuration change leads to forceLoad(); otherwise the published list
        // stands.
        if (takeContentChanged() || apps == null || configChange) {
            forceLoad();
        }
    }
    
    @Override protected void onStopLoading() {
        cancelLoad();
    }
    
    @Override protected void onReset() {
        super.onReset();
        
        onStopLoading();
    
        // The held list goes to onAppsChanged one last time before the field is cleared.
        if (apps != null) {
            onAppsChanged(apps);
            apps = null;
        }
    
        // Stop monitoring for changes.
        if (changeReceiver != null) {
            getContext().unregisterReceiver(changeReceiver);
            changeReceiver = null;
        }
    }
}
