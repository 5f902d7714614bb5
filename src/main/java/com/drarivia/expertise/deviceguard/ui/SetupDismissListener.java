/*
 * Passes the clicked dialog to the setup activity's completeFirstRun, which does all further
 * handling.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.content.DialogInterface;

class SetupDismissListener implements DialogInterface.OnClickListener {

    final SetupActivity activity;

    SetupDismissListener(SetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        activity.completeFirstRun(di);
    }
}
