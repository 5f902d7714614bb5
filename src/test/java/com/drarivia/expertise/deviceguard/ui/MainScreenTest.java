package com.drarivia.expertise.deviceguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.wifi.WifiManager;
import android.preference.CheckBoxPreference;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.ActivityChooserModel;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.drarivia.expertise.deviceguard.DeviceGuard;
import com.drarivia.expertise.deviceguard.DeviceGuardClient;
import com.drarivia.expertise.deviceguard.GuardTestSupport;
import com.drarivia.expertise.deviceguard.R;
import com.drarivia.expertise.deviceguard.provider.ComponentContract;
import com.drarivia.expertise.deviceguard.provider.ProcessContract;
import com.drarivia.expertise.deviceguard.support.BackupManager;
import com.drarivia.expertise.deviceguard.support.PreferenceStore;
import com.drarivia.expertise.settings.ConfirmLockPassword;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private DeviceGuard app;
    private PreferenceStore prefs;

    @Before
    public void setUp() throws Exception {
        app = GuardTestSupport.app();
        prefs = new PreferenceStore(app);
        prefs.putBoolean("deviceguard.firstrun", false);
        prefs.putBoolean("deviceguard.firstrunguide", false);
        DeviceGuard.sessionUnlocked = true;
        GuardTestSupport.installApp("com.example.zeta", "com.example.zeta.Main", "Zeta");
        GuardTestSupport.installApp("com.example.alpha", "com.example.alpha.Main", "Alpha");
    }

    @After
    public void tearDown() {
        DeviceGuard.sessionUnlocked = false;
    }

    private ProtectorMainActivity main() {
        ProtectorMainActivity main = Robolectric.buildActivity(ProtectorMainActivity.class).setup().get();
        GuardTestSupport.pass(100);
        return main;
    }

    private View row(ProtectorMainActivity main, int position) {
        ListView list = main.lockFragment.getListView();
        return list.getChildAt(position);
    }

    /** Clicks a box of a list row (null: it was picked in the row's options) and gives back the dialog it opened. */
    private AlertDialog open(ProtectorMainActivity main, CheckBox box, String tag) {
        if (box != null) {
            box.performClick();
        }
        GuardTestSupport.pass(10);
        DialogFragment fragment = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        return (AlertDialog) fragment.getDialog();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        GuardTestSupport.pass(10);
    }

    private String column(String pkg, String name) {
        Cursor c = app.getContentResolver().query(ComponentContract.componentsUri, null, "pkg_name=?",
                new String[] {pkg}, null);
        String value = c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(name)) : null;
        c.close();
        return value;
    }

    @Test
    public void routesToSetupOrGuideBeforeTheList() {
        prefs.putBoolean("deviceguard.firstrun", true);
        ProtectorMainActivity main = Robolectric.buildActivity(ProtectorMainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        assertEquals(SetupActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        assertTrue(new BackupManager(app).backup());
        prefs.putBoolean("asked_restore", false);
        main = Robolectric.buildActivity(ProtectorMainActivity.class).setup().get();
        assertEquals(5, shadowOf(main).getNextStartedActivity().getIntExtra("id", 0));

        prefs.putBoolean("deviceguard.firstrun", false);
        main = Robolectric.buildActivity(ProtectorMainActivity.class).setup().get();
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());

        prefs.putInt("reboot_count", 1);
        main = Robolectric.buildActivity(ProtectorMainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        assertEquals(3, shadowOf(main).getNextStartedActivity().getIntExtra("id", 0));

        prefs.putInt("reboot_count", 0);
        prefs.putBoolean("deviceguard.firstrunguide", true);
        main = Robolectric.buildActivity(ProtectorMainActivity.class).setup().get();
        assertFalse(main.isFinishing());
        assertEquals(QuickStartGuideFragmentActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void asksForTheLockUntilUnlocked() {
        DeviceGuard.sessionUnlocked = false;
        ProtectorMainActivity main = main();
        ShadowActivity.IntentForResult lock = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ConfirmLockPassword.class.getName(), lock.intent.getComponent().getClassName());
        shadowOf(main).receiveResult(lock.intent, Activity.RESULT_OK, null);
        assertTrue(DeviceGuard.sessionUnlocked);
        main.onBackPressed();
        assertFalse(DeviceGuard.sessionUnlocked);

        main = main();
        lock = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(lock.intent, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());
        assertFalse(DeviceGuard.sessionUnlocked);
    }

    @Test
    public void listShowsAppsSortedWithStoredLocksAndSearchFilters() {
        new DeviceGuardClient(app).setRotationLock("com.example.zeta", null, 2);
        ProtectorMainActivity main = main();
        ListView list = main.lockFragment.getListView();
        assertEquals(2, list.getCount());
        assertEquals("Alpha", list.getItemAtPosition(0).toString());
        View zeta = row(main, 1);
        assertEquals("Zeta", ((TextView) zeta.findViewById(R.id.title)).getText().toString());
        assertTrue(((CheckBox) zeta.findViewById(R.id.rotate)).isChecked());
        assertFalse(((CheckBox) zeta.findViewById(R.id.execute)).isChecked());
        assertTrue(((TextView) zeta.findViewById(R.id.text)).getText().toString().contains("Auto-rotate on"));

        Menu menu = shadowOf(main).getOptionsMenu();
        ((SearchView) menu.getItem(1).getActionView()).setQuery("zet", false);
        GuardTestSupport.pass(10);
        assertEquals(1, list.getCount());
        assertEquals("Zeta", list.getItemAtPosition(0).toString());

        assertTrue(menu.getItem(2).getActionProvider() instanceof ShareActionProvider);
        Intent share = ActivityChooserModel.get(main, ".sharecompat_" + ProtectorMainActivity.class.getName()).getIntent();
        assertEquals(app.getString(R.string.content_share_app), share.getStringExtra(Intent.EXTRA_TEXT));

        AppListActivity alone = Robolectric.buildActivity(AppListActivity.class).setup().get();
        GuardTestSupport.pass(100);
        AppListFragment fragment = (AppListFragment) alone.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(2, fragment.getListView().getCount());
    }

    @Test
    public void executionDialogStoresCancelsAndClears() {
        ProtectorMainActivity main = main();
        // The list loaded with no locks saved has closed its cursor.
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            assertFalse(Arrays.toString(open.getStackTrace()).contains(AppListLoader.class.getName()));
        }
        CheckBox box = (CheckBox) row(main, 0).findViewById(R.id.execute);
        AlertDialog dialog = open(main, box, "config_execution_dialog");
        dialog.getListView().performItemClick(null, 2, 2);
        ((EditText) dialog.findViewById(R.id.delay)).setText("7");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("3", column("com.example.alpha", "execute_lock"));
        assertEquals("7", column("com.example.alpha", "execute_delay_time"));
        assertTrue(box.isChecked());
        assertTrue(app.findProtectedApp("com.example.alpha/*") != null);

        press(open(main, box, "config_execution_dialog"), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(box.isChecked());
        assertEquals("3", column("com.example.alpha", "execute_lock"));

        press(open(main, box, "config_execution_dialog"), DialogInterface.BUTTON_NEUTRAL);
        assertFalse(box.isChecked());
        assertNull(column("com.example.alpha", "execute_lock"));
    }

    @Test
    public void rowOptionsRotationAndScreenDialogsStoreTheirLocks() {
        ProtectorMainActivity main = main();
        View alpha = row(main, 0);
        main.lockFragment.getListView().performItemClick(alpha, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        AlertDialog rotation = open(main, null, "config_rotation_dialog");
        rotation.getListView().performItemClick(null, 2, 2);
        GuardTestSupport.pass(10);
        assertEquals("3", column("com.example.alpha", "rotate_lock"));
        assertTrue(((TextView) alpha.findViewById(R.id.text)).getText().toString().contains("Auto-rotate off"));
        // OK without a tap keeps the stored type.
        main.lockFragment.getListView().performItemClick(alpha, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        press(open(main, null, "config_rotation_dialog"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("3", column("com.example.alpha", "rotate_lock"));

        AlertDialog screen = open(main, (CheckBox) alpha.findViewById(R.id.screen), "config_screen_dialog");
        ((CheckBox) screen.findViewById(R.id.enable_brightness)).setChecked(true);
        press(screen, DialogInterface.BUTTON_POSITIVE);
        assertEquals("2", column("com.example.alpha", "screen_lock"));
        assertEquals("50", column("com.example.alpha", "screen_brightness"));
        assertTrue(((TextView) alpha.findViewById(R.id.text)).getText().toString().contains("Brightness: 50%"));
    }

    @Test
    public void drawerSwitchesScreensAndTogglesTheLock() {
        ProtectorMainActivity main = main();
        ListView drawer = main.drawerList;
        drawer.performItemClick(drawer.getChildAt(3), 3, 3);
        GuardTestSupport.pass(10);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.root_container) instanceof SwitchLockPreferencesFragment);
        assertEquals("Switch lock", main.getActionBar().getTitle().toString());

        drawer.performItemClick(drawer.getChildAt(0), 0, 0);
        GuardTestSupport.pass(10);
        assertTrue(main.drawerOpened);
        // Robolectric draws no frames, so the drawer's closing slide is delivered by hand.
        new ProtectorDrawerListener(main).onDrawerSlide(drawer, 0);
        assertFalse(main.drawerOpened);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.root_container) instanceof AppListFragment);
        assertEquals("App lock", main.getActionBar().getTitle().toString());

        drawer.performItemClick(drawer.getChildAt(1), 1, 1);
        assertFalse(prefs.getBoolean("lock_enabled", true));

        drawer.performItemClick(drawer.getChildAt(2), 2, 2);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("tracker_enabled"));
        assertEquals(SingleFragmentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        shadowOf(main).clickMenuItem(R.id.menu_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchLockReachesTheServiceOrToasts() {
        ProtectorMainActivity main = main();
        main.drawerList.performItemClick(main.drawerList.getChildAt(3), 3, 3);
        GuardTestSupport.pass(10);
        SwitchLockPreferencesFragment fragment = (SwitchLockPreferencesFragment) main.switchLockFragment;
        CheckBoxPreference wifi = (CheckBoxPreference) fragment.findPreference("wifi_lock");
        wifi.performClick(fragment.getPreferenceScreen());
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)).isEmpty());

        app.stopProtection();
        wifi.performClick(fragment.getPreferenceScreen());
        assertEquals("Out-of-service", ShadowToast.getTextOfLatestToast());
    }

    private void launch(String pkg, long at, int seconds) {
        ContentValues values = new ContentValues();
        values.put("process_id", ProcessContract.encodeProcessId(at));
        values.put("component", pkg);
        values.put("launch_at", at);
        values.put("duration", seconds);
        app.getContentResolver().insert(ProcessContract.processesUri, values);
    }

    @Test
    public void trackerShowsAPeriodSortsAndMovesBetweenPeriods() {
        long now = System.currentTimeMillis();
        launch("com.example.alpha", now, 3000);
        launch("com.example.alpha", now + 1, 725);
        launch("com.example.zeta", now - 86400000L, 7200);
        SingleFragmentActivity tracker = Robolectric.buildActivity(SingleFragmentActivity.class).setup().get();
        GuardTestSupport.pass(100);
        ListView list = (ListView) tracker.findViewById(android.R.id.list);
        assertEquals(1, list.getCount());
        String summary = ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString();
        assertEquals("Launched 2 times, blocked 0 times\nTotal time 1:02:05", summary);

        shadowOf(tracker).clickMenuItem(R.id.menu_cycle_item_weekly);
        GuardTestSupport.pass(100);
        assertEquals(2, list.getCount());
        assertEquals("com.example.alpha", ((Cursor) list.getItemAtPosition(0)).getString(1));
        shadowOf(tracker).clickMenuItem(R.id.menu_sort_by_item_total_time);
        GuardTestSupport.pass(100);
        assertEquals("com.example.zeta", ((Cursor) list.getItemAtPosition(0)).getString(1));

        list.performItemClick(list.getChildAt(0), 0, 0);
        GuardTestSupport.pass(10);
        DialogFragment dialog = (DialogFragment) tracker.getSupportFragmentManager().findFragmentByTag("config_execution_dialog");
        press((AlertDialog) dialog.getDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("1", column("com.example.zeta", "execute_lock"));

        tracker.findViewById(R.id.prev).performClick();
        GuardTestSupport.pass(100);
        assertEquals(0, list.getCount());

        // Daily on the day the week ended, then back to January 31 and monthly from there.
        shadowOf(tracker).clickMenuItem(R.id.menu_cycle_item_daily);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -7);
        for (int back = day.get(Calendar.DAY_OF_YEAR) - 31; back != 0; back -= Integer.signum(back)) {
            tracker.findViewById(back > 0 ? R.id.prev : R.id.next).performClick();
        }
        int year = day.get(Calendar.YEAR);
        TextView label = (TextView) tracker.findViewById(R.id.period);
        shadowOf(tracker).clickMenuItem(R.id.menu_cycle_item_monthly);
        tracker.findViewById(R.id.next).performClick();
        tracker.findViewById(R.id.next).performClick();
        assertEquals(period(year, Calendar.MARCH, 1, year, Calendar.MARCH, 31), label.getText().toString());
        // Back to January, then the week that holds New Year becomes a month.
        tracker.findViewById(R.id.prev).performClick();
        tracker.findViewById(R.id.prev).performClick();
        shadowOf(tracker).clickMenuItem(R.id.menu_cycle_item_weekly);
        for (int week = 0; week < 4; week++) {
            tracker.findViewById(R.id.prev).performClick();
        }
        shadowOf(tracker).clickMenuItem(R.id.menu_cycle_item_monthly);
        assertEquals(period(year - 1, Calendar.DECEMBER, 4, year, Calendar.JANUARY, 3), label.getText().toString());
        GuardTestSupport.pass(100);
    }

    private String period(int year, int month, int day, int endYear, int endMonth, int endDay) {
        java.text.DateFormat format = android.text.format.DateFormat.getMediumDateFormat(app);
        Calendar date = Calendar.getInstance();
        date.set(year, month, day);
        String start = format.format(date.getTime());
        date.set(endYear, endMonth, endDay);
        return start + " - " + format.format(date.getTime());
    }

    @Test
    public void guideEndsWithStartUsingOrNotNow() {
        ActivityController<QuickStartGuideFragmentActivity> controller =
                Robolectric.buildActivity(QuickStartGuideFragmentActivity.class).setup();
        QuickStartGuideFragmentActivity guide = controller.get();
        prefs.putBoolean("deviceguard.firstrunguide", true);
        guide.findViewById(R.id.quickstart_not_now).performClick();
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(guide.isFinishing());
        assertFalse(prefs.getBoolean("deviceguard.firstrunguide"));

        guide = Robolectric.buildActivity(QuickStartGuideFragmentActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
        assertEquals(7, pager.getAdapter().getCount());
        pager.setCurrentItem(6, false);
        GuardTestSupport.pass(10);
        guide.findViewById(R.id.quickstart_start_using).performClick();
        assertTrue(guide.isFinishing());
    }
}
