/*
 * Holds a fixed PasswordStage so that ChooseLockPassword can apply that stage later, when the
 * runnable runs.
 */
package com.drarivia.expertise.settings;

class StageRunnable implements Runnable {
    final ChooseLockPassword owner;
	private final PasswordStage stage;

	StageRunnable(ChooseLockPassword choosePass, PasswordStage newStage) {
        this.owner = choosePass;
		stage = newStage;
	}

	public void run() {
		owner.updateStage(stage);
	}
}
