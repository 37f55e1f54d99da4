/*
 * Edge-to-edge photo list page. The base list fragment builds the view with
 * PhotoListEdgeToEdgeRecyclerAdapter from generateAdapter, and onCreateView applies the section's
 * configured margins. A tap on a non-negative position opens the photo detail activity at that
 * index over the fragment's item list, then applies the section's forward animation.
 */
package com.obvizo.v2.core.photos.list.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.photos.list.adapters.PhotoListEdgeToEdgeRecyclerAdapter;
import com.obvizo.v2.data.Settings;

public class PhotosListEdgeToEdgeFragment extends AbsBaseListFragment {

    public static PhotosListEdgeToEdgeFragment newInstance(String sectionId, int index){
        PhotosListEdgeToEdgeFragment edgeToEdgeFragment = new PhotosListEdgeToEdgeFragment();
        edgeToEdgeFragment.createBundle(sectionId, index);

        return edgeToEdgeFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

        // Margins are read per side from Settings for this section, with the same true flag for
        // each, then applied in one call.
        int topMargin = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int bottomMargin = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        int rightMargin = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int leftMargin = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

        setTemplateMargins(leftMargin, topMargin, rightMargin, bottomMargin, true);

        return view;
    }

    @Override
    protected void processOnCellClick(View view, GBRecyclerViewIndicator model, int position) {
        // A negative position, such as -1, ends the click with no navigation.
        if (position < 0)
            return;

        Intent intent = NavigationAndDetailsFactory.createPhotoDetailIntent(
                mSectionId, getmItemsList(), position, getActivity());
        // This uses the fragment's own startActivity, while the animation override is given the
        // host activity.
        startActivity(intent);
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(@NonNull Context context, String sectionId) {
        // The base fragment calls this to get its adapter, and it is the only part that differs
        // from the other single-list templates.
        PhotoListEdgeToEdgeRecyclerAdapter adapter =
                new PhotoListEdgeToEdgeRecyclerAdapter(context, sectionId);
        return adapter;
    }
}
