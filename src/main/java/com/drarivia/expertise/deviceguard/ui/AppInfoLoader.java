/*
 * Fills one log row in the background. It looks up the protected app for the row's key and reads
 * that app's lock mode and delay from the component provider. It then resolves an icon and label
 * through the package manager and posts an AppRowUpdater to the UI thread with the results. Any
 * exception is printed, and the row keeps what bindView wrote.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;

import com.drarivia.expertise.deviceguard.provider.ComponentContract;

class AppInfoLoader implements Runnable {
	final TaskRunner helper;
	AppViewHolder row;

	AppInfoLoader(TaskRunner helper, AppViewHolder item) {
		this.helper = helper;
		row = item;
	}

	@Override
	public void run() {
		try {
			// Update protection state.
			
			row.app = helper.app.findProtectedApp(row.title.getText().toString());
			
			// The key is the title text, which ProcessLogAdapter.bindView sets to the component
			// string before submitting the holder. row.monitored is set only on this path; the
			// else branch resets lockMode alone.
			boolean monitor = row.app != null && row.app.isProtectionEnabled();
			if (monitor) {
				row.monitored = true;
				
				Cursor cursor = helper.app.getContentResolver().query(ComponentContract.getComponentUri(row.app.getComponentId()), null, null, null, null);
				if (cursor != null) {
					// With no matching provider row, lockMode and delayTime keep whatever values
					// the holder already had.
					if (cursor.moveToFirst()) {
						row.lockMode = cursor.getInt(cursor.getColumnIndexOrThrow("execute_lock"));
						row.delayTime = cursor.getInt(cursor.getColumnIndexOrThrow("execute_delay_time"));
					}
					
					cursor.close();
				}
			} else {
				row.lockMode = 0;
			}
			
			// Update app info.
			ActivityInfo activityInfo = null;
			Intent intent = helper.packageManager
					.getLaunchIntentForPackage(row.title.getText()
							.toString());
			if (intent != null) {
				activityInfo = intent.resolveActivityInfo(helper.packageManager,
						1184);
			}
			
			// When the key has no launch intent it is parsed as a flattened component name such as
			// pkg/.Activity; a string without a slash yields null and leaves activityInfo null.
			if (activityInfo == null) {
				ComponentName componentName = ComponentName
						.unflattenFromString(row.title.getText()
								.toString());
				if (componentName != null) {
					activityInfo = helper.packageManager
							.getActivityInfo(
									componentName,
									1184);
				}
			}
			// Without activity info, the default app icon and the raw key text are used.
			Drawable icon = activityInfo == null ? helper.activity.getResources()
					.getDrawable(android.R.drawable.sym_def_app_icon)
					: activityInfo.loadIcon(helper.packageManager);
			
			CharSequence label;
			
			label = activityInfo == null ? row.title.getText()
					: activityInfo.loadLabel(helper.packageManager);
			// Set view, must be done on UI thread.
			helper.activity.runOnUiThread(new AppRowUpdater(this, monitor, icon, label));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
