/*
 * On click, turns the stored auto-start flag on and raises the reboot count by one, starting from
 * 0 when the count is absent. It then asks the setup activity to dismiss and finish with true. The
 * disable listener lowers the same count but leaves the flag alone.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.app.Dialog;
import android.content.DialogInterface;

import com.drarivia.expertise.deviceguard.support.PreferenceStore;

class EnableAutoStartListener implements DialogInterface.OnClickListener {

    final SetupActivity activity;

    EnableAutoStartListener(SetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        Dialog dlg = (Dialog) di;
        PreferenceStore store = new PreferenceStore(dlg.getContext());

        store.putBoolean("auto_start", true);
        store.putInt("reboot_count",
                store.getInt("reboot_count", 0) + 1);

        activity.dismissAndFinish(di, true);
    }
}
