/*
 * Turns each video, in list order, into a grid-cell indicator and passes the batch with its flag
 * to the base adapter. The grid layout type together with two columns makes the adapter place the
 * cells side by side.
 */
package com.obvizo.v2.core.videos.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.indicators.VideoListGridCellIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter: every video gets the half-width grid cell, two per row.
 */
public class VideosListGridRecyclerAdapter extends GBBaseRecyclerAdapter<GBVideo> {

    public VideosListGridRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public void addListData(List<GBVideo> videos, boolean append) {

        final List<GBRecyclerViewIndicator> indicators = new ArrayList<>();

        for (GBVideo video : videos) {
            indicators.add(new VideoListGridCellIndicator(video));
        }

        // The flag is passed through unchanged; an empty list adds no indicators.
        addGBListIndicators(indicators, append);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.GRID_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        // For example, 5 videos fill rows of 2, 2 and 1.
        return 2;
    }
}
