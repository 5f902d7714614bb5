/*
 * Asks the setup activity to dismiss the clicked dialog and finish with true, without changing any
 * stored preference first.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.content.DialogInterface;

class ProceedSetupListener implements DialogInterface.OnClickListener {

    final SetupActivity activity;

    ProceedSetupListener(SetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        activity.dismissAndFinish(di, true);
    }
}
