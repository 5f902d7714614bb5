/*
 * Routes the Cancel button to the dialog's onCancel, which resets the master checkbox to the
 * stored state and applies nothing.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.content.DialogInterface;

class ScreenLockCancelListener implements DialogInterface.OnClickListener {


    final ScreenLockDialog dialog;

    ScreenLockCancelListener(ScreenLockDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.onCancel(dialogInterface);
    }
}
