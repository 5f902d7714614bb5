/*
 * Picks and starts the screen that asks the user to confirm the current lock, based on the stored
 * password quality. Pattern quality opens ConfirmLockPattern, and numeric or alphabetic qualities
 * open ConfirmLockPassword. Each launcher returns false without starting anything when the
 * matching credential is not set up. With no component and a launchFrom of 100 or less, the screen
 * is started for a result from the calling Activity. Otherwise it starts in a new task and carries
 * either the component or the launchFrom code and arguments as extras.
 */
package com.drarivia.expertise.settings;

import static android.app.admin.DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC;
import static android.app.admin.DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC;
import static android.app.admin.DevicePolicyManager.PASSWORD_QUALITY_NUMERIC;
import static android.app.admin.DevicePolicyManager.PASSWORD_QUALITY_SOMETHING;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drarivia.expertise.deviceguard.support.AppLog;
import com.drarivia.expertise.internal.widget.LockCredentialStore;

public class ConfirmLockLauncher {

    private Context context;
    private LockCredentialStore lockPatternUtils;

    public ConfirmLockLauncher(Context ctx) {
        context = ctx;
        lockPatternUtils = new LockCredentialStore(context);
    }

    /**
     * The password screen is shown only when a lock password is enabled. ConfirmLockPassword reads
     * the footer extra back and parses it as a component name when launchFrom is 100.
     */
    private  boolean launchPasswordConfirmation(int nRequest, String component, CharSequence footer, int launchFrom, Bundle arguments) {
        AppLog.debug("confirmPassword", component + ", " + lockPatternUtils.isLockPasswordEnabled() + ", " + nRequest + ", " + context);
        if(!lockPatternUtils.isLockPasswordEnabled()) {
            return false;
        }

        Intent intent = new Intent(context, ConfirmLockPassword.class);
        intent.putExtra("com.android.settings.ConfirmLockPassword.footer", footer);
        // This branch casts the context to Activity, so it needs an Activity context. A launchFrom
        // above 100 takes the other branch even when component is null.
        if(component == null && launchFrom <= 100) {
            ((Activity) context).startActivityForResult(intent, nRequest);
        } else {
            // A launchFrom above 100 wins over component: only the code and arguments are sent,
            // and the component extra is left out.
            if(launchFrom > 100) {
                intent.putExtra("from", launchFrom);
                intent.putExtra("arguments", arguments);
            } else
                intent.putExtra("comp", component);

            // NEW_TASK lets a non-Activity context start the screen. The other flags bring an
            // existing instance forward and clear the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
        return true;
    }

    private boolean launchPatternConfirmation(int nRequest, String component, CharSequence header,
                                              CharSequence footer, int launchFrom, Bundle arguments)
    {
        // Both an enabled pattern lock and a saved pattern are required; otherwise no screen
        // starts.
        if(!lockPatternUtils.isLockPatternEnabled() || !lockPatternUtils.savedPatternExists()) {
            return false;
        }
        Intent intent = new Intent(context, ConfirmLockPattern.class);
        intent.putExtra("com.android.settings.ConfirmLockPattern.header", header);
        intent.putExtra("com.android.settings.ConfirmLockPattern.footer", footer);
        if(component == null && launchFrom <= 100){
            ((Activity) context).startActivityForResult(intent, nRequest);
        } else {
        	
        	if(launchFrom > 100) {
                intent.putExtra("from", launchFrom);
                intent.putExtra("arguments", arguments);
            } else
                intent.putExtra("comp", component);
        	
            // Unlike the password path, this path adds no bring-to-front or clear-top flags.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(intent);
        }
        return true;
    }

	public LockCredentialStore getLockPatternUtils() {
		return lockPatternUtils;
	}

	/**
     * Launch screen to confirm the existing lock pattern.
     * @param nRequest the request code to be passed to startActivityForResult
     * @return true if we launched an activity to confirm pattern (otherwise, no pattern is set).
     */
    public boolean launchConfirmation(int nRequest, String component, CharSequence header, CharSequence footer, int launchFrom, Bundle arguments) {
        boolean launched = false;
        int mode = lockPatternUtils.getPasswordQuality();
        // Any quality not listed matches no case and leaves launched false.
        switch(mode) {
            case PASSWORD_QUALITY_SOMETHING:
                launched = launchPatternConfirmation(nRequest, component, header, footer, launchFrom, arguments);
                break;
            case PASSWORD_QUALITY_NUMERIC:
            case PASSWORD_QUALITY_ALPHABETIC:
            case PASSWORD_QUALITY_ALPHANUMERIC:
                launched = launchPasswordConfirmation(nRequest, component, footer, launchFrom, arguments);
                break;
        }
        AppLog.debug("launchConfirmationActivity", mode + ", " + launched);
        return launched;
    }
}
