package com.obvizo.v2.core.roots.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

import java.util.List;

/**
 * List of the slate menu: one row per indicator, in the order given.
 */
public class SlateMenuRecyclerAdapter extends GBBaseRecyclerAdapter<GBBaseBrowsingElementIndicator> {

    public SlateMenuRecyclerAdapter(Context context, GBBaseAdapterConfigs adapterConfigs, String sectionId) {
        super(context, adapterConfigs, sectionId);
    }

    @Override
    public void addListData(List<GBBaseBrowsingElementIndicator> indicators, boolean clear) {
        addGBListIndicators(indicators, clear);
    }

    /**
     * The indicator itself identifies its row, so rows keep their views across refreshes.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(getGBRecycleViewIndicator(position));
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
