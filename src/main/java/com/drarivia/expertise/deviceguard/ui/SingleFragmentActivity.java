/*
 * Hosts a single TrackerFragment in the activity's content view.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class SingleFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final FragmentManager fm = this.getSupportFragmentManager();
		android.support.v4.app.Fragment fragment = fm.findFragmentById(android.R.id.content);
		// After recreation the fragment manager restores the earlier fragment, so this null check
		// keeps a second one from being added on top.
		if (fragment == null) {
			fragment = new TrackerFragment();
			fm.beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}
}
