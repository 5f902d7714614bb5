/*
 * Forwards a click to the setup activity's rate-choice handler with the choice false, passing the
 * clicked dialog along.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.content.DialogInterface;

class DeclineSetupListener implements DialogInterface.OnClickListener {

    final SetupActivity activity;

    DeclineSetupListener(SetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        activity.handleRateChoice(di, false);
    }
}
