/*
 * Cancel handler for the per-app options dialog; it only dismisses the dialog and never uses its
 * owner.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final AppListFragment owner;
	
	DismissClickListener(AppListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
