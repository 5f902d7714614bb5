/*
 * Forwards every drawer event to the activity's drawerToggle. When the slide offset reaches 0
 * while drawerOpened is set, it also clears the flag and refreshes lockFragment once.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.view.View;

class ProtectorDrawerListener implements android.support.v4.widget.DrawerLayout.DrawerListener {
	final ProtectorMainActivity activity;

	ProtectorDrawerListener(ProtectorMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDrawerStateChanged(int status) {
		activity.drawerToggle.onDrawerStateChanged(status);
	}

	@Override
	public void onDrawerOpened(View view) {
		activity.drawerToggle.onDrawerOpened(view);
		activity.invalidateOptionsMenu();
	}

	@Override
	public void onDrawerSlide(View view, float ratio) {
		activity.drawerToggle.onDrawerSlide(view, ratio);
		if (ratio == 0 && activity.drawerOpened) {
			activity.drawerOpened = false;
			activity.lockFragment.reloadApps();
		}
	}

	@Override
	public void onDrawerClosed(View view) {
		activity.drawerToggle.onDrawerClosed(view);
		activity.invalidateOptionsMenu();
	}

}
