/*
 * Runnable that clears the owner's pattern view, and the pattern callback cancels it whenever new
 * input starts.
 */
package com.drarivia.expertise.settings;

class ChooseClearPatternRunnable implements Runnable {
    final ChooseLockPattern owner;

	ChooseClearPatternRunnable(ChooseLockPattern choosePatt) {
        owner = choosePatt;
	}

	public void run() {
	    owner.lockPatternView.clearPattern();
	}
}
