/*
 * Handles a choice in the per-app options dialog by flipping the matching checkbox inside the
 * clicked list row.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.drarivia.expertise.deviceguard.R;

class ToggleClickListener implements DialogInterface.OnClickListener {
	private final DeviceGuardSettings entry;
	private final View checkboxView; 
	final AppListFragment owner;
	
	ToggleClickListener(AppListFragment owner, View checkboxView, DeviceGuardSettings entry) {
		this.owner = owner;
		this.checkboxView = checkboxView;
		this.entry = entry;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CheckBox box;
		// which follows LockOptionsAdapter's order: 0 is execution, 1 rotation, 2 screen. The new
		// state is the inverse of the entry's stored flag rather than of the box, and a change
		// fires the entry's listener.
		switch (which) {
		case 0:
			box = (CheckBox) checkboxView.findViewById(R.id.execute);
			box.setChecked(!entry.executeLocked);
			break;
		case 1:
			box = (CheckBox) checkboxView.findViewById(R.id.rotate);
			box.setChecked(!entry.rotationLocked);
			break;
		case 2:
			box = (CheckBox) checkboxView.findViewById(R.id.screen);
			box.setChecked(!entry.screenLocked);
			break;
		}
	}
}
