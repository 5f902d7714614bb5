/*
 * One list row with an execution lock, as ExecutionDialog reads and writes it. DeviceGuardSettings
 * (app list) and AppViewHolder (tracker) implement it.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.view.View;
import android.widget.CompoundButton;

public interface AppRowCallback {
	String getPackageName();
	int getExecuteType();
	void setExecuteType(int executeType);
	boolean isExecuteEnabled();
	void setExecuteEnabled(boolean value);
	int getExecuteDelay();
	void setExecuteDelay(int value);
	CompoundButton.OnCheckedChangeListener getCheckedChangeListener();
	void bindView(View view);
}
