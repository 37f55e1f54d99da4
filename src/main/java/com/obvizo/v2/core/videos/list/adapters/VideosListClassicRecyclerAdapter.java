/*
 * Turns each video, in list order, into a classic-cell indicator and passes the batch with its
 * flag to the base adapter. The linear layout type and single column make the adapter lay them out
 * one per row.
 */
package com.obvizo.v2.core.videos.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.indicators.VideoListClassicIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter giving every video the classic cell, one per row.
 */
public class VideosListClassicRecyclerAdapter extends GBBaseRecyclerAdapter<GBVideo> {

    public VideosListClassicRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public void addListData(List<GBVideo> videos, boolean append) {

        final List<GBRecyclerViewIndicator> indicators = new ArrayList<>();

        for (GBVideo video : videos) {
            indicators.add(new VideoListClassicIndicator(video));
        }

        // The flag is passed through unchanged; an empty list adds no indicators.
        addGBListIndicators(indicators, append);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        // One column, matching the linear layout type above.
        return 1;
    }
}
