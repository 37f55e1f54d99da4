/*
 * Pinterest-style photo list. The base fragment builds the view with
 * PhotoListPinterestRecyclerAdapter. onCreateView then sets equal margins from a dimension
 * resource and paints the recycler background with the cell background color taken from the
 * section's cell parameters. Tapping a cell with a non-negative position opens the photo detail
 * activity at that position.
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

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.photos.list.adapters.PhotoListPinterestRecyclerAdapter;
import com.obvizo.v2.core.photos.list.views.PhotoListPinterestCell;

public class PhotoListPinterestFragment extends AbsBaseListFragment {

    public static PhotoListPinterestFragment newInstance(String sectionId, int index){
        PhotoListPinterestFragment photoListFragment = new PhotoListPinterestFragment();
        photoListFragment.createBundle(sectionId, index);

        return photoListFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

        // Same margin on all four sides
        int marginSize = getResources().getDimensionPixelSize(R.dimen.photo_cell_pinterest_space);

        // Cell parameters are generated here only to read mCellBackgroundColor, so the recycler
        // behind the cells uses the section's cell background color.
        PhotoListPinterestCell.PhotoListPinterestCellUIParameters cellUiParams =
                new PhotoListPinterestCell.PhotoListPinterestCellUIParameters();
        CommonListCellBaseUIParameters params = cellUiParams.generateParameters(mSectionId);

        // Unlike the grid, Instagram and edge-to-edge templates, these margins come from a
        // dimension resource and ignore the per-section margin settings.
        setTemplateMargins(marginSize, marginSize, marginSize, marginSize, true);
        getRecyclerView().setBackgroundColor(params.mCellBackgroundColor);
        return view;
    }

    @Override
    protected void processOnCellClick(View view, GBRecyclerViewIndicator model, int position) {
        // Ignore invalid positions
        if (position < 0)
            return;

        // The intent carries the section id, the full item list and the tapped index, and the
        // forward animation for the section is applied after the activity starts.
        Intent intent = NavigationAndDetailsFactory.createPhotoDetailIntent(
                mSectionId, getmItemsList(), position, (getActivity()));
        getActivity().startActivity(intent);
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(@NonNull Context context, String sectionId) {
        // The base fragment calls this to get its adapter, which decides the cell type used by the
        // template.
        return new PhotoListPinterestRecyclerAdapter(context, sectionId);
    }
}
