/*
 * Search callback that turns the typed text into the fragment's list filter, treating empty text
 * as no filter.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.text.TextUtils;

class SearchListener extends android.support.v4.widget.SearchViewCompat.OnQueryTextListenerCompat {
	final AppListFragment owner;
	
	SearchListener(AppListFragment owner) {
		this.owner = owner;
	}
	
    @Override
    public boolean onQueryTextChange(String newText) {
        // Called when the action bar search text has changed. Update
        // the search filter of the list.
        String newFilter = !TextUtils.isEmpty(newText) ? newText : null;
        // Skip filtering when the text only got longer by typing on and nothing matched before.
        if (owner.lastQuery == null || newText == null ||
            newText.length() <= owner.lastQuery.length() ||
            !newText.startsWith(owner.lastQuery) ||
            !owner.adapter.isEmpty()) {
            // lastQuery keeps the raw text for the length and prefix checks, while searchQuery holds
            // null for empty input so the filter shows every app.
            owner.lastQuery = newText;
            owner.searchQuery = newFilter;
            owner.adapter.getFilter().filter(owner.searchQuery);
        }
        return true;
    }
}
