/*
 * Shows one section's videos with the classic list template. The base list fragment builds the
 * list from the adapter that generateAdapter returns. onCreateView applies the margins configured
 * for the section. A tap on a cell opens the video detail screen with the whole item list and the
 * tapped position, followed by the section's forward transition.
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
import com.obvizo.v2.core.videos.list.adapters.VideosListClassicRecyclerAdapter;
import com.obvizo.v2.data.Settings;

/**
 * Fragment implementing Videos Classic List template
 */
public class VideosListClassicFragment extends AbsBaseListFragment {

    public static VideosListClassicFragment newInstance(String sectionId, int currentPosition) {
        VideosListClassicFragment fragment = new VideosListClassicFragment();
        fragment.createBundle(sectionId, currentPosition);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

        // Each side is read separately from the section settings, then passed in the left, top,
        // right, bottom order that setTemplateMargins takes.
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

        setTemplateMargins(marginLeft, marginTop, marginRight, marginBottom, true);

        return v;
    }

    @Override
    protected void processOnCellClick(View v, GBRecyclerViewIndicator indicator, int position) {
        // The detail intent carries the full item list plus the position, so the detail screen
        // starts on the tapped video. The animation override follows startActivity so it applies
        // to this transition.
        Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mSectionId, getmItemsList(), position, getActivity());
        getActivity().startActivity(intent);
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
        return new VideosListClassicRecyclerAdapter(context, sectionId);
    }
}
