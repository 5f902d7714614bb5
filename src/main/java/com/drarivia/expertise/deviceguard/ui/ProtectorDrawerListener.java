/*
 * Forwards every drawer event to the activity's drawerToggle. When the slide offset reaches 0
 * while drawerOpened is set, it also clears the flag and refreshes lockFragment once.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.view.View;

class ProtectorDrawerListener implements android.support.v4.widget.c {
	final ProtectorMainActivity activity;

	ProtectorDrawerListener(ProtectorMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(int status) {
		activity.drawerToggle.a(status);
	}

	@Override
	public void a(View view) {
		activity.drawerToggle.a(view);
		activity.f().e();
	}

	@Override
	public void a(View view, float ratio) {
		activity.drawerToggle.a(view, ratio);
		if (ratio == 0 && activity.drawerOpened) {
			activity.drawerOpened = false;
			activity.lockFragment.refresh();
		}
	}

	@Override
	public void b(View view) {
		activity.drawerToggle.b(view);
		activity.f().d();
	}

}
