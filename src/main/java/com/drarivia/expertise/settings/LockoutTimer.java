/*
 * Counts down a lockout for the confirm pattern screen and sets the too-many-attempts header on
 * every tick.
 */
package com.drarivia.expertise.settings;

import android.os.CountDownTimer;

import com.drarivia.expertise.deviceguard.R;

class LockoutTimer extends CountDownTimer {
    final ConfirmLockPattern owner;

	LockoutTimer(ConfirmLockPattern confirmLockPatt,
                        long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
        owner = confirmLockPatt;
	}

	@Override
	public void onFinish() {
        // Resetting the counter on finish gives the user five fresh counted attempts.
        owner.failedAttempts = 0;
        owner.updateStage(UnlockStage.NeedToUnlock);
	}

	@Override
	public void onTick(long m) {
        owner.headerTextView.setText(R.string.lockpattern_too_many_failed_confirmation_attempts_header);
	}
}
