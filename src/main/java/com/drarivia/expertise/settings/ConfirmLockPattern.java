package com.drarivia.expertise.settings;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.drarivia.expertise.deviceguard.R;
import com.drarivia.expertise.deviceguard.service.ServiceSessionHelper;
import com.drarivia.expertise.deviceguard.support.ActivityUtils;
import com.drarivia.expertise.deviceguard.support.PreferenceStore;
import com.drarivia.expertise.internal.widget.LockCredentialStore;
import com.drarivia.expertise.internal.widget.LockPatternView;

/**
 * Lock screen that asks for the pattern; the extras are those of ConfirmLockPassword, plus a
 * header. ConfirmPatternCallback checks each pattern drawn.
 */
public class ConfirmLockPattern extends Activity implements View.OnClickListener {

    String component;
    int launchFrom;
    Bundle arguments;
    int failedAttempts;

    LockCredentialStore lockPatternUtils;
    LockPatternView lockPatternView;
    TextView headerTextView;
    Runnable clearPatternRunnable = new ConfirmClearPatternRunnable(this);
    private CharSequence header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        component = getIntent().getStringExtra("comp");
        launchFrom = getIntent().getIntExtra("from", 100);
        arguments = getIntent().getBundleExtra("arguments");
        header = getIntent().getCharSequenceExtra("com.android.settings.ConfirmLockPattern.header");
        lockPatternUtils = new LockCredentialStore(this);

        setContentView(R.layout.lock_pattern);
        headerTextView = (TextView) findViewById(R.id.headerText);
        lockPatternView = (LockPatternView) findViewById(R.id.lockPattern);
        lockPatternView.setOnPatternListener(new ConfirmPatternCallback(this));
        lockPatternView.setInStealthMode(!new PreferenceStore(this).getBoolean("visible_pattern", true));
        findViewById(R.id.footerLeftButton).setOnClickListener(this);
        findViewById(R.id.footerRightButton).setVisibility(View.GONE);

        // The footer names the app when it is a component, as on the password screen.
        CharSequence footer = getIntent().getCharSequenceExtra("com.android.settings.ConfirmLockPattern.footer");
        ComponentName expectedComponent = footer != null ? ActivityUtils.parseComponent(footer.toString()) : null;
        ActivityInfo app = expectedComponent != null ? ActivityUtils.getHomeActivityInfo(expectedComponent, getPackageManager()) : null;
        ((TextView) findViewById(R.id.footerText)).setText(app != null ? app.loadLabel(getPackageManager()) : footer);
        updateStage(UnlockStage.NeedToUnlock);
    }

    void updateStage(UnlockStage stage) {
        switch (stage) {
        case NeedToUnlock:
            headerTextView.setText(header != null ? header : getText(R.string.lockpattern_need_to_unlock));
            lockPatternView.clearPattern();
            lockPatternView.enableInput();
            break;
        case NeedToUnlockWrong:
            headerTextView.setText(R.string.lockpattern_need_to_unlock_wrong);
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            break;
        case LockedOut:
            lockPatternView.clearPattern();
            lockPatternView.disableInput();
            break;
        }
    }

    void postClearPatternRunnable() {
        lockPatternView.removeCallbacks(clearPatternRunnable);
        lockPatternView.postDelayed(clearPatternRunnable, 2000);
    }

    /**
     * Locks input until the deadline (elapsed realtime); LockoutTimer counts it down.
     */
    void handleAttemptLockout(long deadline) {
        updateStage(UnlockStage.LockedOut);
        new LockoutTimer(this, deadline - SystemClock.elapsedRealtime(), 1000).start();
    }

    /**
     * As on the password screen: tells the component or the service session that the unlock was
     * abandoned.
     */
    private void cancelConfirmation() {
        if (component != null) {
            lockPatternUtils.cancelComponentUnlock(component);
        } else if (launchFrom > 100) {
            ServiceSessionHelper.onUnlockCanceled(this, launchFrom, arguments);
        }
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onBackPressed() {
        cancelConfirmation();
        super.onBackPressed();
    }

    public void onClick(View v) {
        cancelConfirmation();
        finish();
    }
}
