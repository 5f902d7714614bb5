package com.drarivia.expertise.settings;

import static android.app.admin.DevicePolicyManager.PASSWORD_QUALITY_NUMERIC;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.drarivia.expertise.deviceguard.R;
import com.drarivia.expertise.internal.widget.LockCredentialStore;
import com.drarivia.expertise.internal.widget.PasswordEntryController;
import com.drarivia.expertise.internal.widget.PasswordEntryKeyboardView;

/**
 * Takes a new PIN (digits) or password (at least one letter) twice and saves it with the quality
 * of the extra "lockscreen.password_type".
 */
public class ChooseLockPassword extends Activity implements View.OnClickListener,
        TextView.OnEditorActionListener {

    private int quality;
    private boolean isPin;
    private String firstPassword;
    private PasswordStage uiStage;
    private TextView headerText;
    private TextView passwordEntry;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        quality = getIntent().getIntExtra("lockscreen.password_type", PASSWORD_QUALITY_NUMERIC);
        isPin = quality == PASSWORD_QUALITY_NUMERIC;

        setContentView(R.layout.confirm_lock_password);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        findViewById(R.id.footerNote).setVisibility(View.GONE);
        findViewById(R.id.cancel_button).setOnClickListener(this);
        findViewById(R.id.next_button).setOnClickListener(this);
        ((Button) findViewById(R.id.next_button)).setText(R.string.lock_continue);
        headerText = (TextView) findViewById(R.id.headerText);
        passwordEntry = (TextView) findViewById(R.id.password_entry);
        passwordEntry.setOnEditorActionListener(this);
        new PasswordEntryController(this, (PasswordEntryKeyboardView) findViewById(R.id.keyboard), passwordEntry)
                .setKeyboardMode(isPin ? 1 : 0);
        updateStage(PasswordStage.Introduction);
    }

    void updateStage(PasswordStage stage) {
        uiStage = stage;
        headerText.setText(isPin ? stage.pinHeader : stage.passwordHeader);
    }

    private void handleNext() {
        String text = passwordEntry.getText().toString();
        if (text.length() == 0) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        passwordEntry.setText(null);
        if (uiStage == PasswordStage.Introduction) {
            if (text.matches(isPin ? "\\d{4,}" : "(?=.*[A-Za-z]).{4,}")) {
                firstPassword = text;
                updateStage(PasswordStage.NeedToConfirm);
            } else {
                // The error shows for 3 s, then the prompt comes back.
                headerText.setText(isPin ? R.string.lockpassword_pin_too_short : R.string.lockpassword_password_too_short);
                handler.postDelayed(new StageRunnable(this, PasswordStage.Introduction), 3000);
            }
        } else if (text.equals(firstPassword)) {
            new LockCredentialStore(this).saveLockPassword(text, quality);
            setResult(RESULT_OK);
            finish();
        } else {
            updateStage(PasswordStage.ConfirmWrong);
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.next_button) {
            handleNext();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // The enter key of the built-in keyboard.
        if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN && actionId == EditorInfo.IME_NULL) {
            handleNext();
            return true;
        }
        return false;
    }
}
