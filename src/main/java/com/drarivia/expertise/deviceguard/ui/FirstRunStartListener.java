/*
 * Closes the dialog and launches the time-taking activity for a result, passing an action extra
 * and a first-run flag. The action extra holds the same value as the request code, 102, and it is
 * put as a short, so the receiver must read it back as a short.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.content.DialogInterface;
import android.content.Intent;

class FirstRunStartListener implements DialogInterface.OnClickListener {

    final SetupActivity activity;

    FirstRunStartListener(SetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();

        Intent intent = new Intent(activity.getApplicationContext(),
                TimeTakingActivity.class);

        intent.putExtra("action", (short) 102);
        intent.putExtra("deviceguard.firstrun", true);
        activity.startActivityForResult(intent, 102);
    }
}
