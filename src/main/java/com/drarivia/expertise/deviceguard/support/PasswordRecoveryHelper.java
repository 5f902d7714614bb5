package com.drarivia.expertise.deviceguard.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Toast;

import com.drarivia.expertise.deviceguard.R;
import com.drarivia.expertise.internal.widget.LockCredentialStore;

/**
 * Dialog 1 of the password screen: asks the reset question saved at setup; the right answer resets
 * the lock to the default PIN 3333.
 */
public class PasswordRecoveryHelper implements DialogInterface.OnClickListener {
    private final Activity activity;
    private EditText answerField;
    private Dialog dialog;
    private boolean wasShowing;

    public PasswordRecoveryHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds dialog 1; other ids give null.
     */
    public Dialog createDialog(int id) {
        if (id != 1) {
            return null;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        answerField = new EditText(activity);
        dialog = new AlertDialog.Builder(activity).setTitle(R.string.title_reset_passwd_hint)
                .setMessage(prefs.getString("reset_passwd_question",
                        activity.getString(R.string.defValue_reset_passwd_question)))
                .setView(answerField)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        return dialog;
    }

    public void onClick(DialogInterface di, int which) {
        String answer = PreferenceManager.getDefaultSharedPreferences(activity).getString("reset_passwd_answer", "");
        // An empty saved answer never matches.
        boolean right = answer.length() > 0 && answer.equalsIgnoreCase(answerField.getText().toString().trim());
        if (right) {
            new LockCredentialStore(activity).saveLockPassword("3333", DevicePolicyManager.PASSWORD_QUALITY_NUMERIC);
        }
        answerField.setText(null);
        Toast.makeText(activity, right ? R.string.msg_lock_reset : R.string.msg_wrong_answer, Toast.LENGTH_LONG).show();
    }

    /**
     * The dialog hides while the lock screen is paused and shows again with it.
     */
    public void pause() {
        wasShowing = dialog != null && dialog.isShowing();
        if (wasShowing) {
            dialog.hide();
        }
    }

    public void resume() {
        if (wasShowing) {
            dialog.show();
        }
    }
}
