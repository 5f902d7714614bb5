/*
 * Binds DeviceGuardSettings entries to rows that hold an icon, a title, a summary text and three
 * checkboxes for the execution, rotation and screen locks. Rows are recycled, so every call resets
 * each box's listener, checked state and drawable from the entry before registering the entry as
 * listener again.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivia.expertise.deviceguard.R;

import java.util.List;

/**
 * Adapts a list of DeviceGuardSettings objects to display to the user in a
 * ListActivity (or ListFragment).
 */
public class AppListAdapter extends ArrayAdapter<DeviceGuardSettings>
{
	private final LayoutInflater inflater;
	
	public AppListAdapter(Context context) {
		// The built-in two-line layout is only the ArrayAdapter default; getView always inflates
		// its own row layout.
		super(context, android.R.layout.simple_list_item_2);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
		
	public void setApps(List<DeviceGuardSettings> value) {
		// Replaces the contents, and null simply leaves the list empty.
		clear();
		if (value != null) {
			for (DeviceGuardSettings ai : value) {
				add(ai);
			}
		}
	}
	
	@Override
	public View getView(int position, View row, ViewGroup parent) {
		if (row == null) {
			row = this.inflater.inflate(R.layout.protect_summary_list_item, parent, false);
		}
		
		DeviceGuardSettings ai = getItem(position);
		ImageView icon = ((ImageView) row.findViewById(R.id.icon));
		icon.setImageDrawable(ai.getIcon());
        ((TextView) row.findViewById(R.id.title)).setText(ai.getLabel());
        CheckBox box = (CheckBox) row.findViewById(R.id.execute);
        // All listeners are cleared before setChecked. Otherwise, restoring a recycled row's state
        // would fire the previous entry's onCheckedChanged and open a dialog.
        box.setOnCheckedChangeListener(null);
        
        // executeType 2 and 3 get their own checkbox artwork; any other value, including 0 and 1,
        // uses the plain execution drawable.
        switch (ai.executeType) 
        {
        case 2:
        	box.setButtonDrawable(R.drawable.app_stop_checkbox_button);
        	break;
        case 3:
        	box.setButtonDrawable(R.drawable.force_close_checkbox_button);
        	break;
        default:
        	box.setButtonDrawable(R.drawable.execution_checkbox_button);
        	break;
        }
        
        box = (CheckBox) row.findViewById(R.id.rotate);
        box.setOnCheckedChangeListener(null);
        box = (CheckBox) row.findViewById(R.id.screen);
        box.setOnCheckedChangeListener(null);
        box = (CheckBox) row.findViewById(R.id.execute);
        box.setChecked(ai.executeLocked);
        box = (CheckBox) row.findViewById(R.id.rotate);
        box.setChecked(ai.rotationLocked);
        box = (CheckBox) row.findViewById(R.id.screen);
        box.setChecked(ai.screenLocked);
        box = (CheckBox) row.findViewById(R.id.execute);
        box.setOnCheckedChangeListener(ai);
        box = (CheckBox) row.findViewById(R.id.rotate);
        box.setOnCheckedChangeListener(ai);
        box = (CheckBox) row.findViewById(R.id.screen);
        box.setOnCheckedChangeListener(ai);
        
        // Passes the icon view, whose parent bindView uses to reach and recolour the whole row.
        ai.bindView(icon);
        
        return row;
	}
}
