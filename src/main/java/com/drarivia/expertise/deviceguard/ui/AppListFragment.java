/*
 * List fragment that shows the launcher apps from AppListLoader and lets the user set execution,
 * rotation and screen locks for each app. The loader callbacks fill the adapter and reapply the
 * current search filter, while SearchListener updates searchQuery and lastQuery from the
 * action-bar search view. Tapping a row opens a three-item dialog. The chosen item flips the
 * matching checkbox in that row, which in turn opens the lock's configuration dialog.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.drarivia.expertise.deviceguard.R;
import com.drarivia.expertise.deviceguard.support.FeatureFlags;

import java.util.List;

/**
 * This class is the ListFragment that displays the list of applications and
 * lets the user pick the locks for each of them.
 */
public class AppListFragment extends android.support.v4.app.ao implements android.support.v4.app.as {
	/**
	 * Created in d; the loader callbacks and SearchListener use it, so they rely on d having run
	 * first.
	 */
	AppListAdapter adapter;
    // If non-null, this is the current filter the user has provided.
    String searchQuery;
    // The last text typed into the search view.
    String lastQuery = null;

    @Override
    public android.support.v4.a.d a(int id, Bundle args) {
        // The id and args are ignored, and every call builds a new AppListLoader whose cache
        // starts empty.
        return new AppListLoader(h());
    }

    @Override
    public void a(android.support.v4.a.d loader, Object data) {
        showApps(loader, (List) data);
    }

    public void showApps(android.support.v4.a.d loader, List result) {
        adapter.setApps(result);
        // Reapplying the filter keeps a search in effect after the list is replaced; a null query
        // shows every app.
        adapter.getFilter().filter(searchQuery);
        // The list should now be shown.
        if (m()) {
            a(true);
        } else {
            g(true);
        }
    }

    @Override
    public void a(android.support.v4.a.d loader) {
    	// Drops the adapter's references to the old list.
    	adapter.setApps(null);
    }

    @Override
    public void a(Menu menu, MenuInflater inflater) {
        super.a(menu, inflater);
        // The search and share items are added only when the feature flag is on, and the search
        // view is wired up only if one was created.
        if (FeatureFlags.isEnabled()) {
            MenuItem searchItem = menu.add(R.string.menu_search);
            searchItem.setIcon(android.R.drawable.ic_menu_search);
            android.support.v4.view.z.a(searchItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
            View searchView = android.support.v4.widget.s.a(h());
    		if (searchView != null)
    		{
    			android.support.v4.widget.s.a(searchView, new SearchListener(this));
    			android.support.v4.view.z.a(searchItem, searchView);
    		}
            
	    	android.support.v4.app.ax shareBuilder = android.support.v4.app.ax.a(h());
	    	shareBuilder.
				a(R.string.title_share_app).
				a("text/plain").
				b(i().getString(R.string.subject_share_app)).
				b(i().getText(R.string.content_share_app));

	    	MenuItem shareItem = menu.add(0, 0, 2, R.string.menu_share);
	    	shareItem.setIcon(android.R.drawable.ic_menu_share);
	    	android.support.v4.app.aw.a(shareItem, shareBuilder);
	    	android.support.v4.view.z.a(shareItem, MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }
    }

    @Override
    public void a(ListView list, View v, int position, long id) {
        // The clicked row view v goes to ToggleClickListener, so the chosen option toggles a
        // checkbox in that same row.
        DeviceGuardSettings ai = (DeviceGuardSettings) list.getItemAtPosition(position);
        Context context = v.getContext();
        new AlertDialog.Builder(context)
	        .setTitle(ai.getLabel())
	        .setIcon(ai.getIcon())
	        .setAdapter(new LockOptionsAdapter(this), new ToggleClickListener(this, v, ai))
	        .setNegativeButton(android.R.string.cancel, new DismissClickListener(this))
	        .create().show();
    }
    
    public void reloadApps() {
    	a(false);
    	o().b(0, null, this);
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);

        // Give some text to display if there is no data.
        a(a(R.string.list_no_applications));
        d(true);
        adapter = new AppListAdapter(h());
        a(adapter);
        ListView view = a();
        view.setDivider(new ColorDrawable(i().getColor(R.color.actionbar_title_color)));
        view.setDividerHeight(1);
        // Start out with a progress indicator.
        a(false);

        // Start the loader to get the list of installed applications.
        o().a(0, null, this);
    }
}
