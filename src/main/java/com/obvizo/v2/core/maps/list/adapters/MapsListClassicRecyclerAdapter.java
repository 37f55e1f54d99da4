/*
 * Turns a mixed list of objects into recycler cells. addListData keeps only the GBMaps entries,
 * wraps each one in a MapsListClassicCellIndicator and hands the batch to the base adapter. The
 * layout is fixed to a linear list of one column.
 */
package com.obvizo.v2.core.maps.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.maps.list.indicators.MapsListClassicCellIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * List of places with the classic cell, one per row. Objects that are not places get no cell.
 */
public class MapsListClassicRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

    public MapsListClassicRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public void addListData(List<Object> items, boolean clear) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        for (Object o : items) {
            if (o instanceof GBMaps) {
                indicators.add(new MapsListClassicCellIndicator((GBMaps) o));
            }
        }
        // The clear flag passes through unchanged, so an input without any place still reaches the
        // base adapter, as an empty batch.
        addGBListIndicators(indicators, clear);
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
