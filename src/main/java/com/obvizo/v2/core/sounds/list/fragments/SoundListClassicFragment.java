/*
 * Shows a sound section as a classic single-column list without a header and opens the sound
 * detail screen for the clicked row. The click position goes through unchanged, together with the
 * PODCAST service and this fragment's subsection index. Margins for the list come from the section
 * settings when the view is built.
 */
package com.obvizo.v2.core.sounds.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.sounds.list.adapters.SoundListClassicRecyclerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.Service;

public class SoundListClassicFragment extends SoundBaseListFragment {


    //**********************************************************************************************
    // FACTORY
    //**********************************************************************************************

    public static SoundListClassicFragment newInstance(String sectionId, int subsectionIndex) {
        SoundListClassicFragment f = new SoundListClassicFragment();
        f.createBundle(sectionId, subsectionIndex);
        return f;
    }

    //**********************************************************************************************
    // FRAGMENT LIFE CYCLE
    //**********************************************************************************************

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) super.onCreateView(inflater, container,  savedInstanceState);

        // Settings are read as left, right, top and bottom, but setTemplateMargins takes them in
        // the order left, top, right, bottom.
        int mLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        int mRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int mTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int mBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        setTemplateMargins(mLeft, mTop, mRight, mBottom, true);

        return  rootView;
    }

    //**********************************************************************************************
    // LIST
    //**********************************************************************************************

    @Override
    protected void processOnCellClick(View v, GBRecyclerViewIndicator item, int clickedPos) {

        // A negative position has no row to open, so the click is dropped.
        if(clickedPos < 0) {
            return;
        }

        // clickedPos indexes getmItemsList() directly because each row is exactly one sound;
        // tapping the first row opens item 0.
        startActivity(NavigationAndDetailsFactory.createSoundDetailIntent(
                mSectionId,
                getmItemsList(),
                clickedPos,
                getActivity(),
                SettingsConstants.Service.PODCAST,
                mSubsectionIndex
        ));

        // Applied right after startActivity so the section's forward transition replaces the
        // default one.
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context ctx, String sectionId) {
        // Unlike the SoundCloud variant, the adapter gets the context passed in.
        return new SoundListClassicRecyclerAdapter(ctx, sectionId);
    }
}
