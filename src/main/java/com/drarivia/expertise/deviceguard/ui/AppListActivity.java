/*
 * Hosts an AppListFragment as the activity's whole content and holds the shared label comparator
 * that AppListLoader uses to sort the list.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.os.Bundle;

import java.util.Comparator;

/**
 * Displays a list of all installed applications.
 */
public class AppListActivity extends android.support.v4.app.FragmentActivity {
    public static final Comparator labelComparator = new AppLabelComparator();
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();

        // Add the list fragment unless it was restored from saved state.
        if (fm.findFragmentById(android.R.id.content) == null) {
        	AppListFragment list = new AppListFragment();

            fm.beginTransaction().add(android.R.id.content, list).commit();
        }
	}
    
    @Override
    protected void onDestroy()
    {
    	// System.gc only asks the VM for a collection; it does not guarantee that one runs.
    	System.gc();
    	super.onDestroy();
    }
}
