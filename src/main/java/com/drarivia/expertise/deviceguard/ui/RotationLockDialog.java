/*
 * Shows a single-choice list of rotation lock types with OK, Cancel and Clear buttons, each wired
 * to a small listener that calls back into this fragment. The listeners write lockType and call
 * applyRotationLock. That method copies the type into the shared settings object, syncs the
 * checkbox and sends the lock to the client for the settings' package. Settings and checkbox are
 * set only by newInstance, and setRetainInstance keeps them across configuration changes, since
 * they are plain fields that are not saved in a bundle.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;

import com.drarivia.expertise.deviceguard.DeviceGuard;
import com.drarivia.expertise.deviceguard.DeviceGuardClient;
import com.drarivia.expertise.deviceguard.R;

/**
 * Dialog to configure rotation lock.
 */
public class RotationLockDialog extends DialogFragment {

    /**
     * The lock type to apply: 0 clears the lock, and 1 to 3 match list rows 0 to 2. onCreateDialog
     * overwrites this initial value.
     */
    int lockType = 1;
    private DeviceGuardSettings settings;
    private CheckBox lockCheckBox;


    /**
     * The listener is detached while the checked state is set, so this programmatic change does
     * not reach the settings' change listener, and is then reattached.
     */
    private void refreshCheckBox() {
        lockCheckBox.setOnCheckedChangeListener(null);
        lockCheckBox.setChecked(settings.rotationLocked);
        lockCheckBox.setOnCheckedChangeListener(settings);
    }

    final void applyRotationLock() {
        // Kept so that the code afterwards can tell whether the view needs rebinding.
        int previous = settings.rotationMode;

        settings.rotationMode = lockType;
        // Lock type 0 means the rotation lock is cleared.
        if (lockType == 0) {
            settings.rotationLocked = false;
        } else {
            settings.rotationLocked = true;
        }

        refreshCheckBox();

        // The client is called on every apply, even when the type did not change.
        new DeviceGuardClient
                ((DeviceGuard) lockCheckBox.getContext().getApplicationContext())
                .setRotationLock(settings.activityInfo.packageName, null, lockType);

        // The checkbox is rebound only when the mode changed. For example, applying 2 over a
        // stored 2 skips the rebind, while clearing from 2 to 0 rebinds.
        if (previous != settings.rotationMode) {
            settings.bindView(lockCheckBox);
        }
    }

    /**
     * Constructs a RotationLockDialog.
     *
     * @param settings settings for accessing selected values.
     * @param lockCheckBox checkbox to enable/disable rotation lock.
     */
    public static RotationLockDialog newInstance(DeviceGuardSettings settings,
                                                 CheckBox lockCheckBox) {
        RotationLockDialog obj = new RotationLockDialog();

        obj.setRetainInstance(true);
        obj.settings = settings;
        obj.lockCheckBox = lockCheckBox;

        return obj;
    }

    /**
     * Preselects the list row for the stored type: 2 selects row 1, 3 selects row 2, and any other
     * value selects row 0. OK without a tap applies the preselected row's type.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int checked = 0;

        switch (settings.rotationMode) {
            case 2:
                checked = 1;
                break;

            case 3:
                checked = 2;
        }
        // The lock type is the row index plus one. For example, a stored mode of 0 (cleared)
        // preselects row 0, so pressing OK then sets type 1 instead of keeping the lock cleared.
        lockType = checked + 1;

        AlertDialog dlg = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_rotation_lock)
                .setSingleChoiceItems(R.array.rotation_lock_type, checked, new RotationLockChoiceListener(this))
                .setPositiveButton(android.R.string.ok, new RotationLockApplyListener(this))
                .setNegativeButton(android.R.string.cancel, new RotationLockCancelListener(this))
                .setNeutralButton(R.string.clear, new RotationLockClearListener(this))
                .create();

        return dlg;
    }

    /**
     * Also runs for the Cancel button through its listener, restoring the checkbox to
     * settings.rotationLocked without calling the client.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        refreshCheckBox();
    }
}
