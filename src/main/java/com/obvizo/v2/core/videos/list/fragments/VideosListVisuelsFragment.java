/*
 * Shows one section's videos with the visuals list template. The base list fragment builds the
 * list from the adapter that generateAdapter returns. onCreateView applies the section's
 * configured margins with the flag set to true. A tap on a cell opens the video detail screen at
 * that position, followed by the section's forward transition.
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
import com.obvizo.v2.core.videos.list.adapters.VideosListVisuelsRecyclerAdapter;
import com.obvizo.v2.data.Settings;

/**
 * Fragment implementing Videos Visuals List template
 */
public class VideosListVisuelsFragment extends AbsBaseListFragment {

	public static VideosListVisuelsFragment newInstance(String sectionId, int currentPosition) {
		VideosListVisuelsFragment fragment = new VideosListVisuelsFragment();
		fragment.createBundle(sectionId, currentPosition);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup v = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

		// Each side comes from the section settings and is passed in left, top, right, bottom
		// order below.
		int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

		setTemplateMargins(marginLeft, marginTop, marginRight, marginBottom, true);

		return v;
	}

	@Override
	protected void processOnCellClick(View v, GBRecyclerViewIndicator indicator, int position) {
		// The intent holds the full item list and the tapped position, so the detail screen starts
		// on that video.
		Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mSectionId, getmItemsList(), position, getActivity());
		getActivity().startActivity(intent);
		NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
	}

	@Override
	protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
		return new VideosListVisuelsRecyclerAdapter(context, sectionId);
	}
}
