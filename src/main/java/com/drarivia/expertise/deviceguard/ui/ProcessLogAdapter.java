/*
 * Binds the per-app summary cursor from TrackerFragment's loader to list rows. Each bind writes
 * the component key, counts and formatted total time into the row at once. It then submits the
 * holder to a TaskRunner for the slower icon, label and protection lookup.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.drarivia.expertise.deviceguard.R;
import com.drarivia.expertise.deviceguard.support.ActionBarHelper;

import java.text.DecimalFormat;

class ProcessLogAdapter extends ResourceCursorAdapter  {
	private final LayoutInflater inflater;
	private final TaskRunner helper;
	DecimalFormat timeFormat = new DecimalFormat("00");
	
	public ProcessLogAdapter(Activity context) {
		// Layout id 0 is never inflated because newView supplies its own layout; the cursor stays
		// null until the loader delivers one.
		super(context, 0, null);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		helper = new TaskRunner(context);
	}

	@Override
	public void bindView(View view, Context ctxt, Cursor c) {
		AppViewHolder holder = (AppViewHolder) view.getTag();
		holder.packageName = c.getString(c.getColumnIndexOrThrow("component"));
		holder.title.setText(holder.packageName);
		int count = c.getInt(c.getColumnIndexOrThrow("_count"));
		int blocked = c.getInt(c.getColumnIndexOrThrow("totalBlocked"));
		int totalTime = c.getInt(c.getColumnIndexOrThrow("totalTime"));
		// Total time is split as seconds: 3725 gives 1 hour, 2 minutes and 5 seconds, shown as
		// 1:02:05, because timeFormat pads minutes and seconds but not hours.
		int hours = totalTime / 3600;
		int minutes = (totalTime % 3600) / 60;
		int seconds = totalTime % 60;
		
		holder.summary.setText("Launched " + count + " times, blocked " + blocked + " times\n" +
				"Total time " + hours + ":" + timeFormat.format(minutes) + ":" + timeFormat.format(seconds));
		// AppInfoLoader reads the key from the title, so the title is set above before the holder
		// is submitted.
		helper.submitTask(holder);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = inflater.inflate(R.layout.process_log_list_item, parent,
				false);
		
		AppViewHolder holder = new AppViewHolder();
		holder.title = (TextView) view.findViewById(R.id.title);
		holder.summary = (TextView) view.findViewById(R.id.text);
		holder.icon = (ImageView) view.findViewById(R.id.icon);
		holder.executeBox = (CheckBox) view.findViewById(R.id.execute);
		// The holder is stored as the view tag so that bindView and the fragment's list click can
		// reach it.
		holder.executeBox.setOnCheckedChangeListener(holder);
		
		view.setTag(holder);
		return view;
	}

	
	@SuppressWarnings("deprecation")
	@Override
	public Cursor swapCursor(Cursor cursor) {
		// When hasHoneycomb() is true, the old cursor is returned unclosed; otherwise changeCursor
		// closes it and null is returned.
		if (ActionBarHelper.hasHoneycomb()) {
			return super.swapCursor(cursor);
		} else {
			super.changeCursor(cursor);
			return null;
		}
	}
}
