/*
 * Preference activity that passes its lifecycle, menu and title callbacks to an ActionBarHelper
 * and manages a banner through a second helper. The banner is loaded in onPostCreate, after the
 * action bar helper has done its own onPostCreate work. It is destroyed after super.onDestroy, and
 * updateHelper lets subclasses remove the ad view earlier.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.drarivia.expertise.deviceguard.support.ActionBarHelper;
import com.drarivia.expertise.deviceguard.support.MoPubBannerHelper;

public class ToolbarActivity extends PreferenceActivity {
    /**
     * Both helpers are built in field initializers with this, so they exist before onCreate has
     * run.
     */
    final ActionBarHelper helper = ActionBarHelper.createInstance(this);
    final MoPubBannerHelper lifecycleHelper = new MoPubBannerHelper(this);
    
	protected ActionBarHelper getHelper () {
		return helper;
	}
	
	protected void updateHelper() {
		lifecycleHelper.removeAdView();
	}

    @Override
    public MenuInflater getMenuInflater() {
        return helper.getMenuInflater(super.getMenuInflater());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = false;
    	// The bitwise OR makes both calls run even when the helper already returned true; the menu
    	// counts as shown if either returns true.
    	result |= this.helper.onCreateOptionsMenu(menu);
    	result |= super.onCreateOptionsMenu(menu);
    	return result;
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	lifecycleHelper.destroyAd();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home is handed to the helper but not consumed, so the superclass still receives
                // the item.
                helper.onHomeSelected();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        helper.onPostCreate(savedInstanceState);
        lifecycleHelper.loadAd();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        helper.onTitleChanged(title, color);
        super.onTitleChanged(title, color);
    }
}
