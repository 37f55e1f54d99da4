/*
 * Builds a one-column list where the first videos, up to the slideshow limit, are grouped into one
 * slideshow cell at the top and every remaining video gets its own cell.
 */
package com.obvizo.v2.core.videos.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.views.CommonListSlideshowCell;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.indicators.VideoListSlideshowCell1Indicator;
import com.obvizo.v2.core.videos.list.indicators.VideoListSlideshowCell2Indicator;

import java.util.ArrayList;
import java.util.List;

public class VideosListSlideshowRecyclerAdapter extends GBBaseRecyclerAdapter<GBVideo> {

    /**
     * Not final, so changing it alters the split for all later calls on every instance.
     */
    public static int SLIDESHOW_NUMBER_ITEMS = 3;
    private CommonListSlideshowCell.OnSlideshowClickListener mSlideshowListener;

    public VideosListSlideshowRecyclerAdapter(Context context, String sectionId, CommonListSlideshowCell.OnSlideshowClickListener slideshowListener) {
        super(context, sectionId);

        mSlideshowListener = slideshowListener;
    }

    @Override
    public void addListData(List<GBVideo> items, boolean append) {

        final List<GBRecyclerViewIndicator> indicators = new ArrayList<>();

        final List<GBVideo> slideshowVideos = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {

            // With 5 videos, indexes 0 to 2 go to the slideshow and 3 and 4 get their own cells;
            // with 2 videos both go to the slideshow.
            if (i < getCountSlideShow(items)) {
                slideshowVideos.add(items.get(i));
            } else {
                indicators.add(new VideoListSlideshowCell2Indicator(items.get(i)));
            }
        }

        // Inserted at position 0 in every call, even when the list is empty, so each appended
        // batch also starts with its own slideshow cell.
        indicators.add(0, new VideoListSlideshowCell1Indicator(slideshowVideos, mSlideshowListener));

        addGBListIndicators(indicators, append);
    }

    public int getCountSlideShow(List<GBVideo> items) {
        return Math.min(items.size(), SLIDESHOW_NUMBER_ITEMS);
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
