package com.drarivia.expertise.deviceguard.model;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.net.Uri;

import com.drarivia.expertise.deviceguard.DeviceGuard;
import com.drarivia.expertise.deviceguard.provider.ComponentContract;

/**
 * One protected app or activity in the guard's memory, kept under its key (see makeKey) and
 * stored as one "components" row under its component id.
 */
public class AppEntry {
    private final String componentId;
    private final String packageName;
    private final String key;
    private boolean executeLock;
    private boolean rotateLock;
    private boolean screenLock;
    private boolean unlocked;
    private boolean systemEntry;
    private PendingIntent pendingIntent;

    /**
     * The class name null or empty stands for the whole package.
     */
    public static String makeKey(String packageName, String className) {
        return packageName + "/" + (className == null || className.length() == 0 ? "*" : className);
    }

    public AppEntry(String packageName, String className) {
        this(ComponentContract.encodeComponentId(makeKey(packageName, className).hashCode()), packageName, className);
    }

    /**
     * Built from a stored row, which keeps its own component id.
     */
    public AppEntry(String componentId, String packageName, String className) {
        this.componentId = componentId;
        this.packageName = packageName;
        this.key = makeKey(packageName, className);
    }

    public String getKey() {
        return key;
    }

    public String getComponentId() {
        return componentId;
    }

    public String getPackageName() {
        return packageName;
    }

    public Uri getUri() {
        return ComponentContract.getComponentUri(componentId);
    }

    /**
     * Tells this entry's FORCE_CLOSE alarm apart from the other entries' alarms.
     */
    public int getRequestCode() {
        return key.hashCode();
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public void cancelAlarm(AlarmManager alarmMgr) {
        if (pendingIntent != null) {
            alarmMgr.cancel(pendingIntent);
            pendingIntent = null;
        }
    }

    /**
     * Cancels the pending force close and, while the app is in front, has the guard apply its
     * locks again, so a changed or removed lock takes effect at once.
     */
    public void apply(DeviceGuard guard) {
        cancelAlarm((AlarmManager) guard.getSystemService("alarm"));
        ComponentName current = guard.getCurrentComponent();
        if (current != null && current.getPackageName().equals(packageName) && guard.isServiceBound()) {
            guard.getService().applyLocks();
        }
    }

    public boolean isExecuteLock() {
        return executeLock;
    }

    public void setExecuteLock(boolean executeLock) {
        this.executeLock = executeLock;
    }

    public void setRotateLock(boolean rotateLock) {
        this.rotateLock = rotateLock;
    }

    public void setScreenLock(boolean screenLock) {
        this.screenLock = screenLock;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public void setSystemEntry(boolean systemEntry) {
        this.systemEntry = systemEntry;
    }

    /**
     * Execution locked and not unlocked since the last relock.
     */
    public boolean isLocked() {
        return executeLock && !unlocked;
    }

    /**
     * No execution, rotation or screen lock is left.
     */
    public boolean isRemovable() {
        return !executeLock && !rotateLock && !screenLock;
    }

    /**
     * The execution lock the app list and the tracker check for.
     */
    public boolean isProtectionEnabled() {
        return executeLock;
    }
}
