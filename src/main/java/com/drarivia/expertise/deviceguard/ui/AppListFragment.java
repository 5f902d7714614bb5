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
public class AppListFragment extends android.support.v4.app.ListFragment implements android.support.v4.app.LoaderManager.LoaderCallbacks {
	/**
	 * Created in onActivityCreated; the loader callbacks and SearchListener use it, so they rely on it having run
	 * first.
	 */
	AppListAdapter adapter;
    // If non-null, this is the current filter the user has provided.
    String searchQuery;
    // The last text typed into the search view.
    String lastQuery = null;

    @Override
    public android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
        // The id and args are ignored, and every call builds a new AppListLoader whose cache
        // starts empty.
        return new AppListLoader(getActivity());
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
        showApps(loader, (List) data);
    }

    public void showApps(android.support.v4.content.Loader loader, List result) {
        adapter.setApps(result);
        // Reapplying the filter keeps a search in effect after the list is replaced; a null query
        // shows every app.
        adapter.getFilter().filter(searchQuery);
        // The list should now be shown.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader loader) {
    	// Drops the adapter's references to the old list.
    	adapter.setApps(null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The search and share items are added only when the feature flag is on, and the search
        // view is wired up only if one was created.
        if (FeatureFlags.isEnabled()) {
            MenuItem searchItem = menu.add(R.string.menu_search);
            searchItem.setIcon(android.R.drawable.ic_menu_search);
            android.support.v4.view.MenuItemCompat.setShowAsAction(searchItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
            View searchView = android.support.v4.widget.SearchViewCompat.newSearchView(getActivity());
    		if (searchView != null)
    		{
    			android.support.v4.widget.SearchViewCompat.setOnQueryTextListener(searchView, new SearchListener(this));
    			android.support.v4.view.MenuItemCompat.setActionView(searchItem, searchView);
    		}
            
	    	android.support.v4.app.ShareCompat.IntentBuilder shareBuilder = android.support.v4.app.ShareCompat.IntentBuilder.from(getActivity());
	    	shareBuilder.
				setChooserTitle(R.string.title_share_app).
				setType("text/plain").
				setSubject(getResources().getString(R.string.subject_share_app)).
				setText(getResources().getText(R.string.content_share_app));

	    	MenuItem shareItem = menu.add(0, 0, 2, R.string.menu_share);
	    	shareItem.setIcon(android.R.drawable.ic_menu_share);
	    	android.support.v4.app.ShareCompat.configureMenuItem(shareItem, shareBuilder);
	    	android.support.v4.view.MenuItemCompat.setShowAsAction(shareItem, MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }
    }

    @Override
    public void onListItemClick(ListView list, View v, int position, long id) {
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
    	setListShown(false);
    	getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Give some text to display if there is no data.
        setEmptyText(getString(R.string.list_no_applications));
        setHasOptionsMenu(true);
        adapter = new AppListAdapter(getActivity());
        setListAdapter(adapter);
        ListView view = getListView();
        view.setDivider(new ColorDrawable(getResources().getColor(R.color.actionbar_title_color)));
        view.setDividerHeight(1);
        // Start out with a progress indicator.
        setListShown(false);

        // Start the loader to get the list of installed applications.
        getLoaderManager().initLoader(0, null, this);
    }
}
