/*
 * Dismisses the clicked dialog and takes no further action, whichever button index it receives.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.content.DialogInterface;

class DismissWarningListener implements DialogInterface.OnClickListener {

    final SettingsActivity activity;

    DismissWarningListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
