/*
 * Turns a batch of videos into recycler indicators for a one-column linear list, where the first
 * video gets a head cell and the rest get classic cells, and hands them to the base adapter.
 */
package com.obvizo.v2.core.videos.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.indicators.VideoListClassicIndicator;
import com.obvizo.v2.core.videos.list.indicators.VideoListClassicUneHeadIndicator;

import java.util.ArrayList;
import java.util.List;

public class VideosListClassicUneRecyclerAdapter extends GBBaseRecyclerAdapter<GBVideo> {

    public VideosListClassicUneRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public void addListData(List<GBVideo> videos, boolean append) {

        final List<GBRecyclerViewIndicator> indicators = new ArrayList<>();

        for (int i = 0; i < videos.size(); i++) {

            // The index restarts with each call, so when append is true the first video of every
            // appended batch also becomes a head cell; an empty list adds nothing.
            if (i == 0) {
                indicators.add(new VideoListClassicUneHeadIndicator(videos.get(i)));
            } else {
                indicators.add(new VideoListClassicIndicator(videos.get(i)));
            }
        }

        addGBListIndicators(indicators, append);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }
}
