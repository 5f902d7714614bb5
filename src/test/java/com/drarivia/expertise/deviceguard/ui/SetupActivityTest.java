package com.drarivia.expertise.deviceguard.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.drarivia.expertise.deviceguard.ui.SettingsTestSupport.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.drarivia.expertise.deviceguard.DeviceGuard;
import com.drarivia.expertise.deviceguard.DeviceGuardClient;
import com.drarivia.expertise.deviceguard.GuardTestSupport;
import com.drarivia.expertise.deviceguard.R;
import com.drarivia.expertise.deviceguard.provider.ComponentContract;
import com.drarivia.expertise.deviceguard.support.BackupManager;
import com.drarivia.expertise.deviceguard.support.PreferenceStore;
import com.drarivia.expertise.internal.widget.LockCredentialStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {
    private DeviceGuard app;
    private PreferenceStore prefs;

    @Before
    public void setUp() {
        app = GuardTestSupport.app();
        prefs = new PreferenceStore(app);
    }

    /** Opens setup page id and presses the button of its dialog. */
    private SetupActivity answer(int id, int button) {
        SetupActivity activity = Robolectric.buildActivity(SetupActivity.class,
                new Intent(app, SetupActivity.class).putExtra("id", id)).setup().get();
        press(button);
        return activity;
    }

    private static void assertOpensMain(SetupActivity activity) {
        assertEquals(ProtectorMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resetQuestionIsSavedAndMainOpens() {
        SetupActivity activity = Robolectric.buildActivity(SetupActivity.class).setup().get();
        assertFalse(prefs.getBoolean("deviceguard.firstrun", true));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.hint_question)).setText("Town?");
        ((EditText) dialog.findViewById(R.id.hint_answer)).setText("Bree");
        press(DialogInterface.BUTTON_POSITIVE);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("Town?|Bree", sp.getString("reset_passwd_question", "") + "|" + sp.getString("reset_passwd_answer", ""));
        assertOpensMain(activity);
    }

    @Test
    public void autoStartSuggestionStoresTheChoice() {
        prefs.putInt("reboot_count", 1);
        assertOpensMain(answer(3, DialogInterface.BUTTON_POSITIVE));
        assertTrue(prefs.getBoolean("auto_start"));
        assertEquals(2, prefs.getInt("reboot_count", 0));

        answer(3, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, prefs.getInt("reboot_count", 0));
    }

    @Test
    public void rateSuggestionStoresTheChoice() {
        SetupActivity rated = answer(4, DialogInterface.BUTTON_POSITIVE);
        assertEquals(-1, prefs.getInt("suggest_rate_count", 0));
        assertEquals("market", shadowOf(rated).getNextStartedActivity().getData().getScheme());

        assertOpensMain(answer(4, DialogInterface.BUTTON_NEUTRAL));
        assertEquals(32, prefs.getInt("suggest_rate_count", 0));

        assertOpensMain(answer(4, DialogInterface.BUTTON_NEGATIVE));
        assertEquals(-1, prefs.getInt("suggest_rate_count", 0));
    }

    @Test
    public void restoreSuggestionRestoresAndReloadsTheGuard() throws Exception {
        DeviceGuardClient client = new DeviceGuardClient(app);
        client.setExecuteLock("com.example.mail", "com.example.mail.Main", 1, 0);
        prefs.putBoolean("deviceguard.firstrun", false);
        assertTrue(new BackupManager(app).backup());
        client.setExecuteLock("com.example.mail", "com.example.mail.Main", 0, 0);
        app.getContentResolver().delete(ComponentContract.componentsUri, null, null);
        new LockCredentialStore(app).saveLockPassword("1234", 131072);

        SetupActivity activity = answer(5, DialogInterface.BUTTON_POSITIVE);
        runTimeTaking(activity);
        assertTrue(new LockCredentialStore(app).checkPassword("3333"));
        press(DialogInterface.BUTTON_POSITIVE);

        assertTrue(prefs.getBoolean("asked_restore"));
        assertNotNull(app.findProtectedApp("com.example.mail/com.example.mail.Main"));
        assertEquals(ProtectorMainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void declinedOrFailedRestoreCompletesTheFirstRun() throws Exception {
        assertOpensMain(answer(5, DialogInterface.BUTTON_NEGATIVE));
        assertTrue(prefs.getBoolean("asked_restore"));

        prefs.putBoolean("asked_restore", false);
        SetupActivity activity = answer(5, DialogInterface.BUTTON_POSITIVE);
        runTimeTaking(activity);
        assertEquals(app.getString(R.string.msg_restore_failure), ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getBoolean("asked_restore"));
        assertOpensMain(activity);
    }
}
