/*
 * Turns each recent search text into a RecentSearchRecyclerIndicator sharing the cell parameters
 * given at construction, and hands the indicators to the base adapter, which shows them in a
 * single-column linear list.
 */
package com.obvizo.v2.core.searchv4.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.searchv4.indicators.RecentSearchRecyclerIndicator;
import com.obvizo.v2.core.searchv4.views.RecentSearchCellView;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent searches of a search section, one row per search text.
 */
public class RecentSearchsRecyclerAdapter extends GBBaseRecyclerAdapter<String> {

    /**
     * This one parameters object is passed to the indicator of every row.
     */
    private final RecentSearchCellView.SearchCellUIParams mCellUIParams;

    public RecentSearchsRecyclerAdapter(Context context, String sectionId, RecentSearchCellView.SearchCellUIParams cellUIParams) {
        super(context, sectionId);
        mCellUIParams = cellUIParams;
    }

    @Override
    public void addListData(List<String> searches, boolean clear) {
        // The clear flag is passed unchanged to addGBListIndicators. An empty list adds no rows,
        // and a null list throws a NullPointerException in the loop.
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        for (String search : searches) {
            indicators.add(new RecentSearchRecyclerIndicator(search, mCellUIParams));
        }
        addGBListIndicators(indicators, clear);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        // One column, to match the linear layout above.
        return 1;
    }
}
