package com.drarivia.expertise.deviceguard.support;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

/**
 * Passes an activity's title and home button to the platform action bar. It is built before the
 * activity is attached, so it reaches the action bar only in later calls.
 */
public class ActionBarHelper {
    private final Activity activity;

    protected ActionBarHelper(Activity activity) {
        this.activity = activity;
    }

    public static ActionBarHelper createInstance(Activity activity) {
        return new ActionBarHelper(activity);
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * True where the platform has an action bar.
     */
    public static boolean isAvailable() {
        return hasHoneycomb();
    }

    public MenuInflater getMenuInflater(MenuInflater superMenuInflater) {
        return superMenuInflater;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onPostCreate(Bundle savedInstanceState) {
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * The platform action bar shows the title by itself.
     */
    public void onTitleChanged(CharSequence title, int color) {
    }

    public void setTitle(CharSequence title) {
        activity.setTitle(title);
    }

    public void setDisplayHomeAsUp(boolean enabled) {
        ActionBar actionBar = isAvailable() ? activity.getActionBar() : null;
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    /**
     * Up goes back, as the back key does.
     */
    public void onHomeSelected() {
        activity.onBackPressed();
    }
}
