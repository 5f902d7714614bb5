/*
 * Base activity that ties a banner-ad helper to the lifecycle alongside the action bar helper.
 * Both helpers are built in the constructor, before onCreate, so every callback can reach them.
 * The ad is loaded after onPostCreate and destroyed after onDestroy, and notifyResume removes its
 * view. A static helper flattens an intent's data URI and extras into one bundle.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;

import com.drarivia.expertise.deviceguard.support.ActionBarHelper;
import com.drarivia.expertise.deviceguard.support.MoPubBannerHelper;

/**
 * Common base class for activities. Menu, title and creation
 * callbacks are forwarded to {@link ActionBarHelper}.
 */
public abstract class DeviceGuardBaseActivity extends FragmentActivity {

    final ActionBarHelper delegate;
    final MoPubBannerHelper lifecycleHelper;

    /**
     * Returns a new bundle holding the intent's data URI under the key "_uri" plus all of its
     * extras, and an empty bundle for a null intent. Extras are copied after the URI, so an extra
     * that is itself named "_uri" replaces it.
     */
    public static Bundle intentToBundle(Intent i) {
        Bundle b = new Bundle();

        if (i != null) {
            Uri u = i.getData();
            if (u != null) {
                b.putParcelable("_uri", u);
            }

            if (i.getExtras() != null) {
                b.putAll(i.getExtras());
            }
        }

        return b;
    }

    public DeviceGuardBaseActivity() {
        delegate = ActionBarHelper.createInstance(this);
        lifecycleHelper = new MoPubBannerHelper(this);
    }

    protected ActionBarHelper getDelegate() {
        return delegate;
    }

    protected MoPubBannerHelper getLifecycleHelper() {
        return lifecycleHelper;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // The helper is given the framework's inflater and decides which inflater callers receive.
        return delegate.getMenuInflater(super.getMenuInflater());
    }

    protected void notifyResume() {
        // Removes the ad view through the banner helper, while the ad itself is destroyed in
        // onDestroy.
        lifecycleHelper.removeAdView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The non-short-circuit | makes both the helper and the superclass run even when the first
        // returns true, and the menu is shown if either of them returns true.
        return delegate.onCreateOptionsMenu(menu) |
                super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ad cleanup runs after the superclass has finished destroying the activity.
        lifecycleHelper.destroyAd();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        delegate.onPostCreate(savedInstanceState);

        lifecycleHelper.loadAd();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        // The helper sees the new title before the superclass handles it.
        delegate.onTitleChanged(title, color);
        super.onTitleChanged(title, color);
    }
}
