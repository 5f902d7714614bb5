/*
 * Handles Clear by unchecking all three options and then applying, so screenLocked becomes false.
 * The seek bar positions are left as they are and are still stored in the settings.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.content.DialogInterface;

class ScreenLockClearListener implements DialogInterface.OnClickListener {

    final ScreenLockDialog dialog;

    ScreenLockClearListener(ScreenLockDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.brightnessCheckBox.setChecked(false);
        dialog.filterCheckBox.setChecked(false);
        dialog.stayAwakeCheckBox.setChecked(false);

        dialog.applyScreenLock();
    }
}
