/*
 * Turns each batch of videos into indicators, a headline cell for the batch's first video and grid
 * cells for the rest. The batch then goes to the base adapter, which lays them out in a two-column
 * grid.
 */
package com.obvizo.v2.core.videos.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.indicators.VideoListGridUneCell1Indicator;
import com.obvizo.v2.core.videos.list.indicators.VideoListGridUneCell2Indicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter where the first video gets the full-width headline cell and the others the
 * half-width grid cell, two per row.
 */
public class VideosListGridUneRecyclerAdapter extends GBBaseRecyclerAdapter<GBVideo> {

    public VideosListGridUneRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public void addListData(List<GBVideo> videos, boolean append) {

        final List<GBRecyclerViewIndicator> indicators = new ArrayList<>();

        // The index restarts at 0 on each call, so every batch passed here, appended or not,
        // begins with a headline cell.
        for (int i = 0; i < videos.size(); i++) {
            if (i == 0) {
                // For example, 5 videos give one headline indicator followed by 4 grid-cell
                // indicators.
                indicators.add(new VideoListGridUneCell1Indicator(videos.get(i)));
            } else {
                indicators.add(new VideoListGridUneCell2Indicator(videos.get(i)));
            }
        }

        // An empty list adds nothing, not even a headline.
        addGBListIndicators(indicators, append);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.GRID_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return 2;
    }
}
