/*
 * Turns bookmarked items into classic list indicators and passes them to the base adapter. The
 * base adapter shows them with a linear layout manager in a single column. Objects that are not
 * GBItem get no cell.
 */
package com.obvizo.v2.core.bookmarks.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.bookmarks.indicators.BookmarkListClassicIndicator;
import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the bookmarked items, one classic cell per row, whatever their kind (article, video,
 * sound, photo, event, place).
 */
public class BookmarkListClassicRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

    /**
     * This constructor takes no adapter configs, unlike the minimal articles adapter.
     */
    public BookmarkListClassicRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public void addListData(List<Object> items, boolean clear) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        for (Object o : items) {
            if (o instanceof GBItem) {
                indicators.add(new BookmarkListClassicIndicator((GBItem) o));
            }
        }
        addGBListIndicators(indicators, clear);
    }

    /**
     * A linear manager with one column gives one bookmark per row.
     */
    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }
}
