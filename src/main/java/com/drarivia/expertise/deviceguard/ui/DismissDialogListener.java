/*
 * Closes the dialog and opens the tracker once without storing tracker_enabled, so
 * DrawerItemClickListener still calls showDialog(1) on the next tracker click.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final ProtectorMainActivity activity;

	DismissDialogListener(ProtectorMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.setupTracker();
	}
}
