/*
 * Saves the texts of the clicked dialog's question and answer fields into the default shared
 * preferences under the reset keys. It then asks the setup activity to dismiss and finish with
 * true.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.drarivia.expertise.deviceguard.R;

class SaveHintListener implements DialogInterface.OnClickListener {

    final SetupActivity activity;

    SaveHintListener(SetupActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(DialogInterface di, int which) {
        Dialog dlg = (Dialog) di;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(dlg.getContext()).edit();

        editor.putString("reset_passwd_question",
                ((TextView) dlg.findViewById(R.id.hint_question))
                        .getText().toString());

        editor.putString("reset_passwd_answer",
                ((TextView) dlg.findViewById(R.id.hint_answer))
                        .getText().toString());

        // commit writes synchronously and returns only after the write, so both values are stored
        // before the activity is asked to finish.
        editor.commit();

        activity.dismissAndFinish(di, true);
    }

}
