package com.drarivia.expertise.deviceguard;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Collections;

/**
 * The host's part under Robolectric: apps installed, the app in front, time passing. The guard's
 * service is bound for real (robolectric.bindRealServices, set in the pom's surefire argLine).
 */
public final class GuardTestSupport {

    private GuardTestSupport() {}

    /** The real application, with its start-up work (the service binding) delivered. */
    public static DeviceGuard app() {
        DeviceGuard app = (DeviceGuard) RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    /** Installs a launcher app with one activity; its sourceDir is a real file. */
    public static ComponentName installApp(String pkg, String cls, String label) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File apk = File.createTempFile(pkg, ".apk");
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = pkg;
        appInfo.sourceDir = apk.getAbsolutePath();
        appInfo.publicSourceDir = apk.getAbsolutePath();
        appInfo.nonLocalizedLabel = label;
        appInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        activity.name = cls;
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = appInfo;
        activity.exported = true;
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = appInfo;
        info.activities = new ActivityInfo[] {activity};
        shadowOf(context.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = activity;
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
        return new ComponentName(pkg, cls);
    }

    /** Puts cn in front, as getRunningTasks(1) reports it, and lets the guard poll once. */
    public static void bringToFront(ComponentName cn) {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = cn;
        task.baseActivity = cn;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
        pass(600);
    }

    /** Lets the given time pass on the main looper, running what falls due. */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
