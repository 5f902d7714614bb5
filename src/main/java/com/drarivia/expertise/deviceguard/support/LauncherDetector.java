package com.drarivia.expertise.deviceguard.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

public class LauncherDetector {
    /**
     * Set once by DeviceGuard.
     */
    public static Context context;

    /**
     * Whether the package has a home screen activity.
     */
    public static boolean isLauncher(String packageName) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            if (info.activityInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }
}
