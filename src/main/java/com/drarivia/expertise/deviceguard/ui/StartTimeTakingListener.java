/*
 * Closes the dialog and starts the time-taking activity for a result from the settings screen,
 * with a short action extra of 102 matching the request code. Unlike the first-run listener, it
 * sets no first-run flag.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.content.DialogInterface;
import android.content.Intent;

class StartTimeTakingListener implements DialogInterface.OnClickListener {

    final SettingsActivity activity;

    StartTimeTakingListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();

        Intent intent = new Intent(activity.getApplicationContext(),
                TimeTakingActivity.class);

        intent.putExtra("action", (short) 102);
        activity.startActivityForResult(intent, 102);
    }
}
