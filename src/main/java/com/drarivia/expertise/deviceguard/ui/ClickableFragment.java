/*
 * Fragment that inflates a given layout and gives one shared click listener to a list of view ids.
 * The values come from newInstance rather than from an arguments bundle, and the fragment is
 * retained so they stay set across configuration changes.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;

public class ClickableFragment extends Fragment implements Serializable {
	public static ClickableFragment newInstance(final int layoutId, final View.OnClickListener handler,
			final int[] clickableIds) {
		final ClickableFragment fragment = new ClickableFragment();
		fragment.layoutId = layoutId;
		fragment.clickListener = handler;
		fragment.clickableIds = clickableIds;
		return fragment;
	}

	private View.OnClickListener clickListener;

	private int[] clickableIds;

	private int layoutId;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(this.layoutId, container, false);
		// A null id array leaves every view without a listener. An id that is missing from the
		// layout is skipped, so a listed id does not have to exist.
		if (this.clickableIds != null) {
			for (final int clickableId : this.clickableIds) {
				final View clickableCtrl = view.findViewById(clickableId);
				if (clickableCtrl != null) {
					clickableCtrl.setOnClickListener(this.clickListener);
				}
			}
		}
		return view;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRetainInstance(true);
	}
}
