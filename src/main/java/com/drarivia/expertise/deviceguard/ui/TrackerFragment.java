/*
 * Shows how often each app was launched, blocked and used during a chosen period. A navigation bar
 * steps between periods, and menus set the period length and sort order. The period lives in
 * periodStart and periodEnd and its length in calendarUnit and unitCount. Every change goes
 * through updatePeriodLabel, which redraws the label and restarts loader 0 with a bundle that
 * onCreateLoader turns into a summary query. Results arrive in onLoadFinished and are swapped
 * into ProcessLogAdapter, while a TrackerStateListener is registered with the application and
 * removed in onDestroy().
 */
package com.drarivia.expertise.deviceguard.ui;

import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivia.expertise.deviceguard.DeviceGuard;
import com.drarivia.expertise.deviceguard.R;
import com.drarivia.expertise.deviceguard.provider.ProcessContract;
import com.drarivia.expertise.deviceguard.support.FeatureFlags;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TrackerFragment extends android.support.v4.app.ListFragment implements android.support.v4.app.LoaderManager.LoaderCallbacks, View.OnClickListener {
	/**
	 * Daily is DATE times 1, weekly DATE times 7 and monthly MONTH times 1; the cycle menu handler
	 * always changes these two fields together.
	 */
	private int unitCount = 1;
	private int calendarUnit = Calendar.DATE; 
	
	private int cycleItemId = R.id.menu_cycle_item_daily;
	private int sortItemId = R.id.menu_sort_by_item_launched;
	
	ProcessLogAdapter adapter;
	/**
	 * periodStart is midnight of the first day; periodEnd is inclusive, one millisecond before the
	 * next period would start.
	 */
	private Date periodStart;
	private Date periodEnd;
	private View navBar;
	private AppStateListener listener = new TrackerStateListener(this);
	/**
	 * Set by TrackerStateListener whenever a callback gets a non-null app; nothing in this class
	 * clears it.
	 */
	boolean trackerActive = false;
	
	public boolean isTrackerActive() {
		return trackerActive;
	}
	
	@Override
	public android.support.v4.content.Loader onCreateLoader(int id, Bundle data) {
		// The bundle must hold from, to and sort as built by updatePeriodLabel; a missing long
		// reads as 0.
		long from = data.getLong("from");
		long to = data.getLong("to");
		int sortId = data.getInt("sort");
		String sortOrder;
		// Each sort has a tie-breaker; any id other than blocked or total time, including the
		// launched id, sorts by launch count.
		if (sortId == R.id.menu_sort_by_item_blocked) {
			sortOrder = "totalBlocked desc, _count asc";
		} else if (sortId == R.id.menu_sort_by_item_total_time) {
			sortOrder = "totalTime desc, _count desc";
		} else {
			sortOrder = "_count desc, totalTime desc";
		}
		
		// The projection aggregates per component: _count is the number of launches, totalTime
		// sums durations, and totalBlocked is protected launches minus unlocked ones. The
		// inclusive launch_at range repeats the from and to given in the URI.
		android.support.v4.content.CursorLoader cursorLoader = new android.support.v4.content.CursorLoader(getActivity(), 
				ProcessContract.getSummaryUri(from, to), 
		        new String[]{"_id", "component", 
				"COUNT(*) AS _count", "SUM(duration) AS totalTime",
				"SUM(protected) - SUM(unlocked) AS totalBlocked"}, 
		        "launch_at>=? and launch_at<=?", 
		        new String[]{Long.toString(from), Long.toString(to)},
		        sortOrder);
		return cursorLoader;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The list is moved into a new vertical LinearLayout placed at index 0 of its old parent,
		// so the nav bar that onActivityCreated adds at index 0 of the list's parent sits above the list inside
		// this wrapper.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		View listView = view.findViewById(android.R.id.list);
		ViewGroup parent = (ViewGroup) listView.getParent();
		parent.removeView(listView);
		LinearLayout linearLayout = new LinearLayout(parent.getContext());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(listView);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		parent.addView(linearLayout, 0);
		return view;
	}
	
	/**
	 * Registers the listener with the application; onDestroy() removes it again so the application does
	 * not keep this fragment.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		((DeviceGuard) getActivity().getApplication()).setUiListener(listener);
	}
	
	@Override
	public void onLoaderReset(android.support.v4.content.Loader loader) {
		// Drops the cursor when the loader resets, so the adapter holds no stale rows.
		adapter.swapCursor(null);
	}
	
	public void swapCursorData(android.support.v4.content.Loader cursorLoader,
			Cursor cursor) {
		adapter.swapCursor(cursor);

		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}

		// New results start at the top, since a period or sort change reorders the rows.
		getListView().smoothScrollToPosition(0);
	}
	@Override
	public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
		swapCursorData(loader, (Cursor) data);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.tracker, menu);
		super.onCreateOptionsMenu(menu, inflater);

		// The share item is added only when the flag allows it: a text/plain share with the app's
		// subject and content strings, as item id 0 at order 2.
		if (FeatureFlags.isShareEnabled()) {
			android.support.v4.app.ShareCompat.IntentBuilder share = android.support.v4.app.ShareCompat.IntentBuilder.from(getActivity());
			share.setChooserTitle(R.string.title_share_app)
					.setType("text/plain")
					.setSubject(getResources()
							.getString(R.string.subject_share_app))
					.setText(getResources().getText(R.string.content_share_app));
			MenuItem item = menu.add(Menu.NONE,
					0, 2, R.string.menu_share);
			item.setIcon(android.R.drawable.ic_menu_share);
			android.support.v4.app.ShareCompat.configureMenuItem(item, share);
			android.support.v4.view.MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		}
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
 		AppViewHolder holder = (AppViewHolder) v.getTag();
		if (holder != null) {
			// Toggling the checkbox reaches AppViewHolder.onCheckedChanged, so a row click opens
			// the same execution dialog as a checkbox tap.
			holder.executeBox.setChecked(!holder.executeBox.isChecked());
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_cycle:
    		// Opening the submenu marks the stored choice as checked.
    		item.getSubMenu().findItem(cycleItemId).setChecked(true);
			break;
		case R.id.menu_cycle_item_daily:
		case R.id.menu_cycle_item_weekly:
		case R.id.menu_cycle_item_monthly:
				// Choosing the current cycle again does nothing. A new cycle keeps periodEnd and
				// rebuilds periodStart from its day. With periodEnd on March 10 and weekly chosen,
				// start becomes March 10, minus 7 days gives March 3, plus one day gives March 4,
				// so the period covers March 4 to March 10. The year comes from periodEnd too.
				if (cycleItemId != item.getItemId()) {
	    			cycleItemId = item.getItemId();
					calendarUnit = cycleItemId == R.id.menu_cycle_item_monthly ? Calendar.MONTH : Calendar.DATE;
					unitCount = cycleItemId == R.id.menu_cycle_item_weekly ? 7 : 1;
	    			Calendar c = Calendar.getInstance();
	    			c.setTime(periodStart);
	    			c.set(Calendar.YEAR, periodEnd.getYear() + 1900);
	    			c.set(Calendar.MONTH, periodEnd.getMonth());
	    			c.set(Calendar.DATE, periodEnd.getDate());
	    			c.add(calendarUnit, -unitCount);
	    			c.add(Calendar.DATE, 1);
					periodStart = c.getTime();
					
	    			updatePeriodLabel();
				}
			break;
		case R.id.menu_sort:
    		item.getSubMenu().findItem(sortItemId).setChecked(true);
    		break;
		case R.id.menu_sort_by_item_launched:
		case R.id.menu_sort_by_item_blocked:
		case R.id.menu_sort_by_item_total_time:
				// A sort choice reloads even if the same item is picked again, and it reuses the
				// current period.
				sortItemId = item.getItemId();
				updatePeriodLabel();
			break;
    	}
		
		// Every item is also passed to the superclass, whose result is returned.
		return super.onOptionsItemSelected(item);
	}

	public void updatePeriodLabel() {
		DateFormat format;
		// A non-empty system date format pattern is used as it is; otherwise the context's medium
		// date format applies.
		String formatString = Settings.System.getString(getActivity().getContentResolver(), Settings.System.DATE_FORMAT);
		if (TextUtils.isEmpty(formatString)) {
			format = android.text.format.DateFormat.getMediumDateFormat(getActivity().getApplicationContext());
		} else {
			format = new SimpleDateFormat(formatString);
		}
		
		StringBuffer buffer = new StringBuffer();
		buffer.append(format.format(periodStart));
		// A daily period shows one date; weekly and monthly periods show start - end.
		if (unitCount > 1 || calendarUnit != Calendar.DATE) {
			buffer.append(" - ").append(format.format(periodEnd));
		}
		((TextView) navBar.findViewById(R.id.period)).setText(buffer.toString());
		// Every period or sort change comes through here, so the label and the reload always stay
		// in step; from, to and sort go on to reloadCursor.
		Bundle bundle = new Bundle();
		bundle.putLong("from", periodStart.getTime());
		bundle.putLong("to", periodEnd.getTime());
		bundle.putInt("sort", sortItemId);
		reloadCursor(bundle);
	}
	
	public void reloadCursor(Bundle data) {
		Cursor cursor = adapter.getCursor();
		if (cursor != null) {
			// Releases the old cursor from getActivity()'s management before loader 0 is restarted with the
			// new bundle, with this fragment receiving the callbacks.
			getActivity().stopManagingCursor(cursor);
		}
		
		setListShown(false);
		getLoaderManager().restartLoader(0, data, this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The period must exist before updatePeriodLabel runs at the end of this method. For
		// daily, today 00:00:00.000 plus one day minus 1 ms gives 23:59:59.999 today.
		Calendar todayStart = Calendar.getInstance();
		todayStart.set(Calendar.HOUR_OF_DAY, 0);
		todayStart.set(Calendar.MINUTE, 0);
		todayStart.set(Calendar.SECOND, 0);
		todayStart.set(Calendar.MILLISECOND, 0);
		
		periodStart = todayStart.getTime();
		todayStart.add(calendarUnit, unitCount);
		todayStart.add(Calendar.MILLISECOND, -1);
		periodEnd = todayStart.getTime();
		
		super.onActivityCreated(savedInstanceState);
		
		setEmptyText("No application log");
		setHasOptionsMenu(true);

		adapter = new ProcessLogAdapter(getActivity());
		setListAdapter(adapter);

		ListView listView = getListView();
		
		listView.setDivider(new ColorDrawable(
				getResources().getColor(R.color.actionbar_title_color)));
		listView.setDividerHeight(1);
		
		setListShown(false);
		
		// This parent is the LinearLayout made in onCreateView, so index 0 puts the nav
		// bar above the list.
		ViewGroup parent = (ViewGroup) listView.getParent();
		navBar = getLayoutInflater(savedInstanceState).inflate(
				R.layout.activity_tracker_nav, parent, false);
		((ImageButton)navBar.findViewById(R.id.prev)).setOnClickListener(this);
		((ImageButton)navBar.findViewById(R.id.next)).setOnClickListener(this);
		parent.addView(navBar, 0);
		// First load, for the period that starts today.
		updatePeriodLabel();
	}

	@Override
	public void onClick(View v) {
		// The start moves by one period length and the end follows it, one period later less 1 ms,
		// so a month ending on the 31st ends on the 31st again. For example, daily March 10 00:00
		// to 23:59:59.999 becomes March 9 on prev and March 11 on next.
		if (v.getId() == R.id.prev) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(periodStart);
			calendar.add(calendarUnit, -unitCount);
			periodStart = calendar.getTime();
			calendar.add(calendarUnit, unitCount);
			calendar.add(Calendar.MILLISECOND, -1);
			periodEnd = calendar.getTime();
			updatePeriodLabel();
		} else if (v.getId() == R.id.next) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(periodStart);
			calendar.add(calendarUnit, unitCount);
			periodStart = calendar.getTime();
			calendar.add(calendarUnit, unitCount);
			calendar.add(Calendar.MILLISECOND, -1);
			periodEnd = calendar.getTime();
			updatePeriodLabel();
		}
	}
	
	/**
	 * Clears the listener set in onCreate before the superclass call.
	 */
	@Override
	public void onDestroy() {
		((DeviceGuard) getActivity().getApplication()).setUiListener(null);
		super.onDestroy();
	}
}
