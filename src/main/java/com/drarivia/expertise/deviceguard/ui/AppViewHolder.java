/*
 * Holds the views of one log row along with its state: key, lock mode, monitored flag, delay time
 * and matched AppEntry. AppInfoLoader fills this state and AppRowUpdater reads it. The holder also
 * listens to its own checkbox, and a user change opens the execution dialog for this row.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivia.expertise.deviceguard.DeviceGuard;
import com.drarivia.expertise.deviceguard.R;
import com.drarivia.expertise.deviceguard.model.AppEntry;

class AppViewHolder implements CompoundButton.OnCheckedChangeListener, AppRowCallback {
	public TextView title;
	public TextView summary;
	public ImageView icon;
	public CheckBox executeBox;
	/**
	 * Set by ProcessLogAdapter.bindView from the cursor's component column and used as the lookup
	 * key in bind.
	 */
	String packageName; 
	int lockMode;
	boolean monitored;
	int delayTime;
	public AppEntry app;

	@Override
	public int getLockMode() {
		return lockMode;
	}

	@Override
	public boolean isMonitored() {
		return monitored;
	}
	
	/**
	 * Only stores the flag; restyling happens in bind or AppRowUpdater.
	 */
	@Override
	public void setMonitored(boolean updateMonitored) {
		boolean toUpdate = monitored ^ updateMonitored;
		monitored = updateMonitored;
	}
	
	@Override
	public int getDelayTime() {
		return delayTime;
	}
	
	@Override
	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}
	
	@Override
	public void setLockMode(int mode) {
		lockMode = mode;
	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		// The checkbox's context must be an android.support.v4.app.u, or the cast throws; any
		// check change made while this listener is attached ends here.
		android.support.v4.app.u activity = (android.support.v4.app.u) v
				.getContext();

		ExecutionDialog.newInstance(this, (CheckBox) v).a(
				activity.e(),
				"config_execution_dialog");
	}
	
	@Override
	public CompoundButton.OnCheckedChangeListener getCheckedListener() {
		return this;
	}

	@Override
	public void bind(View v) {
		// Refreshes app from the application's protected list, then styles the parent, icon and
		// texts by the stored monitored flag. This matches AppRowUpdater but leaves the icon
		// image, title text and checkbox alone.
		app = ((DeviceGuard) v.getContext().getApplicationContext()).findProtectedApp(packageName);
		boolean enabled = isMonitored();

		Resources res = v.getContext().getResources();
		((ViewGroup) v.getParent()).setBackgroundResource(enabled ?
				R.drawable.list_selector_selected : R.drawable.list_selector_default);

		icon.setAlpha(res.getInteger(
				enabled ? R.integer.app_image_alpha_monitor
						: R.integer.app_image_alpha_not_monitor));

		title.setTextColor(res.getColor(enabled ?
				R.color.protect_summary_title_selected
				: R.color.protect_summary_title));
		summary
				.setTextColor(res
						.getColor(enabled ? R.color.protect_summary_desc_selected
								: R.color.protect_summary_desc));
	}

	@Override
	public String getPackageName() {
		return packageName;
	}
}
