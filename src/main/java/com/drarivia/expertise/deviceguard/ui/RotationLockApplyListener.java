/*
 * Applies the lock type currently held by the rotation lock dialog when its OK button is clicked,
 * ignoring the button index.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.content.DialogInterface;

class RotationLockApplyListener implements DialogInterface.OnClickListener {

    final RotationLockDialog dialog;

    RotationLockApplyListener(RotationLockDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.applyRotationLock();
    }
}
