/*
 * Closes the dialog and then asks the settings activity to start a backup, once dismissal has been
 * requested.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.content.DialogInterface;

class DismissAndRefreshListener implements DialogInterface.OnClickListener {

    final SettingsActivity activity;

    DismissAndRefreshListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        activity.startBackup();
    }
}
