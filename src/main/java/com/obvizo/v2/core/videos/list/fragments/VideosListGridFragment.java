/*
 * Shows one section's videos with the grid template. generateAdapter supplies the grid adapter to
 * the base list fragment. Margins are fixed at zero rather than read from settings. Tapping a cell
 * opens the video detail screen at that position, with the section's forward transition.
 */
package com.obvizo.v2.core.videos.list.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.videos.list.adapters.VideosListGridRecyclerAdapter;

/**
 * Fragment implementing Videos Grid List template
 */
public class VideosListGridFragment extends AbsBaseListFragment {

	public static VideosListGridFragment newInstance(String sectionId, int currentPosition) {
		VideosListGridFragment fragment = new VideosListGridFragment();
		fragment.createBundle(sectionId, currentPosition);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup v = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

		// The grid ignores the section margin settings and passes zero on every side, with the
		// flag set to true.
		setTemplateMargins(0, 0, 0, 0, true);

		return v;
	}

	@Override
	protected void processOnCellClick(View v, GBRecyclerViewIndicator indicator, int position) {
		// The detail intent gets the full list and the tapped position, so the screen opens on
		// that video.
		Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mSectionId, getmItemsList(), position, getActivity());
		getActivity().startActivity(intent);
		NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
	}

	@Override
	protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
		return new VideosListGridRecyclerAdapter(context, sectionId);
	}
}
