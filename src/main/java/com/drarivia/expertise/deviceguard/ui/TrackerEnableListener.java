/*
 * Confirms the tracker dialog. It dismisses the dialog and stores tracker_enabled as true, so
 * DrawerItemClickListener skips the dialog next time, then opens the tracker through setupTracker.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.content.DialogInterface;

import com.drarivia.expertise.deviceguard.support.PreferenceStore;

class TrackerEnableListener implements DialogInterface.OnClickListener {
	final ProtectorMainActivity activity;

	TrackerEnableListener(ProtectorMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		new PreferenceStore(activity).putBoolean("tracker_enabled", true);
		activity.setupTracker();
	}
}
