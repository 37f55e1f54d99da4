/*
 * Shows one section's videos with the classic "Une" list template. The adapter comes from
 * generateAdapter, and the section's configured margins are applied when the view is created.
 * Unlike the plain classic template, the last margin argument depends on where content starts
 * relative to the navbar. A tap on a cell opens the video detail screen at that position, with the
 * section's forward transition.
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
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.videos.list.adapters.VideosListClassicUneRecyclerAdapter;
import com.obvizo.v2.data.Settings;

/**
 * Fragment implementing Videos Classic Une List template
 */
public class VideosListClassicUneFragment extends AbsBaseListFragment {

	public static VideosListClassicUneFragment newInstance(String sectionId, int currentPosition) {
		VideosListClassicUneFragment fragment = new VideosListClassicUneFragment();
		fragment.createBundle(sectionId, currentPosition);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup v = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

		// The four sides come from the section settings and are passed in left, top, right, bottom
		// order below.
		int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		// The final flag is false when UiUtils says content for this section should start under
		// the navbar, and true otherwise.
		setTemplateMargins(marginLeft, marginTop, marginRight, marginBottom, !UiUtils.shouldContentStartUnderNavbar(mSectionId, true));

		return v;
	}

	@Override
	protected void processOnCellClick(View v, GBRecyclerViewIndicator indicator, int position) {
		// The whole item list and the tapped position go into the intent, so the detail screen can
		// start on this video. The section's forward animation is set right after the activity
		// starts.
		Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mSectionId, getmItemsList(), position, getActivity());
		getActivity().startActivity(intent);
		NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
	}

	@Override
	protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
		return new VideosListClassicUneRecyclerAdapter(context, sectionId);
	}
}
