/*
 * Shows one section's videos with the slideshow template. Margins are zero, and the flag depends
 * on whether content should start under the navbar. Detail screens open by two routes.
 * processOnCellClick handles cell taps reported by the base list fragment. onClickItem is called
 * by the slideshow cells, because the fragment is passed to the adapter as their click listener.
 * Both routes end with the section's forward transition.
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
import com.obvizo.v2.core.common.views.CommonListSlideshowCell;
import com.obvizo.v2.core.videos.list.adapters.VideosListSlideshowRecyclerAdapter;

/**
 * Fragment implementing Videos Slideshow List template
 */
public class VideosListSlideshowFragment extends AbsBaseListFragment implements CommonListSlideshowCell.OnSlideshowClickListener{

	public static VideosListSlideshowFragment newInstance(String sectionId, int currentPosition) {
		VideosListSlideshowFragment fragment = new VideosListSlideshowFragment();
		fragment.createBundle(sectionId, currentPosition);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup v = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

		// The flag is false when UiUtils says content should start under the navbar for this
		// section, and true otherwise.
		setTemplateMargins(0, 0, 0, 0, !UiUtils.shouldContentStartUnderNavbar(mSectionId, false));

		return v;
	}

	@Override
	protected void processOnCellClick(View v, GBRecyclerViewIndicator indicator, int position) {
		// The index comes from the cell's own data object instead of the adapter position, so the
		// detail screen opens on that exact video. indexOf returns the first item in the list that
		// is equal to it.
		int realPosition = getmItemsList().indexOf(indicator.getObjectData());
		Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mSectionId, getmItemsList(), realPosition, getActivity());
		getActivity().startActivity(intent);
		NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
	}

	@Override
	protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
		return new VideosListSlideshowRecyclerAdapter(context, sectionId, this);
	}

	@Override
	public void onClickItem(int position) {
		// Here the slideshow cell supplies the position itself, and it goes into the intent
		// unchanged.
		Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mSectionId, getmItemsList(), position, getActivity());
		getActivity().startActivity(intent);

		NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
	}
}
