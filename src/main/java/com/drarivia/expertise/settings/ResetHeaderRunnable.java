/*
 * Restores the confirm-password prompt in the header; showTemporaryHeader posts it 3000 ms after a
 * wrong-password message.
 */
package com.drarivia.expertise.settings;

import com.drarivia.expertise.deviceguard.R;

class ResetHeaderRunnable implements Runnable {
    final ConfirmLockPassword owner;

	ResetHeaderRunnable(ConfirmLockPassword confirmLockPassword) {
        owner = confirmLockPassword;
	}

	public void run() {
        owner.headerText.setText(R.string.lockpassword_confirm_your_password_header);
	}
}
