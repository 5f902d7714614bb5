package com.drarivia.expertise.settings;

import com.drarivia.expertise.deviceguard.R;

/**
 * Stages of the choose-password screen, with the header for a PIN and for a password.
 */
enum PasswordStage {
	Introduction(R.string.lockpassword_choose_your_pin_header, R.string.lockpassword_choose_your_password_header),
	NeedToConfirm(R.string.lockpassword_confirm_your_pin_header, R.string.lockpassword_confirm_your_password_header),
	ConfirmWrong(R.string.lockpassword_entries_dont_match, R.string.lockpassword_entries_dont_match);

	final int pinHeader;
	final int passwordHeader;

	PasswordStage(int pinHeader, int passwordHeader) {
		this.pinHeader = pinHeader;
		this.passwordHeader = passwordHeader;
	}
}
