/*
 * Shows a SoundCloud section as a classic list topped by a page info header, and opens the sound
 * detail screen when a sound row is clicked. itemsRetrieved keeps the result's page info in
 * mPageInfos before the base handling runs. onUpdateAdapterData appends mPageInfos to the list,
 * and the adapter moves it to the first row. Because of that header, processOnCellClick lowers the
 * clicked position by one whenever mPageInfos is set.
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
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBPageinfos;
import com.obvizo.v2.core.data.models.content.GBSoundCloudPageinfo;
import com.obvizo.v2.core.sounds.list.adapters.SoundCloudListClassicRecyclerAdapter;
import com.obvizo.v2.core.sounds.list.indicators.SoundCloudListClassicCell2Indicator;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.Service;

import java.util.List;

public class SoundCloudListClassicFragment extends SoundBaseListFragment {

    /**
     * Holds the last non-null page info received. It is null until a result carries one, and later
     * results without infos keep the old value.
     */
    private GBSoundCloudPageinfo mPageInfos;


    //**********************************************************************************************
    // FACTORY
    //**********************************************************************************************

    public static SoundCloudListClassicFragment newInstance(String sectionId, int subsectionIndex) {
        SoundCloudListClassicFragment f = new SoundCloudListClassicFragment();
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

        // Only sound rows open details; the header row is a different indicator type, so clicking
        // it does nothing. With a header present, clickedPos 3 becomes position 2.
        if(item instanceof SoundCloudListClassicCell2Indicator){
            // The page infos header takes the first cell
            int position = mPageInfos != null ? clickedPos - 1 : clickedPos;

            // Passes the SOUNDCLOUD service and -1 where the classic fragment passes its
            // subsection index.
            startActivity(NavigationAndDetailsFactory.createSoundDetailIntent(
                    mSectionId,
                    getmItemsList(),
                    position,
                    getActivity(),
                    SettingsConstants.Service.SOUNDCLOUD,
                    -1
            ));

            // Applied right after startActivity so the section's forward transition replaces the
            // default one.
            NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
        }

    }

    /**
     * Keeps the page infos of the result before the default handling.
     */
    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer result) {
        GBPageinfos infos = result.infos;
        if(infos != null){
            // The cast assumes any page info in this section is the SoundCloud type. Null infos
            // leave the previous value in place.
            mPageInfos = (GBSoundCloudPageinfo) infos;
        }
        super.itemsRetrieved(result);
    }

    /**
     * Adds the page infos to the list; the adapter shows them as the header cell.
     */
    @Override
    protected void onUpdateAdapterData(List<Object> list) {
        // Appended at the end and moved to index 0 by the adapter. If no page info has arrived
        // yet, null is appended, and the adapter drops it because null fails both instanceof
        // checks.
        list.add(mPageInfos);
        super.onUpdateAdapterData(list);
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context ctx, String sectionId) {
        // Built with getActivity() rather than ctx, because this adapter's constructor takes an
        // Activity.
        return new SoundCloudListClassicRecyclerAdapter(getActivity(), sectionId);
    }
}
