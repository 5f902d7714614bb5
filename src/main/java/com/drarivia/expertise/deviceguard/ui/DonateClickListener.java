/*
 * Closes the dialog and starts a donation through the settings activity's billing helper. Any
 * throwable from that call is caught, shown to the user as a short toast and logged under the
 * settings activity's tag, so a billing failure does not escape the click handler.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.drarivia.expertise.deviceguard.R;
import com.drarivia.expertise.deviceguard.support.AppLog;

class DonateClickListener implements DialogInterface.OnClickListener {

    final SettingsActivity activity;

    DonateClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();

        try {
            activity.billingHelper.startDonation();
        } catch (Throwable e) {
            Toast.makeText(activity, R.string.msg_donate_error,
                    Toast.LENGTH_SHORT).show();

            AppLog.error("SettingsActivity",
                    "Unable to start donate", e);
        }
    }
}
