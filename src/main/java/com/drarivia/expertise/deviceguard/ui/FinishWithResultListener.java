/*
 * Closes the dialog, sets RESULT_OK with the intent given at construction as the settings
 * activity's result, and finishes the activity. The result is set before finish so that the caller
 * receives it.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class FinishWithResultListener implements DialogInterface.OnClickListener {

    final SettingsActivity activity;
    private final Intent resultIntent;

    FinishWithResultListener(SettingsActivity activity, Intent resultIntent) {
        this.activity = activity;
        this.resultIntent = resultIntent;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        activity.setResult(Activity.RESULT_OK, resultIntent);
        activity.finish();
    }
}
