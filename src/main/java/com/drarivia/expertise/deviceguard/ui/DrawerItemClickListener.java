/*
 * Handles taps in the navigation drawer by title id. Tapping the current title only closes the
 * drawer. Other items toggle the lock preference, open the help guide, return to app lock, open
 * the tracker or swap in the switch lock fragment, and then the drawer is closed.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.drarivia.expertise.deviceguard.R;
import com.drarivia.expertise.deviceguard.support.PreferenceStore;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {
	final ProtectorMainActivity activity;
	DrawerItemClickListener(ProtectorMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		DrawerItem item = activity.drawerAdapter
				.getItem(position);
		// Stays true where the action bar title is left unchanged.
		boolean keepTitle = true;

		if (activity.drawerAdapter.getSelectedTitle() == item.titleId) {
			activity.drawerLayout.closeDrawer(activity.drawerList);
		} else {
			// The lock toggle flips the row's checked state and stores it as lock_enabled; the
			// title and the selection stay unchanged.
			if (item.titleId == R.string.unlock_enable_lock_title) {
				CheckedTextView text = (CheckedTextView) view
						.findViewById(R.id.text);

				boolean enable = !text.isChecked();
				text.setChecked(enable);
				new PreferenceStore(activity)
						.putBoolean("lock_enabled", enable);
			} else if (item.titleId == R.string.menu_help) {
				Intent intent = new Intent(activity,
						QuickStartGuideFragmentActivity.class);
				activity.startActivity(intent);
			} else if (item.titleId == R.string.app_lock) {
				activity.drawerAdapter.setSelectedTitle(item.titleId);
				android.support.v4.app.FragmentManager fragmentManager = activity.getSupportFragmentManager();
				// When getBackStackEntryCount() is above zero, the back stack is popped up to and
				// including entry 0. drawerOpened then makes ProtectorDrawerListener refresh
				// lockFragment once the drawer has fully closed.
				if (fragmentManager.getBackStackEntryCount() > 0) {
					fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(),
							android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
					activity.drawerOpened = true;
				}
				keepTitle = false;
			} else if (item.titleId == R.string.tracker) {
				// Until tracker_enabled is stored, dialog 1 is shown instead of the tracker.
				if (!new PreferenceStore(activity)
						.getBoolean("tracker_enabled")) {
					activity.showDialog(1);
				} else {
					activity.setupTracker();
				}
			} else {
				// Any title not matched above clears keepTitle, but only switch_lock builds and
				// shows a fragment, using arguments taken from the activity's intent.
				if (item.titleId == R.string.switch_lock) {
					activity.drawerAdapter.setSelectedTitle(item.titleId);
					activity.switchLockFragment = activity.createFragment(
							R.string.switch_lock);
					activity.switchLockFragment.setArguments(ProtectorMainActivity
							.intentToBundle(activity.getIntent()));
					android.support.v4.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
					transaction.replace(activity.getContainerId(),
							activity.switchLockFragment);
					transaction.setTransition(android.support.v4.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					transaction.addToBackStack(null);
					transaction.commit();
				}
				keepTitle = false;
			}
			if (!keepTitle) {
				activity.getActionBar().setTitle(activity.getText(item.titleId));
			}
			activity.drawerLayout.closeDrawer(activity.drawerList);
		}
	}
}
