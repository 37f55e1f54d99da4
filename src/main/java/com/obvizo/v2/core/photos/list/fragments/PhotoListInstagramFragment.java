/*
 * Instagram-style photo list in which tapping a cell toggles that cell's toolbar instead of
 * opening another screen. The adapter remembers which position currently shows its toolbar, with
 * -1 meaning none. processOnCellClick flips the clicked cell's toolbar and updates that index.
 * Before the index is replaced, checkToolbarIsNotAlreadyShown may call notifyDataSetChanged so
 * that every cell, including the one that held the toolbar before, is rebound.
 */
package com.obvizo.v2.core.photos.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.photos.list.adapters.PhotoListInstagramRecyclerAdapter;
import com.obvizo.v2.core.photos.list.views.PhotoListInstagramCell;
import com.obvizo.v2.data.Settings;

public class PhotoListInstagramFragment extends AbsBaseListFragment {
    final static String TAG = PhotoListInstagramFragment.class.getSimpleName();

    public static PhotoListInstagramFragment newInstance(String sectionId, int index){
        PhotoListInstagramFragment photoListFragment = new PhotoListInstagramFragment();
        photoListFragment.createBundle(sectionId, index);
        
        return photoListFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

        int topMargin = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int bottomMargin = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        int rightMargin = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int leftMargin = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

        setTemplateMargins(leftMargin, topMargin, rightMargin, bottomMargin, true);

        return view;
    }

    @Override
    protected void processOnCellClick(View view, GBRecyclerViewIndicator model, int position) {
        // The cast requires the adapter to produce PhotoListInstagramCell views; any other view
        // type throws ClassCastException.
        PhotoListInstagramCell clickedCell = (PhotoListInstagramCell)view;
        PhotoListInstagramRecyclerAdapter adapter = (PhotoListInstagramRecyclerAdapter) getRecyclerAdapter();
        // When the toolbar is visible it is hidden and the adapter's index is cleared to -1.
        if (clickedCell.getToolbarView().isShown()) {
            clickedCell.hideToolbar(true);
            adapter.setToolbarShownIndex(-1);
        }
        else {
            clickedCell.showToolbar(true);
            // The previous index is read before setToolbarShownIndex overwrites it, so the check
            // sees the cell that held the toolbar before this tap.
            checkToolbarIsNotAlreadyShown(adapter.getToolbarShownAtIndex());
            adapter.setToolbarShownIndex(position);
        }
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(@NonNull Context context, String sectionId) {
        // mSectionId is passed here rather than the sectionId parameter.
        return new PhotoListInstagramRecyclerAdapter(context, mSectionId);
    }

    public void checkToolbarIsNotAlreadyShown(int position){
        // Both lookups cast the adapter's layout manager to LinearLayoutManager, so this method
        // depends on that manager type.
        int first = ((LinearLayoutManager) getRecyclerAdapter().getLayoutManager(false)).findFirstVisibleItemPosition();
        int last = ((LinearLayoutManager) getRecyclerAdapter().getLayoutManager(false)).findLastVisibleItemPosition();

        // A position of -1 means no toolbar was shown, so nothing is refreshed. Otherwise
        // notifyDataSetChanged rebinds every visible cell.
        if(position != -1 && (position < last || position > first)){
            getRecyclerAdapter().notifyDataSetChanged();
        }
    }
}
