package com.drarivia.expertise.settings;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Checks the password after each change, without the wrong-password message.
 */
class AutoVerifyTextWatcher implements TextWatcher {
    final ConfirmLockPassword owner;

	AutoVerifyTextWatcher(ConfirmLockPassword confirmLockPassword) {
        owner = confirmLockPassword;
	}

	public void afterTextChanged(Editable s) {
        owner.verifyPassword(true);
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
