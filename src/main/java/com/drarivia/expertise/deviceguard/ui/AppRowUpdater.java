/*
 * Applies a loader's results to its row on the UI thread. Background, icon alpha and text colours
 * follow the monitored flag, the checkbox drawable follows the row's lock mode, and the check
 * state is set to the monitored flag.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.drarivia.expertise.deviceguard.R;

class AppRowUpdater implements Runnable {
	final AppInfoLoader task;
	private final boolean enabled;
	private final Drawable icon;
	private final CharSequence title;

	AppRowUpdater(AppInfoLoader task, boolean enabled, Drawable icon, CharSequence title) {
		this.task = task;
		this.enabled = enabled;
		this.icon = icon;
		this.title = title;
	}

	@Override
	public void run() {
		 ((ViewGroup) task.row.icon.getParent()).setBackgroundResource(enabled ?
			R.drawable.list_selector_selected : R.drawable.list_selector_default);

		task.row.icon.setImageDrawable(icon);
		task.row.title.setText(title);
		Resources res = task.helper.app.getResources();
		task.row.icon.setAlpha(res.getInteger(
				enabled ? R.integer.app_image_alpha_monitor
						: R.integer.app_image_alpha_not_monitor));
		task.row.title.setTextColor(res.getColor(enabled ?
				R.color.protect_summary_title_selected
				: R.color.protect_summary_title));
		task.row.summary
				.setTextColor(res
						.getColor(enabled ? R.color.protect_summary_desc_selected
								: R.color.protect_summary_desc));
		
		// Modes 1 to 3 each pick their own drawable; 0, which the loader sets for unprotected
		// apps, and any other value get execution_lock_off.
		switch (task.row.lockMode) {
		case 1:
			task.row.executeBox.setButtonDrawable(R.drawable.execution_lock_on);
			break;
		case 2:
			task.row.executeBox.setButtonDrawable(R.drawable.app_stop_checkbox_button);
			break;
		case 3:
			task.row.executeBox.setButtonDrawable(R.drawable.force_close_checkbox_button);
			break;
		default:
			task.row.executeBox.setButtonDrawable(R.drawable.execution_lock_off);
			break;
		}
		
		// The listener is detached while the check state is set, so this programmatic change does
		// not reach AppViewHolder.onCheckedChanged and open the execution dialog; it is then
		// attached again.
		task.row.executeBox.setOnCheckedChangeListener(null);
		task.row.executeBox.setChecked(enabled);
		task.row.executeBox.setOnCheckedChangeListener(task.row);
	}
}
