/*
 * Fixed three-row adapter for the per-app options dialog, where each row shows an icon and a title
 * for execution, rotation or screen settings.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivia.expertise.deviceguard.R;

class LockOptionsAdapter extends BaseAdapter {
	final AppListFragment owner;
	
	LockOptionsAdapter(AppListFragment owner) {
		this.owner = owner;
	}

	@Override
	public final int getCount() {
		return 3;
	}

	@Override
	public final Object getItem(int position) {
		// Returns a pair of resource ids, text first and icon second; positions outside 0 to 2
		// give null.
		int textId, iconId;

		if (position == 0) {
			textId = R.string.title_lock_execution_settings;
			iconId = R.drawable.execution_lock_on;
		} else if (position == 1) {
			textId = R.string.title_lock_rotation_settings;
			iconId = R.drawable.rotation_lock_on;
		} else if (position == 2) {
			textId = R.string.title_lock_screen_settings;
			iconId = R.drawable.brightness_lock_on;
		} else {
			return null;
		}
		
		return new int[] { textId, iconId };
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		int[] object = (int[]) getItem(position);
		
		// For a null item, the passed view, which may itself be null, is returned unchanged.
		if (object != null) {
	        // A recycled view is reused. A new one is inflated from list_item_icon_text, falling
	        // back to the raw layout if that inflation throws.
	        if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		        try {
		            view = inflater.inflate(R.layout.list_item_icon_text, parent, false);
		        } catch (Throwable e) {
		            view = inflater.inflate(R.layout.list_item_icon_text_raw, parent, false);
		        }
	        }
	
			((TextView) view.findViewById(R.id.text)).setText(object[0]);
			((ImageView) view.findViewById(R.id.icon)).setImageResource(object[1]);
		}
		return view;
	}
}
