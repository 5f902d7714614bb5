/*
 * Handles the Clear button by setting lock type 0, which applyRotationLock treats as unlocked, and
 * then applying it.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.content.DialogInterface;

class RotationLockClearListener implements DialogInterface.OnClickListener {

    final RotationLockDialog dialog;

    RotationLockClearListener(RotationLockDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.lockType = 0;
        dialog.applyRotationLock();
    }
}
