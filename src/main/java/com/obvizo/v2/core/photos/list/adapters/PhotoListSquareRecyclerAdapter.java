/*
 * Wraps each GBPhoto in a PhotoListSquareIndicator and lays the indicators out in a two-column
 * grid handled by the base adapter.
 */
package com.obvizo.v2.core.photos.list.adapters;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.photos.list.indicators.PhotoListSquareIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo list of square cells, two per row.
 */
public class PhotoListSquareRecyclerAdapter extends GBBaseRecyclerAdapter<GBPhoto> {

    public PhotoListSquareRecyclerAdapter(@NonNull Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public int getGBColumnsCount() {
        // Two columns, which matches the 0.5 width returned by
        // PhotoListSquareIndicator.getViewWidth.
        return 2;
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.GRID_LAYOUT;
    }

    @Override
    public void addListData(List<GBPhoto> photosList, boolean clearListBeforeAdd) {
        // One indicator per photo, in list order, added in one call. photosList must not be null,
        // and an empty list adds nothing.
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        for (GBPhoto photo : photosList) {
            indicators.add(new PhotoListSquareIndicator(photo));
        }
        addGBListIndicators(indicators, clearListBeforeAdd);
    }

}
