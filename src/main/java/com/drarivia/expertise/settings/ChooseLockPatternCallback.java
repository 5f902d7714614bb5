/*
 * Listens to the pattern view while a new lock pattern is being chosen and moves the owner through
 * its stages. A first drawing of at least four cells is copied into the owner's chosenPattern. A
 * later drawing is compared with that copy to confirm or reject it. Starting or clearing a drawing
 * cancels any pending clear runnable, so a delayed clear cannot wipe fresh input.
 */
package com.drarivia.expertise.settings;

import com.drarivia.expertise.deviceguard.R;
import com.drarivia.expertise.internal.widget.PatternViewListener;

import java.util.ArrayList;
import java.util.List;

class ChooseLockPatternCallback implements PatternViewListener {
    final ChooseLockPattern owner;

	ChooseLockPatternCallback(ChooseLockPattern choosePatt) {
        owner = choosePatt;
	}

	@Override
	public void onPatternCleared() {
	    owner.lockPatternView.removeCallbacks(owner.clearPatternRunnable);
	}

	@Override
	public void onPatternStart() {
	    owner.lockPatternView.removeCallbacks(owner.clearPatternRunnable);
	    // Both footer buttons are disabled while a pattern is being drawn, so they cannot act on a
	    // half-drawn pattern.
	    showRecordingState();
	}

	public void onPatternDetected(List pattern) {
		// The confirm stages compare the drawing with the stored first choice. A mismatch stays in
		// ConfirmWrong, so the user can simply redraw.
		if (owner.uiStage == PatternStage.NeedToConfirm

				|| owner.uiStage == PatternStage.ConfirmWrong) {
			if (owner.chosenPattern == null) {
                throw new IllegalStateException(
                        "null chosen pattern in stage 'need to confirm");
			}
			if (owner.chosenPattern.equals(pattern)) {
                owner.updateStage(PatternStage.ChoiceConfirmed);
			} else {
                owner.updateStage(PatternStage.ConfirmWrong);
			}
		} else if (owner.uiStage == PatternStage.Introduction
				|| owner.uiStage == PatternStage.ChoiceTooShort) {
			// Example: a three-cell drawing gives ChoiceTooShort, while a four-cell drawing is
			// copied and becomes the first choice.
			if (pattern.size() < 4) {
                owner.updateStage(PatternStage.ChoiceTooShort);
			} else {
                // Copying detaches the saved choice from the list the view passed in.
                owner.chosenPattern = new ArrayList<>(pattern);
                owner.updateStage(PatternStage.FirstChoiceValid);
			}
		} else {
			// Drawing in any other stage, such as after the choice is confirmed, is treated as a
			// program error.
			throw new IllegalStateException("Unexpected stage "
                    + owner.uiStage + " when " + "entering the pattern.");
		}
	}

	public void onPatternCellAdded(List pattern) {
	}

	private void showRecordingState() {
	    owner.headerText.setText(R.string.lockpattern_recording_inprogress);
	    owner.footerLeftButton.setEnabled(false);
	    owner.footerRightButton.setEnabled(false);
	}
}
