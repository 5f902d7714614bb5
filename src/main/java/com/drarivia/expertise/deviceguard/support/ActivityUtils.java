package com.drarivia.expertise.deviceguard.support;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

public class ActivityUtils {
    /**
     * Reads a flattened component name such as pkg/.Activity; null or text without a slash gives
     * null.
     */
    public static ComponentName parseComponent(String text) {
        return text == null ? null : ComponentName.unflattenFromString(text);
    }

    /**
     * The installed activity of the component, or null when it is not installed.
     */
    public static ActivityInfo getHomeActivityInfo(ComponentName component, PackageManager packageManager) {
        try {
            return packageManager.getActivityInfo(component, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
