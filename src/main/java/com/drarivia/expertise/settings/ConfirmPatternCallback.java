/*
 * Checks each drawn pattern on the confirm screen against the stored one and acts on the outcome.
 * A match unlocks and finishes with RESULT_OK, in the same way ConfirmLockPassword does. A miss
 * either starts a lockout or shows the wrong stage and schedules the view to clear.
 */
package com.drarivia.expertise.settings;

import android.app.Activity;

import com.drarivia.expertise.deviceguard.DeviceGuard;
import com.drarivia.expertise.deviceguard.DeviceGuardClient;
import com.drarivia.expertise.deviceguard.service.ServiceSessionHelper;
import com.drarivia.expertise.internal.widget.PatternViewListener;

import java.util.List;

class ConfirmPatternCallback implements PatternViewListener {
    final ConfirmLockPattern owner;

	ConfirmPatternCallback(ConfirmLockPattern confirmLockPatt) {
        owner = confirmLockPatt;
	}

	@Override
	public void onPatternCleared() {
	    owner.lockPatternView.removeCallbacks(owner.clearPatternRunnable);
	}

	@Override
	public void onPatternStart() {
	    owner.lockPatternView.removeCallbacks(owner.clearPatternRunnable);
	}

	public void onPatternDetected(List pattern) {
		if (owner.lockPatternUtils.checkPattern(pattern)) {
            if(owner.component != null) {
                // Components in this app's own package skip unlocking and moving the task back,
                // but they are still reported to the client.
                if(!owner.component.startsWith("com.drarivia.expertise.deviceguard")) {
                    owner.lockPatternUtils.unlockComponent(owner.component);
                    owner.moveTaskToBack(true);
                }
                new DeviceGuardClient(((DeviceGuard)owner.getApplication())).notifyUnlocked(owner.component);
            } else if(owner.launchFrom > 100) {
                ServiceSessionHelper.onUnlockSucceeded(owner, owner.launchFrom, owner.arguments);
            }
			owner.setResult(Activity.RESULT_OK);
            owner.finish();
		} else if (pattern.size() >= 3
                && ++owner.failedAttempts >= 5) {
            // The store supplies the lockout deadline, which the owner then uses to handle the
            // lockout.
            long deadline = owner.lockPatternUtils
					.startLockoutDeadline();
            owner.handleAttemptLockout(deadline);
		} else {
            owner.updateStage(UnlockStage.NeedToUnlockWrong);
            owner.postClearPatternRunnable();
		}
	}

	public void onPatternCellAdded(List pattern) {
	}

}
