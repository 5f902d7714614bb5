/*
 * The quick-start guide: seven pages in a ViewPager. "Not now" on the first page asks once more
 * through a dialog, "start using" on the last one ends the guide at once.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.drarivia.expertise.deviceguard.R;
import com.drarivia.expertise.deviceguard.support.PreferenceStore;

public class QuickStartGuideFragmentActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quickstart_guide);
		((ViewPager) findViewById(R.id.pager)).setAdapter(
				new QuickStartPagerAdapter(this, getSupportFragmentManager()));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.quickstart_not_now) {
			showDialog(1);
		} else {
			finishGuide();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return new AlertDialog.Builder(this)
				.setMessage(R.string.quickstart_not_now_message)
				.setPositiveButton(android.R.string.ok, new QuickStartDialogListener(this))
				.create();
	}

	void finishGuide() {
		new PreferenceStore(this).putBoolean("deviceguard.firstrunguide", false);
		finish();
	}
}
