package com.drarivia.expertise.settings;

import static android.app.admin.DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC;
import static android.app.admin.DevicePolicyManager.PASSWORD_QUALITY_NUMERIC;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drarivia.expertise.deviceguard.R;

/**
 * Lets the user choose a pattern, PIN or password lock. Unless the extra "password_confirmed" is
 * true, the current lock is confirmed first.
 */
public class ChooseLockGeneric extends ListActivity {
    private static final int requestConfirm = 100;
    private static final int requestChoose = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.lock_choices)));
        if (savedInstanceState == null && !getIntent().getBooleanExtra("password_confirmed", false)) {
            new ConfirmLockLauncher(this).launchConfirmation(requestConfirm, null, null, null, 100, null);
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(this, position == 0 ? ChooseLockPattern.class : ChooseLockPassword.class);
        intent.putExtra("lockscreen.password_type", position == 1 ? PASSWORD_QUALITY_NUMERIC : PASSWORD_QUALITY_ALPHABETIC);
        startActivityForResult(intent, requestChoose);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A new lock ends the choice; a failed confirmation ends it without one.
        if (requestCode == requestChoose && resultCode == RESULT_OK
                || requestCode == requestConfirm && resultCode != RESULT_OK) {
            setResult(resultCode);
            finish();
        }
    }
}
