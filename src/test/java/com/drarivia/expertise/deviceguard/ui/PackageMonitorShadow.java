package com.drarivia.expertise.deviceguard.ui;

import android.content.Context;
import android.os.Handler;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host part: Robolectric's package manager has no registerPackageMonitorCallback, which the
 * platform's ShareActionProvider (the list's share item) calls. Registering does nothing here.
 */
@Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
public class PackageMonitorShadow {
    @Implementation
    protected void register(Context context, UserHandle user, Handler handler) {
    }
}
