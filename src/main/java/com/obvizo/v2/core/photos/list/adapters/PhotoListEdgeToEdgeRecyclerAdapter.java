/*
 * Wraps each GBPhoto in a PhotoListEdgeToEdgeIndicator and shows them in a single-column linear
 * list. The base adapter reads the column count and the layout type from the overrides and draws
 * the indicators it receives.
 */
package com.obvizo.v2.core.photos.list.adapters;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.photos.list.indicators.PhotoListEdgeToEdgeIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo list where each photo takes the whole width of the screen, with its title and date.
 */
public class PhotoListEdgeToEdgeRecyclerAdapter extends GBBaseRecyclerAdapter<GBPhoto> {

    public PhotoListEdgeToEdgeRecyclerAdapter(@NonNull Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public int getGBColumnsCount() {
        // One column, so each item takes the whole row.
        return 1;
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public void addListData(List<GBPhoto> photosList, boolean clearListBeforeAdd) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        for (GBPhoto photo : photosList) {
            indicators.add(new PhotoListEdgeToEdgeIndicator(photo));
        }
        addGBListIndicators(indicators, clearListBeforeAdd);
    }

}
