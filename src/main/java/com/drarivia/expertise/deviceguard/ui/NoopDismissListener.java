/*
 * Dismisses the clicked dialog and takes no other action, whichever button index it receives.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.content.DialogInterface;

class NoopDismissListener implements DialogInterface.OnClickListener {

    final SettingsActivity activity;

    NoopDismissListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
