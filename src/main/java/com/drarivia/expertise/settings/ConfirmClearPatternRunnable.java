/*
 * Runnable that clears the confirm screen's pattern view; ConfirmPatternCallback cancels it
 * whenever input starts or is cleared.
 */
package com.drarivia.expertise.settings;

class ConfirmClearPatternRunnable implements Runnable {
    final ConfirmLockPattern owner;

	ConfirmClearPatternRunnable(ConfirmLockPattern confirmLockPattern) {
        owner = confirmLockPattern;
	}

	public void run() {
        owner.lockPatternView.clearPattern();
	}
}
