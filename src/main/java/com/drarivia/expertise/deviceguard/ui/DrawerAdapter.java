/*
 * Rows of the navigation drawer. The row of the screen shown (selectedTitle) is highlighted, and
 * the lock toggle row shows a check mark from lock_enabled.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.drarivia.expertise.deviceguard.R;
import com.drarivia.expertise.deviceguard.support.PreferenceStore;

class DrawerAdapter extends ArrayAdapter<DrawerItem> {
	private int selectedTitle = R.string.app_lock;

	DrawerAdapter(Context context, DrawerItem[] items) {
		super(context, 0, items);
	}

	int getSelectedTitle() {
		return selectedTitle;
	}

	void setSelectedTitle(int titleId) {
		selectedTitle = titleId;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		// A new row each time: the drawer holds five, and only one of them has a check mark.
		row = LayoutInflater.from(getContext()).inflate(R.layout.drawer_list_item, parent, false);
		DrawerItem item = getItem(position);
		CheckedTextView text = (CheckedTextView) row.findViewById(R.id.text);
		text.setText(item.titleId);
		if (item.titleId == R.string.unlock_enable_lock_title) {
			text.setChecked(new PreferenceStore(getContext()).getBoolean("lock_enabled", true));
		} else {
			text.setCheckMarkDrawable(null);
		}
		row.setBackgroundResource(item.titleId == selectedTitle
				? R.drawable.list_selector_selected : R.drawable.list_selector_default);
		return row;
	}
}
