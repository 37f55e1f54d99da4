/*
 * Turns each video, in list order, into a picture-cell indicator and passes the batch with its
 * flag to the base adapter. The linear layout type and single column make the adapter show one
 * cell per row.
 */
package com.obvizo.v2.core.videos.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.indicators.VideoListVisuelCellIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter giving every video the full-width picture (visuels) cell.
 */
public class VideosListVisuelsRecyclerAdapter extends GBBaseRecyclerAdapter<GBVideo> {

    public VideosListVisuelsRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public void addListData(List<GBVideo> videos, boolean append) {

        final List<GBRecyclerViewIndicator> indicators = new ArrayList<>();

        for (GBVideo video : videos) {
            indicators.add(new VideoListVisuelCellIndicator(video));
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
