/*
 * Remembers the last configuration and density AppListLoader built its list with, and tells
 * whether a change since then alters app labels or icons.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;

class FragmentNavigator {
	final Configuration lastConfiguration = new Configuration();
	int lastDensity;

	boolean hasConfigChanged(Resources res) {
		int configChanges = lastConfiguration.updateFrom(res.getConfiguration());
		boolean densityChanged = lastDensity != res.getDisplayMetrics().densityDpi;
		if (densityChanged || (configChanges & (ActivityInfo.CONFIG_LOCALE
				| ActivityInfo.CONFIG_UI_MODE | ActivityInfo.CONFIG_SCREEN_LAYOUT)) != 0) {
			lastDensity = res.getDisplayMetrics().densityDpi;
			return true;
		}
		return false;
	}
}
