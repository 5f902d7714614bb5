package com.drarivia.expertise.deviceguard.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.drarivia.expertise.deviceguard.ui.SettingsTestSupport.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.ListView;

import com.drarivia.expertise.deviceguard.DeviceGuard;
import com.drarivia.expertise.deviceguard.DeviceGuardClient;
import com.drarivia.expertise.deviceguard.GuardTestSupport;
import com.drarivia.expertise.deviceguard.R;
import com.drarivia.expertise.deviceguard.provider.ComponentContract;
import com.drarivia.expertise.deviceguard.support.PreferenceStore;
import com.drarivia.expertise.internal.widget.LockCredentialStore;
import com.drarivia.expertise.internal.widget.LockPatternView.Cell;
import com.drarivia.expertise.settings.ChooseLockGeneric;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private DeviceGuard app;
    private PreferenceStore prefs;

    @Before
    public void setUp() {
        app = GuardTestSupport.app();
        prefs = new PreferenceStore(app);
    }

    private SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Taps the preference's row. */
    private static void click(SettingsActivity activity, String key) {
        Preference pref = activity.findPreference(key);
        ListView list = activity.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == pref) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    @Test
    public void relockTypeAndCasualModeReachTheGuard() {
        DeviceGuardClient client = new DeviceGuardClient(app);
        client.setExecuteLock("com.example.mail", "com.example.mail.Main", 1, 0);
        client.unlockApp("com.example.mail/com.example.mail.Main");
        SettingsActivity activity = open();
        CheckBoxPreference casual = (CheckBoxPreference) activity.findPreference("casual_lock_mode");

        activity.onPreferenceChange(activity.findPreference("relock_type"), "screen_off");
        assertTrue(prefs.getBoolean("screen_off_relock", false));
        assertTrue(casual.isEnabled());
        click(activity, "casual_lock_mode");
        assertTrue(app.isCasualUnlocked());

        activity.onPreferenceChange(activity.findPreference("relock_type"), "always");
        assertFalse(prefs.getBoolean("screen_off_relock", true));
        assertFalse(casual.isEnabled() || casual.isChecked() || app.isCasualUnlocked());
        assertTrue(app.isLocked(app.findProtectedApp("com.example.mail/com.example.mail.Main")));
    }

    @Test
    public void lockOptionsFollowTheLockQuality() {
        SettingsActivity activity = open();
        assertNotNull(activity.findPreference("auto_verify"));
        assertNull(activity.findPreference("visible_pattern"));

        click(activity, "change_passwd");
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ChooseLockGeneric.class.getName(), chooser.getComponent().getClassName());
        assertTrue(chooser.getBooleanExtra("password_confirmed", false));
        new LockCredentialStore(app).saveLockPattern(Arrays.asList(Cell.of(0, 0), Cell.of(0, 1), Cell.of(0, 2), Cell.of(1, 2)));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertNotNull(activity.findPreference("visible_pattern"));
        assertNull(activity.findPreference("auto_verify"));
    }

    @Test
    public void resetQuestionIsSaved() {
        SettingsActivity activity = open();
        click(activity, "reset_passwd_hint");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.hint_question)).setText("Town?");
        ((EditText) dialog.findViewById(R.id.hint_answer)).setText("Bree");
        press(DialogInterface.BUTTON_POSITIVE);
        SharedPreferences sp = activity.getPreferenceManager().getSharedPreferences();
        assertEquals("Town?|Bree", sp.getString("reset_passwd_question", "") + "|" + sp.getString("reset_passwd_answer", ""));
    }

    @Test
    public void rateOpensTheStorePageOnlyWhenOneCanRate() {
        assertNull(open().findPreference("rate_comment"));

        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "com.example.market";
        market.activityInfo.name = "com.example.market.Details";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(store, market);
        SettingsActivity activity = open();
        click(activity, "rate_comment");
        assertEquals(store.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void backEndsTheUnlockedSession() {
        DeviceGuard.sessionUnlocked = true;
        open().onBackPressed();
        assertFalse(DeviceGuard.sessionUnlocked);
    }

    @Test
    public void backupThenRestoreBringsBackDeletedRows() throws Exception {
        prefs.putBoolean("deviceguard.firstrun", false);
        new DeviceGuardClient(app).setExecuteLock("com.example.mail", "com.example.mail.Main", 1, 0);
        SettingsActivity activity = open();
        assertFalse(activity.findPreference("restore").isEnabled());

        click(activity, "backup");
        runTimeTaking(activity);
        assertEquals(app.getString(R.string.msg_backup_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findPreference("backup").getSummary().toString().startsWith(app.getString(R.string.desc_backup)));
        assertTrue(activity.findPreference("restore").isEnabled());

        // A second backup asks first.
        click(activity, "backup");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        press(DialogInterface.BUTTON_POSITIVE);
        runTimeTaking(activity);

        app.getContentResolver().delete(ComponentContract.componentsUri, null, null);
        app.removeProtectedApp("com.example.mail/com.example.mail.Main");
        prefs.putBoolean("screen_off_relock", true);
        click(activity, "restore");
        press(DialogInterface.BUTTON_POSITIVE);
        runTimeTaking(activity);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals(1, app.getContentResolver().query(ComponentContract.componentsUri, null, null, null, null).getCount());
        assertFalse(prefs.getBoolean("screen_off_relock", true));
        // The main screen, which opened Settings, has the guard reload the restored locks.
        ProtectorMainActivity main = Robolectric.buildActivity(ProtectorMainActivity.class).setup().get();
        main.onActivityResult(2, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        assertNotNull(app.findProtectedApp("com.example.mail/com.example.mail.Main"));
    }
}
