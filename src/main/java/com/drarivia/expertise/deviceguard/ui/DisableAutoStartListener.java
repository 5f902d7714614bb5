/*
 * On click, lowers the stored reboot count by one and then asks the setup activity to dismiss the
 * dialog and finish with true. A missing count is read as 0, so the first decrement stores -1.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.app.Dialog;
import android.content.DialogInterface;

import com.drarivia.expertise.deviceguard.support.PreferenceStore;

class DisableAutoStartListener implements DialogInterface.OnClickListener {

    final SetupActivity activity;

    DisableAutoStartListener(SetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        Dialog dlg = (Dialog) di;
        PreferenceStore store = new PreferenceStore(dlg.getContext());

        store.putInt("reboot_count",
                store.getInt("reboot_count", 0) - 1);

        activity.dismissAndFinish(di, true);
    }
}
