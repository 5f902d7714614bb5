/*
 * Base activity that sends action-bar work and a banner ad through two helpers, both built with
 * the activity itself. Each lifecycle callback forwards to the action bar helper after the
 * framework call. The ad loads in onPostCreate, once the bar is set up, and is destroyed in
 * onDestroy.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.drarivia.expertise.deviceguard.support.ActionBarHelper;
import com.drarivia.expertise.deviceguard.support.MoPubBannerHelper;

public abstract class BaseActivity extends Activity {

	protected ActionBarHelper getActionBarHelper() {
		return this.actionBarHelper;
	}

	/**
	 * Built during construction, before onCreate runs, so getMenuInflater and every callback below
	 * can use it at any point.
	 */
	final ActionBarHelper actionBarHelper = ActionBarHelper.createInstance(this);

	protected MoPubBannerHelper getLifecycleHelper() {
		return this.lifecycleHelper;
	}

	@Override
	public MenuInflater getMenuInflater() {
		return this.actionBarHelper.getMenuInflater(super.getMenuInflater());
	}

	final MoPubBannerHelper lifecycleHelper = new MoPubBannerHelper(this);

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.actionBarHelper.onCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// The non-short-circuit | makes both the helper and the framework build the menu. The menu
		// is shown if either of them returns true.
		return this.actionBarHelper.onCreateOptionsMenu(menu) | super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.lifecycleHelper.destroyAd();
	}

	@Override
	protected void onPostCreate(final Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		this.actionBarHelper.onPostCreate(savedInstanceState);
		this.actionBarHelper.setDisplayHomeAsUp(true);
		this.lifecycleHelper.loadAd();
	}

	@Override
	protected void onTitleChanged(final CharSequence title, final int color) {
		this.actionBarHelper.onTitleChanged(title, color);
		super.onTitleChanged(title, color);
	}
}
