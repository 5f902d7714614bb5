/*
 * Routes the Cancel button to the dialog's onCancel, which resets the rotation checkbox to the
 * stored locked state without applying anything.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.content.DialogInterface;

class RotationLockCancelListener implements DialogInterface.OnClickListener {

    final RotationLockDialog dialog;

    RotationLockCancelListener(RotationLockDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.onCancel(dialogInterface);
    }
}
