/*
 * Handles a positive click on the restore prompt. It closes the dialog, records in the preference
 * store that the restore question was answered, and then starts a restore through the helper using
 * the application context.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.content.DialogInterface;

import com.drarivia.expertise.deviceguard.support.AutoRestoreHelper;
import com.drarivia.expertise.deviceguard.support.PreferenceStore;

class AutoRestoreListener implements DialogInterface.OnClickListener {

    final SetupActivity activity;

    AutoRestoreListener(SetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        di.dismiss();

        PreferenceStore store = new PreferenceStore(activity.getApplicationContext());

        // The flag is stored before the restore starts, so it stays set even if starting the
        // restore throws.
        store.putBoolean("asked_restore", true);

        AutoRestoreHelper.startRestore(activity.getApplicationContext());
    }
}
