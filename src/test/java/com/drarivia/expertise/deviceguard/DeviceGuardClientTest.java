package com.drarivia.expertise.deviceguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import com.drarivia.expertise.deviceguard.model.AppEntry;
import com.drarivia.expertise.deviceguard.provider.ComponentContract;
import com.drarivia.expertise.deviceguard.provider.ProcessContract;
import com.drarivia.expertise.deviceguard.support.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class DeviceGuardClientTest {
    private DeviceGuard app;
    private DeviceGuardClient client;

    @Before
    public void setUp() {
        app = GuardTestSupport.app();
        client = new DeviceGuardClient(app);
    }

    /** The column of the row at uri, or null when there is no row. */
    private String column(Uri uri, String name) {
        Cursor cursor = app.getContentResolver().query(uri, null, null, null, null);
        String value = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(name)) : null;
        cursor.close();
        return value;
    }

    private void insertComponent(String pkg, String cls, int executeLock, long launchTime) {
        ContentValues values = new ContentValues();
        values.put("component_id", pkg + cls);
        values.put("pkg_name", pkg);
        values.put("cls_name", cls);
        values.put("execute_lock", executeLock);
        values.put("execute_delay_time", 5);
        values.put("execute_launch_time", launchTime);
        app.getContentResolver().insert(ComponentContract.componentsUri, values);
    }

    @Test
    public void lockChangesFollowInRowAndMemory() {
        client.setExecuteLock("com.a", null, 1, 5);
        AppEntry entry = app.findProtectedApp("com.a/*");
        Uri uri = entry.getUri();
        assertTrue(entry.isLocked());
        assertEquals("1", column(uri, "execute_lock"));
        assertEquals("", column(uri, "cls_name"));

        client.setRotationLock("com.a", null, 2);
        client.setExecuteLock("com.a", null, 0, 5);
        // the rotation lock keeps the entry, found for any class of the package
        assertSame(entry, app.findProtectedApp("com.a/.Main"));
        assertFalse(entry.isLocked());
        assertEquals("0", column(uri, "execute_lock"));
        assertEquals("2", column(uri, "rotate_lock"));

        client.setScreenLock("com.a", null, false, 20, true, 40, false);
        client.setRotationLock("com.a", null, 0);
        assertEquals("2", column(uri, "screen_lock"));
        client.setScreenLock("com.a", null, false, 20, false, 40, false);
        assertNull(app.findProtectedApp("com.a/*"));
        assertNull(column(uri, "_id"));
    }

    @Test
    public void unlockRelockAndTrackerMarks() {
        new PreferenceStore(app).putBoolean("tracker_enabled", true);
        client.setExecuteLock("com.a", null, 1, 5);
        ContentValues process = new ContentValues();
        process.put("process_id", "p1");
        process.put("component", "com.a");
        process.put("launch_at", 1);
        app.getContentResolver().insert(ProcessContract.processesUri, process);
        AppEntry entry = app.findProtectedApp("com.a/*");

        client.markProtected(new ComponentName("com.a", "com.a.Main"));
        client.notifyUnlocked("com.a/.Main");
        assertFalse(entry.isLocked());
        assertEquals("1", column(entry.getUri(), "unlocked"));
        Uri processUri = ProcessContract.getProcessUri("p1");
        assertEquals("1", column(processUri, "protected"));
        assertEquals("1", column(processUri, "unlocked"));

        app.relockAll();
        assertTrue(entry.isLocked());
        assertEquals("0", column(entry.getUri(), "unlocked"));
    }

    @Test
    public void restoreProtectionsBuildsEntriesAndAlarms() {
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.home";
        home.activityInfo.name = "com.home.Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        long launchTime = System.currentTimeMillis();
        insertComponent("com.home", "", 1, 0);
        insertComponent("com.b", "", 3, launchTime);

        client.restoreProtections();
        assertNull(app.findProtectedApp("com.home/*"));
        assertTrue(app.findProtectedApp("com.android.settings/.SubSettings").isLocked());
        assertTrue(app.findProtectedApp("com.b/*").isLocked());
        ScheduledAlarm alarm = null;
        for (ScheduledAlarm each : shadowOf((AlarmManager) app.getSystemService("alarm")).getScheduledAlarms()) {
            alarm = each.type == AlarmManager.RTC_WAKEUP ? each : alarm;
        }
        assertEquals(launchTime + 5 * 60 * 1000, alarm.triggerAtTime);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.b/*", fired.getStringExtra("component_id"));
        assertEquals(3, fired.getIntExtra("execute_type", 0));
    }
}
