/*
 * Callbacks for an AppEntry being enabled, disabled or changed; TrackerFragment registers a
 * TrackerStateListener as one.
 */
package com.drarivia.expertise.deviceguard.ui;

import com.drarivia.expertise.deviceguard.model.AppEntry;

public interface AppStateListener {
	void onAppEnabled(AppEntry app);
	void onAppDisabled(AppEntry app);
	void onAppChanged(AppEntry app);
}
