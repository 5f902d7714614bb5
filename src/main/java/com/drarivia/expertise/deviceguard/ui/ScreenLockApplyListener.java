/*
 * Applies the screen lock dialog's current checkbox and seek bar values when OK is clicked,
 * ignoring the button index.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.content.DialogInterface;

class ScreenLockApplyListener implements DialogInterface.OnClickListener {

    final ScreenLockDialog dialog;

    ScreenLockApplyListener(ScreenLockDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.applyScreenLock();
    }
}
