package com.drarivia.expertise.deviceguard.support;

import android.os.Build;

public class FeatureFlags {
    /**
     * On where the platform has action views for the search and share menu items.
     */
    public static boolean isEnabled() {
        return isShareEnabled();
    }

    public static boolean isShareEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
