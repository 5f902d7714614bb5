package com.drarivia.expertise.settings;

import static android.app.admin.DevicePolicyManager.PASSWORD_QUALITY_NUMERIC;
import static android.app.admin.DevicePolicyManager.PASSWORD_QUALITY_SOMETHING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.drarivia.expertise.deviceguard.DeviceGuard;
import com.drarivia.expertise.deviceguard.DeviceGuardClient;
import com.drarivia.expertise.deviceguard.GuardTestSupport;
import com.drarivia.expertise.deviceguard.R;
import com.drarivia.expertise.deviceguard.model.AppEntry;
import com.drarivia.expertise.internal.widget.LockCredentialStore;
import com.drarivia.expertise.internal.widget.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LockScreensTest {
    private static final String COMP = "com.example.alpha/.Main";
    private DeviceGuard app;
    private LockCredentialStore store;

    @Before
    public void setUp() throws Exception {
        app = GuardTestSupport.app();
        GuardTestSupport.installApp("com.example.alpha", "com.example.alpha.Main", "Alpha");
        // The first use of the provider creates the database, which saves the default PIN.
        new DeviceGuardClient(app).setExecuteLock("com.example.alpha", null, 1, 5);
        store = new LockCredentialStore(app);
    }

    /** Starts the activity of the intent the caller started last. */
    private static Activity next(Activity caller) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return (Activity) Robolectric.buildActivity(intent.getComponent().getClassName().endsWith("Pattern")
                ? (Class) ConfirmLockPattern.class : ConfirmLockPassword.class, intent).setup().get();
    }

    /** Opens the lock screen that ConfirmLockLauncher picks, for a result. */
    private static Activity confirm() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(new ConfirmLockLauncher(caller).launchConfirmation(7, null, null, null, 100, null));
        return next(caller);
    }

    /** Taps the keys of the built-in keyboard; '\n' is its OK key. */
    private static void type(Activity a, String text) {
        KeyboardView view = (KeyboardView) a.findViewById(R.id.keyboard);
        for (char c : text.toCharArray()) {
            for (Keyboard.Key key : view.getKeyboard().getKeys()) {
                if (key.codes[0] == (c == '\n' ? Keyboard.KEYCODE_DONE : c)) {
                    float x = key.x + key.width / 2f + view.getPaddingLeft();
                    float y = key.y + key.height / 2f + view.getPaddingTop();
                    long now = SystemClock.uptimeMillis();
                    view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                    view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                }
            }
        }
    }

    /** Draws the cells (row * 3 + column) in one stroke. */
    private static void draw(Activity a, int... cells) {
        LockPatternView v = (LockPatternView) a.findViewById(R.id.lockPattern);
        int action = MotionEvent.ACTION_DOWN;
        for (int c : cells) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    v.getWidth() * (c % 3 + .5f) / 3, v.getHeight() * (c / 3 + .5f) / 3, 0));
            action = MotionEvent.ACTION_MOVE;
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static String header(Activity a) {
        return ((TextView) a.findViewById(R.id.headerText)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void assertDone(Activity a, int result) {
        assertTrue(a.isFinishing());
        assertEquals(result, shadowOf(a).getResultCode());
    }

    private void savePattern(int... cells) {
        LockPatternView.Cell[] list = new LockPatternView.Cell[cells.length];
        for (int i = 0; i < cells.length; i++) {
            list[i] = LockPatternView.Cell.of(cells[i] / 3, cells[i] % 3);
        }
        store.saveLockPattern(Arrays.asList(list));
    }

    /** Opens ChooseLockGeneric as Settings does and picks the choice. */
    private static Activity choose(int choice) {
        Intent intent = new Intent().putExtra("password_confirmed", true);
        ChooseLockGeneric generic = Robolectric.buildActivity(ChooseLockGeneric.class, intent).setup().get();
        shadowOf(generic.getListView()).performItemClick(choice);
        Intent started = shadowOf(generic).getNextStartedActivity();
        return (Activity) Robolectric.buildActivity(choice == 0
                ? (Class) ChooseLockPattern.class : ChooseLockPassword.class, started).setup().get();
    }

    @Test
    public void rightPinUnlocksTheApp() {
        AppEntry entry = app.findProtectedApp(COMP);
        assertTrue(entry.isLocked());
        assertTrue(new ConfirmLockLauncher(app).launchConfirmation(0, COMP, null, COMP, 100, null));
        Activity screen = next(Robolectric.buildActivity(Activity.class).get());
        assertTrue(header(screen).endsWith("\nAlpha"));
        assertTrue(screen.findViewById(R.id.footerNote).isShown());
        type(screen, "3333");
        assertDone(screen, Activity.RESULT_OK);
        assertFalse(entry.isLocked());
    }

    @Test
    public void wrongPinShowsErrorThenCancelGivesUp() {
        assertTrue(new ConfirmLockLauncher(app).launchConfirmation(0, COMP, null, COMP, 100, null));
        Activity screen = next(Robolectric.buildActivity(Activity.class).get());
        type(screen, "1234\n");
        assertEquals("Sorry, try again", header(screen));
        assertEquals("", ((TextView) screen.findViewById(R.id.password_entry)).getText().toString());
        GuardTestSupport.pass(3000);
        assertEquals("Confirm your password", header(screen));
        assertFalse(screen.isFinishing());
        click(screen, R.id.cancel_button);
        assertDone(screen, Activity.RESULT_CANCELED);
        assertTrue(app.findProtectedApp(COMP).isLocked());
    }

    @Test
    public void rightPatternUnlocks() {
        savePattern(0, 1, 2, 5);
        Activity screen = confirm();
        draw(screen, 0, 1, 2, 5);
        assertDone(screen, Activity.RESULT_OK);
    }

    @Test
    public void fiveWrongPatternsOfThreeCellsLockOut() {
        savePattern(0, 1, 2, 5);
        ConfirmLockPattern screen = (ConfirmLockPattern) confirm();
        draw(screen, 0, 1, 2, 4);
        assertEquals("Sorry, try again", header(screen));
        // two-cell patterns are too short to count
        for (int i = 0; i < 6; i++) {
            draw(screen, 0, 1);
        }
        assertEquals(1, screen.failedAttempts);
        for (int i = 0; i < 4; i++) {
            draw(screen, 8, 7, 6);
        }
        GuardTestSupport.pass(10);
        assertEquals("Too many incorrect attempts. Try again later.", header(screen));
        draw(screen, 0, 1, 2, 5);
        assertFalse(screen.isFinishing());
        GuardTestSupport.pass(30000);
        assertEquals(0, screen.failedAttempts);
        assertEquals("Draw your unlock pattern", header(screen));
        draw(screen, 0, 1, 2, 5);
        assertDone(screen, Activity.RESULT_OK);
    }

    @Test
    public void changeToPatternThenConfirmWithIt() {
        ChooseLockPattern screen = (ChooseLockPattern) choose(0);
        draw(screen, 0, 4, 8);
        assertEquals(PatternStage.ChoiceTooShort, screen.uiStage);
        assertFalse(screen.footerRightButton.isEnabled());
        draw(screen, 0, 4, 8, 7);
        click(screen, R.id.footerRightButton);
        draw(screen, 0, 4, 8, 5);
        assertEquals(PatternStage.ConfirmWrong, screen.uiStage);
        draw(screen, 0, 4, 8, 7);
        click(screen, R.id.footerRightButton);
        assertDone(screen, Activity.RESULT_OK);
        assertEquals(PASSWORD_QUALITY_SOMETHING, store.getPasswordQuality());
        Activity confirm = confirm();
        draw(confirm, 0, 4, 8, 7);
        assertDone(confirm, Activity.RESULT_OK);
    }

    @Test
    public void changeToPasswordThenConfirmWithIt() {
        Activity screen = choose(2);
        type(screen, "abc1\nabc2\n");
        assertEquals("The entries don't match. Try again.", header(screen));
        type(screen, "abc1\n");
        assertDone(screen, Activity.RESULT_OK);
        // without password_confirmed the new password is asked first
        ActivityController<ChooseLockGeneric> generic = Robolectric.buildActivity(ChooseLockGeneric.class).setup();
        Activity confirm = next(generic.get());
        type(confirm, "abc1");
        assertDone(confirm, Activity.RESULT_OK);
    }

    private Activity askRecovery(String answer) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("reset_passwd_question", "Pet?").putString("reset_passwd_answer", "Rex").commit();
        store.saveLockPassword("secret", 262144);
        Activity screen = confirm();
        click(screen, R.id.next_button);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Pet?", shadowOf(dialog).getMessage().toString());
        ((EditText) shadowOf(dialog).getView()).setText(answer);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GuardTestSupport.pass(10);
        return screen;
    }

    @Test
    public void rightAnswerResetsToDefaultPin() {
        askRecovery("rex");
        assertEquals("The lock is reset to the default PIN 3333.", ShadowToast.getTextOfLatestToast());
        assertEquals(PASSWORD_QUALITY_NUMERIC, store.getPasswordQuality());
        assertTrue(store.checkPassword("3333"));
    }

    @Test
    public void wrongAnswerKeepsTheLock() {
        askRecovery("Max");
        assertEquals("Wrong answer.", ShadowToast.getTextOfLatestToast());
        assertTrue(store.checkPassword("secret"));
    }
}
