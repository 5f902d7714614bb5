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
	 * key in bindView.
	 */
	String packageName; 
	int lockMode;
	boolean monitored;
	int delayTime;
	public AppEntry app;

	@Override
	public int getExecuteType() {
		return lockMode;
	}

	@Override
	public boolean isExecuteEnabled() {
		return monitored;
	}
	
	/**
	 * Only stores the flag; restyling happens in bindView or AppRowUpdater.
	 */
	@Override
	public void setExecuteEnabled(boolean updateMonitored) {
		monitored = updateMonitored;
	}
	
	@Override
	public int getExecuteDelay() {
		return delayTime;
	}
	
	@Override
	public void setExecuteDelay(int delayTime) {
		this.delayTime = delayTime;
	}
	
	@Override
	public void setExecuteType(int mode) {
		lockMode = mode;
	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		// The checkbox's context must be a FragmentActivity, or the cast throws; any
		// check change made while this listener is attached ends here.
		android.support.v4.app.FragmentActivity activity = (android.support.v4.app.FragmentActivity) v
				.getContext();

		ExecutionDialog.newInstance(this, (CheckBox) v).show(
				activity.getSupportFragmentManager(),
				"config_execution_dialog");
	}
	
	@Override
	public CompoundButton.OnCheckedChangeListener getCheckedChangeListener() {
		return this;
	}

	@Override
	public void bindView(View v) {
		// Refreshes app from the application's protected list, then styles the parent, icon and
		// texts by the stored monitored flag. This matches AppRowUpdater but leaves the icon
		// image, title text and checkbox alone.
		app = ((DeviceGuard) v.getContext().getApplicationContext()).findProtectedApp(packageName);
		boolean enabled = isExecuteEnabled();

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
