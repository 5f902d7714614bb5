/*
 * Marks its TrackerFragment as active. Each callback sets trackerActive to true for any non-null
 * app, whether it was enabled, disabled or changed, and ignores null.
 */
package com.drarivia.expertise.deviceguard.ui;

import com.drarivia.expertise.deviceguard.model.AppEntry;

class TrackerStateListener implements AppStateListener {
	final TrackerFragment fragment;

	TrackerStateListener(TrackerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAppEnabled(AppEntry app) {
		if (app != null) {
			fragment.trackerActive = true;
		}
	}

	@Override
	public void onAppDisabled(AppEntry app) {
		if (app != null) {
			fragment.trackerActive = true;
		}
	}

	@Override
	public void onAppChanged(AppEntry app) {
		if (app != null) {
			fragment.trackerActive = true;
		}
	}
}
