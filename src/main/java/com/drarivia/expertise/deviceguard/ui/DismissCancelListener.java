/*
 * Closes the clicked dialog and does nothing else, so choosing this button leaves settings as they
 * were.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.content.DialogInterface;

class DismissCancelListener implements DialogInterface.OnClickListener {

    final SettingsActivity activity;

    DismissCancelListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
