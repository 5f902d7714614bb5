/*
 * The main screen: the app list, and a navigation drawer handled by DrawerItemClickListener and
 * ProtectorDrawerListener. On create it routes to the setup or the quick-start guide where one is
 * due, and asks for the lock until this session of the app's own screens is unlocked.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.drarivia.expertise.deviceguard.DeviceGuard;
import com.drarivia.expertise.deviceguard.DeviceGuardClient;
import com.drarivia.expertise.deviceguard.R;
import com.drarivia.expertise.deviceguard.support.AutoRestoreHelper;
import com.drarivia.expertise.deviceguard.support.BackupManager;
import com.drarivia.expertise.deviceguard.support.PreferenceStore;
import com.drarivia.expertise.settings.ConfirmLockLauncher;

public class ProtectorMainActivity extends SinglePaneActivity {
	private static final int REQUEST_UNLOCK = 1;
	private static final int REQUEST_SETTINGS = 2;

	DrawerAdapter drawerAdapter;
	DrawerLayout drawerLayout;
	ListView drawerList;
	ActionBarDrawerToggle drawerToggle;
	/**
	 * Set when App lock popped the back stack; the list is reloaded once the drawer has closed.
	 */
	boolean drawerOpened;
	AppListFragment lockFragment;
	Fragment switchLockFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.drawer_list);
		drawerAdapter = new DrawerAdapter(this, new DrawerItem[] {
				new DrawerItem(R.string.app_lock),
				new DrawerItem(R.string.unlock_enable_lock_title),
				new DrawerItem(R.string.tracker),
				new DrawerItem(R.string.switch_lock),
				new DrawerItem(R.string.menu_help) });
		drawerList.setAdapter(drawerAdapter);
		drawerList.setOnItemClickListener(new DrawerItemClickListener(this));
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, android.R.drawable.ic_menu_more,
				R.string.drawer_open, R.string.drawer_close);
		drawerLayout.setDrawerListener(new ProtectorDrawerListener(this));
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		PreferenceStore prefs = new PreferenceStore(this);
		// The setup opens this screen again when it is done.
		if (prefs.getBoolean("deviceguard.firstrun")) {
			// A backup found on the first run is offered for restore before the setup (id 5).
			Intent setup = new Intent(this, SetupActivity.class);
			if (!prefs.getBoolean("asked_restore") && new BackupManager(this).getBackupDate() != null) {
				setup.putExtra("id", 5);
			}
			startActivity(setup);
			finish();
			return;
		}
		new DeviceGuardClient((DeviceGuard) getApplication()).incrementRateCount(prefs);
		int setupId = 0;
		if (prefs.getInt("reboot_count", 0) > 0 && !prefs.getBoolean("auto_start")) {
			setupId = 3;
		} else if (prefs.getInt("suggest_rate_count", 0) >= 50) {
			setupId = 4;
		}
		if (setupId != 0) {
			startActivity(new Intent(this, SetupActivity.class).putExtra("id", setupId));
			finish();
			return;
		}
		if (prefs.getBoolean("deviceguard.firstrunguide")) {
			startActivity(new Intent(this, QuickStartGuideFragmentActivity.class));
		}

		showFragment(savedInstanceState, R.string.app_lock);

		if (!DeviceGuard.sessionUnlocked) {
			new ConfirmLockLauncher(this).launchConfirmation(REQUEST_UNLOCK, null, null, null, 0, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_UNLOCK) {
			if (resultCode == RESULT_OK) {
				DeviceGuard.sessionUnlocked = true;
			} else {
				finish();
			}
		} else if (requestCode == REQUEST_SETTINGS) {
			// Settings finishes with "restored" after a restore: the guard reloads the restored rows.
			if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("restored", false)) {
				AutoRestoreHelper.startRestore(this);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		DeviceGuard.sessionUnlocked = false;
		super.onBackPressed();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	@Override
	protected Fragment createFragment(int index) {
		if (index == R.string.switch_lock) {
			return new SwitchLockPreferencesFragment();
		}
		lockFragment = new AppListFragment();
		return lockFragment;
	}

	@Override
	protected void onFragmentRestored(Fragment fragment) {
		if (fragment instanceof AppListFragment) {
			lockFragment = (AppListFragment) fragment;
		}
	}

	void setupTracker() {
		startActivity(new Intent(this, SingleFragmentActivity.class));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 1) {
			return new AlertDialog.Builder(this)
					.setTitle(R.string.tracker)
					.setMessage(R.string.tracker_enable_message)
					.setPositiveButton(R.string.yes, new TrackerEnableListener(this))
					.setNegativeButton(R.string.no, new DismissDialogListener(this))
					.create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.protector_main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button opens and closes the drawer.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		if (item.getItemId() == R.id.menu_settings) {
			startActivityForResult(new Intent(this, SettingsActivity.class), REQUEST_SETTINGS);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
