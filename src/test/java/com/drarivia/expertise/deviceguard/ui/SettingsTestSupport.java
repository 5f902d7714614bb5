package com.drarivia.expertise.deviceguard.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

final class SettingsTestSupport {
    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the TimeTakingActivity the caller started and hands its result back. */

    static void runTimeTaking(Activity caller) throws InterruptedException {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        TimeTakingActivity task = Robolectric.buildActivity(TimeTakingActivity.class, started.intent).setup().get();
        for (int i = 0; i < 500 && !task.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(caller).receiveResult(started.intent, shadowOf(task).getResultCode(), shadowOf(task).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
