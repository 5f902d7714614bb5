/*
 * Forwards a click to the setup activity's rate-choice handler with a null choice, where the
 * confirm and decline listeners pass true or false.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.content.DialogInterface;

class CancelSetupListener implements DialogInterface.OnClickListener {

    final SetupActivity activity;

    CancelSetupListener(SetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        activity.handleRateChoice(di, null);
    }
}
