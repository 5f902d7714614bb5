package com.drarivia.expertise.deviceguard.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.drarivia.expertise.deviceguard.DeviceGuard;
import com.drarivia.expertise.deviceguard.DeviceGuardClient;
import com.drarivia.expertise.deviceguard.R;

/**
 * Dialog to configure the execution lock: lock, app stop or force close, with the delay in
 * minutes after which force close acts.
 */
public class ExecutionDialog extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * Lock type chosen in the list; 0 clears the lock, and 1 to 3 follow list rows 0 to 2.
     */
    int lockType = 1;
    private AppRowCallback settings;
    private CheckBox lockCheckBox;
    private EditText delayText;

    /**
     * The listener is detached while setting the state so the change does not open this dialog
     * again.
     */
    private void refreshCheckBox() {
        lockCheckBox.setOnCheckedChangeListener(null);
        lockCheckBox.setChecked(settings.isExecuteEnabled());
        lockCheckBox.setOnCheckedChangeListener(settings.getCheckedChangeListener());
    }

    /**
     * Stores the chosen type and delay in the row and the guard, then restyles the row.
     */
    final void applyExecutionLock() {
        String delay = delayText.getText().toString();
        settings.setExecuteType(lockType);
        settings.setExecuteEnabled(lockType != 0);
        settings.setExecuteDelay(TextUtils.isEmpty(delay) ? 5 : Integer.parseInt(delay));

        refreshCheckBox();

        new DeviceGuardClient
                ((DeviceGuard) lockCheckBox.getContext().getApplicationContext())
                .setExecuteLock(settings.getPackageName(), null, lockType, settings.getExecuteDelay());

        settings.bindView(lockCheckBox);
    }

    public static ExecutionDialog newInstance(AppRowCallback settings, CheckBox lockCheckBox) {
        ExecutionDialog obj = new ExecutionDialog();

        obj.setRetainInstance(true);
        obj.settings = settings;
        obj.lockCheckBox = lockCheckBox;

        return obj;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (settings.getExecuteType() > 0) {
            lockType = settings.getExecuteType();
        }
        View v = getActivity().getLayoutInflater().inflate(R.layout.execution_lock_fragment, null);
        delayText = (EditText) v.findViewById(R.id.delay);
        delayText.setText(String.valueOf(settings.getExecuteDelay() > 0 ? settings.getExecuteDelay() : 5));

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_lock_execution_settings)
                .setSingleChoiceItems(R.array.execution_lock_type, lockType - 1, this)
                .setView(v)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, this)
                .setNeutralButton(R.string.clear, this)
                .create();
    }

    /**
     * A list row picks the type; OK applies it, Clear applies type 0 and Cancel puts the checkbox
     * back.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which >= 0) {
            lockType = which + 1;
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            onCancel(dialog);
        } else {
            if (which == DialogInterface.BUTTON_NEUTRAL) {
                lockType = 0;
            }
            applyExecutionLock();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        refreshCheckBox();
    }
}
