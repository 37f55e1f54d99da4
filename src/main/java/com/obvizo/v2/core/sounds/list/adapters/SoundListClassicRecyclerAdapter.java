/*
 * Wraps each sound in a classic row indicator, one per item in input order, and lays them out in a
 * single-column linear list.
 */
package com.obvizo.v2.core.sounds.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.sounds.list.indicators.SoundListClassicIndicator;

import java.util.ArrayList;
import java.util.List;

public class SoundListClassicRecyclerAdapter extends GBBaseRecyclerAdapter<GBSound> {

    public SoundListClassicRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public void addListData(List<GBSound> list, boolean isAddData) {
        List<GBRecyclerViewIndicator> gbItemsList = new ArrayList<>();
        for (GBSound obj: list) {
            // Rows match list positions one to one, so the classic fragment can pass a clicked
            // position straight to the detail screen.
            gbItemsList.add(new SoundListClassicIndicator(obj));

        }
        addGBListIndicators(gbItemsList, isAddData);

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
