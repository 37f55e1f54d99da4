/*
 * Grid-style photo list page. The base list fragment builds the view and obtains its adapter from
 * generateAdapter, which supplies the four-column PhotoListGridRecyclerAdapter. onCreateView then
 * applies the section's configured margins. A tap on a valid cell opens the photo detail activity
 * for that position over the fragment's item list.
 */
package com.obvizo.v2.core.photos.list.fragments;

import android.app.Activity;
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
import com.obvizo.v2.core.photos.list.adapters.PhotoListGridRecyclerAdapter;
import com.obvizo.v2.data.Settings;

public class PhotoListGridFragment extends AbsBaseListFragment {
    final static String TAG = PhotoListGridFragment.class.getSimpleName();

    public static PhotoListGridFragment newInstance(String sectionId, int index){
        PhotoListGridFragment photoListFragment = new PhotoListGridFragment();
        photoListFragment.createBundle(sectionId, index);

        return photoListFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

        // All four margins are read per section from Settings, with the same true flag for each
        // side, and are applied together in one setTemplateMargins call.
        int topMargin = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int bottomMargin = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        int rightMargin = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int leftMargin = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

        setTemplateMargins(leftMargin, topMargin, rightMargin, bottomMargin, true);
        return view;
    }


    @Override
    protected void processOnCellClick(View view, GBRecyclerViewIndicator model, int position) {
        // Ignore positions outside the items list
        if (position < 0 || position > getmItemsList().size()-1)
            return;

        Activity activity = getActivity();
        // The intent is built from the section id, the full item list and the tapped index.
        Intent intent = NavigationAndDetailsFactory.createPhotoDetailIntent(mSectionId, getmItemsList(), position, activity);
        activity.startActivity(intent);
        // The forward animation override runs after startActivity and is given the section id.
        NavigationAnimationUtils.overrideForwardAnimation(activity, mSectionId);
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(@NonNull Context context, String sectionId) {
        // The base fragment calls this to get its adapter, and returning the grid adapter is what
        // gives this template its 4-column layout.
        return new PhotoListGridRecyclerAdapter(context, sectionId);
    }
}
