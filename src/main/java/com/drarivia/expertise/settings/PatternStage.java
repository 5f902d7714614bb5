package com.drarivia.expertise.settings;

import com.drarivia.expertise.deviceguard.R;

/**
 * Stages of the choose-pattern screen, with the header each shows and whether a pattern may be
 * drawn in it; in the other stages the right button goes on.
 */
enum PatternStage {
	Introduction(R.string.lockpattern_recording_intro_header, true),
	ChoiceTooShort(R.string.lockpattern_recording_incorrect_too_short, true),
	FirstChoiceValid(R.string.lockpattern_pattern_entered_header, false),
	NeedToConfirm(R.string.lockpattern_need_to_confirm, true),
	ConfirmWrong(R.string.lockpattern_need_to_unlock_wrong, true),
	ChoiceConfirmed(R.string.lockpattern_pattern_confirmed_header, false);

	final int headerMessage;
	final boolean patternEnabled;

	PatternStage(int headerMessage, boolean patternEnabled) {
		this.headerMessage = headerMessage;
		this.patternEnabled = patternEnabled;
	}
}
