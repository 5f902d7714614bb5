/*
 * Activity that asks for the lock password or PIN and reports the result to whatever launched it.
 * onCreate reads the component, the launchFrom code (default 100) and the arguments from the
 * intent. setupViews then builds the screen around a PasswordEntryController and a keyboard view.
 * A correct entry unlocks the component or notifies the service session, then finishes with
 * RESULT_OK. Cancel or back undoes the pending unlock and returns RESULT_CANCELED. A wrong entry
 * shows a header message for three seconds.
 */
package com.drarivia.expertise.settings;

import static android.app.admin.DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC;
import static android.app.admin.DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivia.expertise.deviceguard.DeviceGuard;
import com.drarivia.expertise.deviceguard.DeviceGuardClient;
import com.drarivia.expertise.deviceguard.R;
import com.drarivia.expertise.deviceguard.service.ServiceSessionHelper;
import com.drarivia.expertise.deviceguard.support.ActivityUtils;
import com.drarivia.expertise.deviceguard.support.AppLog;
import com.drarivia.expertise.deviceguard.support.MoPubBannerHelper;
import com.drarivia.expertise.deviceguard.support.PasswordRecoveryHelper;
import com.drarivia.expertise.deviceguard.support.PreferenceStore;
import com.drarivia.expertise.internal.widget.LockCredentialStore;
import com.drarivia.expertise.internal.widget.PasswordEntryController;
import com.drarivia.expertise.internal.widget.PasswordEntryKeyboardView;

public class ConfirmLockPassword extends Activity implements View.OnClickListener,
        TextView.OnEditorActionListener {

    private String component;
    private int launchFrom;
    private Bundle arguments;

    private boolean autoVerify;

    private PasswordEntryController entryController;

    private MoPubBannerHelper bannerHelper;
    private PasswordEntryKeyboardView keyboardView;
    private LockCredentialStore lockPatternUtils;
    private PasswordRecoveryHelper dialogHelper;

    private Handler handler = new Handler();
    TextView headerText;
    private TextView passwordEntry;

    private void setupViews() {
    	// Quality is read first because it decides the header text, whether the footer note shows
    	// and the keyboard mode.
    	int passwordQuality = lockPatternUtils.getPasswordQuality();

        setContentView(R.layout.confirm_lock_password);

        View view = findViewById(R.id.actionbar_compat);
        if (view != null) view.setVisibility(View.GONE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        findViewById(R.id.cancel_button).setOnClickListener(this);
        findViewById(R.id.next_button).setOnClickListener(this);

       ((Button)findViewById(R.id.next_button)).setText(getString(R.string.lockpassword_help_label));

        passwordEntry = (TextView) findViewById(R.id.password_entry);
        passwordEntry.setOnEditorActionListener(this);
        if (autoVerify) {
            passwordEntry.addTextChangedListener(new AutoVerifyTextWatcher(this));
        }
  
       keyboardView = (PasswordEntryKeyboardView) findViewById(R.id.keyboard);
        headerText = (TextView) findViewById(R.id.headerText);

        boolean isFallback = false;
        
        // Only alphabetic and alphanumeric qualities count as a password. Every other quality,
        // including numeric, gets the PIN header and keyboard mode 1.
        if(PASSWORD_QUALITY_ALPHABETIC == passwordQuality
        		|| PASSWORD_QUALITY_ALPHANUMERIC == passwordQuality){
        	isFallback = true;
        }

        String header = getString(isFallback ? R.string.lockpattern_change_lock_password_label
                : R.string.lockpattern_change_lock_pin_label);
        // With the default launchFrom of 100, the footer extra is parsed as a component name. If
        // it resolves to an activity, that activity's icon and label are shown under the header.
        ComponentName expectedComponent = launchFrom == 100 ?
                ActivityUtils.parseComponent(getIntent().getStringExtra("com.android.settings.ConfirmLockPassword.footer")) : null;
        ActivityInfo app = expectedComponent != null ? ActivityUtils.getHomeActivityInfo(expectedComponent, getApplication().getPackageManager()) : null;
        if(app != null) {
            ImageView icon = (ImageView) findViewById(R.id.appicon);
            if(icon != null)
                icon.setImageDrawable(app.loadIcon(getPackageManager()));

            headerText.setText(header + "\n" + app.loadLabel(getPackageManager()));
        } else {
            // Above 100, the footer text itself is appended on a new line under the header.
            if(launchFrom > 100)
                header +=  "\n" +  getIntent().getStringExtra("com.android.settings.ConfirmLockPassword.footer");

            headerText.setText(header);
        }

        // The footer note is hidden for passwords. It is also hidden for PINs when the
        // show_default_pin preference is false; that preference defaults to true.
        if(isFallback || !new PreferenceStore(this).getBoolean("show_default_pin", true)) {
            findViewById(R.id.footerNote).setVisibility(View.GONE);
        }

        entryController = new PasswordEntryController(this, keyboardView, passwordEntry);
        entryController.setKeyboardMode(isFallback ? 0 : 1);
        keyboardView.requestFocus();
    }

    /**
     * The entry is cleared at once, and ResetHeaderRunnable restores the prompt after 3000 ms.
     * Each call posts its own runnable, so repeated failures restore the header at staggered
     * times.
     */
    private void showTemporaryHeader(int resId) {
        headerText.setText(resId);
        passwordEntry.setText(null);
        handler.postDelayed(new ResetHeaderRunnable(this), 3000);
    }

    /**
     * quiet true suppresses the wrong-password message, so auto verify can check partial input
     * without flashing an error on every keystroke.
     */
    void verifyPassword(boolean quiet) {
        // On success, a non-null component takes priority over a launchFrom above 100. With no
        // component and launchFrom of 100 or less, only the result is set.
        String password = passwordEntry.getText().toString();

        if (lockPatternUtils.checkPassword(password)) {
            if(component != null) {
                // Components in this app's own package are not unlocked through the store and the
                // task is not moved back, but the client is still notified.
                if(!component.startsWith("com.drarivia.expertise.deviceguard")) {
                	lockPatternUtils.unlockComponent(component);
                    moveTaskToBack(true);
                }
                new DeviceGuardClient((DeviceGuard)getApplication()).notifyUnlocked(component);
            } else if(launchFrom > 100) {
                    ServiceSessionHelper.onUnlockSucceeded(this, launchFrom, arguments);
            }

            setResult(RESULT_OK);
            finish();
        } else if(!quiet)
            showTemporaryHeader(R.string.lockpattern_need_to_unlock_wrong);

    }
    
    /**
     * This only sets the result. Callers decide whether to finish: onBackPressed finishes through
     * super, and the cancel button finishes directly.
     */
    private void cancelConfirmation() {
    	if(component != null) {
    		lockPatternUtils.cancelComponentUnlock(component);
        } else if(launchFrom > 100)
            ServiceSessionHelper.onUnlockCanceled(this, launchFrom, arguments);

        setResult(RESULT_CANCELED);
    }

    @Override
    public void onBackPressed() {
    	cancelConfirmation();
        super.onBackPressed();
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.next_button:
            // The recovery helper is created on the first tap. showDialog(1) then reaches
            // onCreateDialog, which asks the helper for the dialog.
            if(dialogHelper == null)
                dialogHelper = new PasswordRecoveryHelper(this);

            showDialog(1);
            break;
        case R.id.cancel_button:

        	cancelConfirmation();

            setResult(RESULT_CANCELED);
            finish();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        component = getIntent().getStringExtra("comp");
        // 100 is used when no from extra is present, so plain launches take the component or
        // for-result path.
        launchFrom = getIntent().getIntExtra("from", 100);
        arguments = getIntent().getBundleExtra("arguments");
        AppLog.debug("ConfirmLockPassword", "Password challenge: " + component);

        // Auto verify is on unless the preference is false. It must be read before setupViews,
        // which decides from it whether to add the text watcher.
        autoVerify = new PreferenceStore(this).getBoolean("auto_verify", true);

        // The store must exist before setupViews, which reads the password quality from it.
        lockPatternUtils = new LockCredentialStore(this);
        setupViews();
    }

    protected Dialog onCreateDialog(int nId) {
        // If there is no helper yet, or it returns null for this id, the framework default is
        // used.
        Dialog dialog = dialogHelper != null ? dialogHelper.createDialog(nId) : null;
        return dialog == null ? super.onCreateDialog(nId) : dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bannerHelper is created in onPostCreate, which runs after onCreate.
        bannerHelper.destroyAd();
    }

    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the key-down event with IME_NULL counts as submitting, and a wrong entry here shows
        // the error message.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && actionId == EditorInfo.IME_NULL) {
            // Password entry was complete.
            verifyPassword(false);
            return true;
        }
        return false;
    }

    protected void onPause() {
        super.onPause();
        if(dialogHelper != null)
            dialogHelper.pause();
        keyboardView.requestFocus();
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The banner helper is created here rather than in onCreate, and onDestroy depends on it
        // existing.
        bannerHelper = new MoPubBannerHelper(this);
        bannerHelper.setAdPosition(6);
        bannerHelper.loadAd();
        // Screens at medium density or lower drop the placeholder view.
        if(getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            bannerHelper.removeDummyView();
        }
    }

    protected void onResume() {
        super.onResume();
        if(dialogHelper != null)
            dialogHelper.resume();
        keyboardView.requestFocus();
        if(passwordEntry != null) {
            // Focus goes to the keyboard view first and then to the entry field, so the field ends
            // up focused.
            passwordEntry.requestFocus();
        }
    }
}
