/*
 * Square-tile photo list page. The base list fragment builds the view with
 * PhotoListSquareRecyclerAdapter. onCreateView paints the recycler with the section's list
 * background color at its configured opacity and removes all margins. A tap opens the photo detail
 * activity at the tapped index, then applies the section's forward animation.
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
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.photos.list.adapters.PhotoListSquareRecyclerAdapter;
import com.obvizo.v2.data.Settings;

public class PhotosListSquareFragment extends AbsBaseListFragment {

    public static PhotosListSquareFragment newInstance(String sectionId, int index){
        PhotosListSquareFragment listSquareFragment = new PhotosListSquareFragment();
        listSquareFragment.createBundle(sectionId, index);

        return listSquareFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        int color = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
        float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
        // The section's list color and list opacity are read separately and combined by
        // UiUtils.addOpacity into the single color set on the recycler.
        int backgroundColor = UiUtils.addOpacity(color, opacity);

        getRecyclerView().setBackgroundColor(backgroundColor);
        // All four margins are set to 0, so this template ignores the per-section margin settings.
        setTemplateMargins(0, 0, 0, 0, true);
        return view;
    }
    
    @Override
    protected void processOnCellClick(View v, GBRecyclerViewIndicator model, int position) {
        // The tapped index goes to the intent without a range check, and getContext is passed as
        // the context.
        Intent intent = NavigationAndDetailsFactory.createPhotoDetailIntent(
                mSectionId, getmItemsList(), position, getContext());
        getActivity().startActivity(intent);
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(@NonNull Context context, String sectionId) {
        // The base fragment calls this to get its adapter, which supplies the square cells.
        return new PhotoListSquareRecyclerAdapter(context, sectionId);
    }
}
