/*
 * Handles a tap on a row of the rotation lock list. Rows 0, 1 and 2 set lock types 1, 2 and 3, and
 * then the type is applied and the dialog is closed.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.content.DialogInterface;

class RotationLockChoiceListener implements DialogInterface.OnClickListener {

    final RotationLockDialog dialog;

    RotationLockChoiceListener(RotationLockDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        // Map the list position to the lock type.
        switch (which) {
            case 0:
                dialog.lockType = 1;
                break;

            case 1:
                dialog.lockType = 2;
                break;

            case 2:
                dialog.lockType = 3;
                break;
        }

        // A row outside 0 to 2 leaves lockType unchanged, so the previous type is applied again.
        dialog.applyRotationLock();
        dialog.dismiss();
    }
}
