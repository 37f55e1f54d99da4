/*
 * Wraps each GBPhoto in a PhotoListPinterestCellIndicator for a grid layout. The base adapter
 * takes the column count from the shared constant and the layout type from the overrides. Each
 * cell keeps the image proportions, so cell heights vary within a column.
 */
package com.obvizo.v2.core.photos.list.adapters;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.photos.list.indicators.PhotoListPinterestCellIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo list in columns where each photo keeps its own proportions (Pinterest look).
 */
public class PhotoListPinterestRecyclerAdapter extends GBBaseRecyclerAdapter<GBPhoto> {

    /**
     * Number of columns; each cell takes 1 / PHOTO_PINTEREST_COLUMNS_NUMBER of the width.
     */
    public static final int PHOTO_PINTEREST_COLUMNS_NUMBER = 2;

    public PhotoListPinterestRecyclerAdapter(@NonNull Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public int getGBColumnsCount() {
        // Read from the public constant, so changing that one value changes both the grid and any
        // code that reads the constant.
        return PHOTO_PINTEREST_COLUMNS_NUMBER;
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        // A grid layout; the columns come from getGBColumnsCount.
        return GBRecyclerLayoutManagerType.GRID_LAYOUT;
    }

    @Override
    public void addListData(List<GBPhoto> photosList, boolean clearListBeforeAdd) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        for (GBPhoto photo : photosList) {
            indicators.add(new PhotoListPinterestCellIndicator(photo));
        }
        addGBListIndicators(indicators, clearListBeforeAdd);
    }

}
