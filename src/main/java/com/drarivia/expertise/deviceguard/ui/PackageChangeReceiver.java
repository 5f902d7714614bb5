/*
 * Registers itself for apps being installed, removed or changed, and tells its AppListLoader that
 * its content changed; AppListLoader.onReset unregisters it.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

class PackageChangeReceiver extends BroadcastReceiver {
	final AppListLoader loader;

	PackageChangeReceiver(AppListLoader loader) {
		this.loader = loader;
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		filter.addDataScheme("package");
		loader.getContext().registerReceiver(this, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		loader.onContentChanged();
	}
}
