package com.drarivia.expertise.deviceguard.service;

import static com.drarivia.expertise.deviceguard.GuardTestSupport.bringToFront;
import static com.drarivia.expertise.deviceguard.GuardTestSupport.installApp;
import static com.drarivia.expertise.deviceguard.GuardTestSupport.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.drarivia.expertise.deviceguard.DeviceGuard;
import com.drarivia.expertise.deviceguard.DeviceGuardClient;
import com.drarivia.expertise.deviceguard.GuardTestSupport;
import com.drarivia.expertise.deviceguard.R;
import com.drarivia.expertise.deviceguard.provider.ProcessContract;
import com.drarivia.expertise.deviceguard.support.PreferenceStore;
import com.drarivia.expertise.settings.ConfirmLockPassword;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceGuardServiceTest {
    private DeviceGuard app;
    private DeviceGuardClient client;
    private PreferenceStore prefs;
    private ComponentName x;
    private ComponentName home;

    @Before
    public void setUp() throws Exception {
        app = GuardTestSupport.app();
        client = new DeviceGuardClient(app);
        prefs = new PreferenceStore(app);
        x = installApp("com.x", "com.x.Main", "Xapp");
        home = installApp("com.home", "com.home.Home", "Home");
        shadowOf(app).clearNextStartedActivities();
    }

    /** The class of the next activity started, or null. */
    private String started() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Opens the lock screen the guard started and types the default PIN (auto verify). */
    private void typePin(Intent lockIntent) {
        ConfirmLockPassword lock = Robolectric.buildActivity(ConfirmLockPassword.class, lockIntent).setup().get();
        ((TextView) lock.findViewById(R.id.password_entry)).setText("3333");
        pass(100);
    }

    private void screen(boolean on) {
        app.sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
        pass(600);
    }

    @Test
    public void lockedAppOpensLockScreenUntilUnlocked() {
        client.setExecuteLock("com.x", null, 1, 0);
        bringToFront(x);
        Intent lockIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(ConfirmLockPassword.class.getName(), lockIntent.getComponent().getClassName());
        assertEquals("com.x/.Main", lockIntent.getStringExtra("comp"));

        bringToFront(lockIntent.getComponent());
        typePin(lockIntent);
        bringToFront(x);
        assertNull(started());
    }

    @Test
    public void relockAlwaysOnLeavingAndScreenOffOnlyOnScreenOff() {
        client.setExecuteLock("com.x", null, 1, 0);
        client.unlockApp("com.x/.Main");
        bringToFront(x);
        assertNull(started());
        // "always" (set when the database was created): leaving relocks
        assertFalse(prefs.getBoolean("screen_off_relock", true));
        bringToFront(home);
        bringToFront(x);
        assertEquals(ConfirmLockPassword.class.getName(), started());

        prefs.putBoolean("screen_off_relock", true);
        client.unlockApp("com.x/.Main");
        bringToFront(home);
        bringToFront(x);
        assertNull(started());
        screen(false);
        screen(true);
        assertEquals(ConfirmLockPassword.class.getName(), started());
    }

    @Test
    public void casualModeOneUnlockCoversAllUntilScreenOff() throws Exception {
        ComponentName y = installApp("com.y", "com.y.Main", "Yapp");
        prefs.putBoolean("screen_off_relock", true);
        app.setCasualUnlocked(true);
        client.setExecuteLock("com.x", null, 1, 0);
        client.setExecuteLock("com.y", null, 1, 0);
        client.unlockApp("com.x/.Main");
        bringToFront(y);
        assertNull(started());
        screen(false);
        screen(true);
        assertEquals(ConfirmLockPassword.class.getName(), started());
    }

    @Test
    public void nothingLockedWhileLockDisabled() {
        client.setExecuteLock("com.x", null, 2, 0);
        prefs.putBoolean("lock_enabled", false);
        bringToFront(x);
        assertNull(started());
    }

    @Test
    public void settingsEntryLockedThoughNeverStored() {
        bringToFront(new ComponentName("com.android.settings", "com.android.settings.SubSettings"));
        assertEquals(ConfirmLockPassword.class.getName(), started());
    }

    @Test
    public void cancelSendsHome() {
        client.setExecuteLock("com.x", null, 1, 0);
        bringToFront(x);
        ConfirmLockPassword lock = Robolectric.buildActivity(ConfirmLockPassword.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        lock.findViewById(R.id.cancel_button).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void appStopShowsFakeCrashThenHome() {
        client.setExecuteLock("com.x", null, 2, 0);
        bringToFront(x);
        Intent crash = shadowOf(app).getNextStartedActivity();
        assertEquals(FakeCrasher.class.getName(), crash.getComponent().getClassName());
        FakeCrasher crasher = Robolectric.buildActivity(FakeCrasher.class, crash).setup().get();
        assertEquals("Xapp has stopped.", ((TextView) crasher.findViewById(R.id.fake_crash_message)).getText().toString());
        crasher.findViewById(R.id.fake_crash_ok).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(crasher.isFinishing());
    }

    @Test
    public void forceCloseAfterDelayOnlyWhileInFront() throws Exception {
        client.setExecuteLock("com.x", null, 3, 5);
        long start = System.currentTimeMillis();
        bringToFront(x);
        assertNull(started());
        ScheduledAlarm alarm = forceCloseAlarm();
        assertTrue(alarm.triggerAtTime >= start + 5 * 60 * 1000 && alarm.triggerAtTime < start + 6 * 60 * 1000);
        alarm.operation.send();
        pass(100);
        assertEquals(FakeCrasher.class.getName(), started());

        bringToFront(home);
        bringToFront(x);
        bringToFront(home);
        forceCloseAlarm().operation.send();
        pass(100);
        assertNull(started());

        // Changed to Lock after a launch: the guard's restart re-arms the alarm, which stops nothing.
        bringToFront(x);
        bringToFront(home);
        client.setExecuteLock("com.x", null, 1, 5);
        prefs.putBoolean("deviceguard.firstrun", false);
        app.stopProtection();
        app.startGuard();
        pass(100);
        bringToFront(x);
        shadowOf(app).clearNextStartedActivities();
        forceCloseAlarm().operation.send();
        pass(100);
        assertNull(started());
    }

    private ScheduledAlarm forceCloseAlarm() {
        ScheduledAlarm alarm = null;
        for (ScheduledAlarm each : shadowOf((AlarmManager) app.getSystemService("alarm")).getScheduledAlarms()) {
            alarm = each.type == AlarmManager.RTC_WAKEUP ? each : alarm;
        }
        return alarm;
    }

    @Test
    public void rotationAndScreenLocksAppliedAndPutBack() {
        android.content.ContentResolver cr = app.getContentResolver();
        Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, 1);
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 200);
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        client.setRotationLock("com.x", null, 3);
        client.setScreenLock("com.x", null, true, 40, true, 50, true);
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService("window"));

        bringToFront(x);
        assertEquals(0, Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION, -1));
        assertEquals(127, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(0, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        List<View> views = wm.getViews();
        assertEquals(1, views.size());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) views.get(0).getLayoutParams();
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        bringToFront(home);
        assertEquals(1, Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION, -1));
        assertEquals(200, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(1, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertTrue(wm.getViews().isEmpty());
    }

    @Test
    public void trackerRecordsLaunchesDurationsAndMarks() throws Exception {
        prefs.putBoolean("tracker_enabled", true);
        client.setExecuteLock("com.x", null, 1, 0);
        bringToFront(x);
        Intent lockIntent = shadowOf(app).getNextStartedActivity();
        bringToFront(lockIntent.getComponent());
        typePin(lockIntent);
        bringToFront(x);
        Thread.sleep(1100);
        bringToFront(home);

        Cursor rows = app.getContentResolver().query(ProcessContract.getComponentProcessesUri("com.x"), null, null, null, null);
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals(1, rows.getInt(rows.getColumnIndexOrThrow("protected")));
        assertEquals(1, rows.getInt(rows.getColumnIndexOrThrow("unlocked")));
        assertTrue(rows.getInt(rows.getColumnIndexOrThrow("duration")) >= 1);
        rows.close();
    }

    @Test
    public void wifiChangePutBackAndAppliedAfterUnlock() {
        WifiManager wifi = (WifiManager) app.getSystemService("wifi");
        wifi.setWifiEnabled(false);
        app.getService().setWifiReceiverEnabled(true);

        wifi.setWifiEnabled(true);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        pass(100);
        assertFalse(wifi.isWifiEnabled());
        Intent lockIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(101, lockIntent.getIntExtra("from", 0));

        typePin(lockIntent);
        assertTrue(wifi.isWifiEnabled());
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        pass(100);
        assertTrue(wifi.isWifiEnabled());
        assertNull(started());
    }

    @Test
    public void startedWithScreenOffWaitsForScreenOn() {
        client.setExecuteLock("com.x", null, 1, 0);
        app.stopProtection();
        prefs.putBoolean("deviceguard.firstrun", false);
        shadowOf((PowerManager) app.getSystemService("power")).setIsScreenOn(false);
        app.startGuard();
        bringToFront(x);
        assertNull(started());
        screen(true);
        assertEquals(ConfirmLockPassword.class.getName(), started());
    }

    @Test
    public void bootStopsGuardUnlessAutoStartAndKeepAliveRestartsIt() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        pass(100);
        assertEquals(1, prefs.getInt("reboot_count", 0));
        assertFalse(app.isServiceBound());

        app.sendBroadcast(new Intent("com.drarivia.expertise.deviceguard.ENSURE_SERVICE_ALIVE"));
        pass(100);
        assertTrue(app.isServiceBound());

        prefs.putBoolean("auto_start", true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        pass(100);
        assertEquals(2, prefs.getInt("reboot_count", 0));
        assertTrue(app.isServiceBound());
    }
}
