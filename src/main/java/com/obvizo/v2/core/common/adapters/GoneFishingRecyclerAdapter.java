/*
 * Shows a section whose service is off as a single "gone fishing" cell. The constructor registers
 * one indicator, a private class created only here, and never adds list data. The layout is linear
 * with a single column. When the cell is refreshed, it reads the adapter's section id to apply
 * that section's list background colour.
 */
package com.obvizo.v2.core.common.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.data.Settings;

import java.util.Collections;
import java.util.List;

/**
 * List of a section whose service is switched off: one "gone fishing" cell filling the screen.
 */
public class GoneFishingRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

    public GoneFishingRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
        // The only indicator the adapter ever gets, so every row it shows is a GoneFishingCell.
        addGBListIndicators(Collections.singletonList(new GoneFishingIndicator()), true);
    }

    /**
     * The content is always the single cell: the data is ignored.
     */
    @Override
    public void addListData(List<Object> items, boolean clear) {
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        // Along with the linear layout above, one column makes the cell take the full width.
        return 1;
    }

    private static class GoneFishingIndicator extends GBRecyclerViewIndicator<GoneFishingCell, Object, BaseUIParameters> {

        @Override
        public GoneFishingCell getViewCell(Context context, ViewGroup parent) {
            return new GoneFishingCell(context);
        }

        @Override
        public void initCell(GBRecyclerViewHolder<GoneFishingCell> holder, BaseUIParameters uiParams) {
        }

        @Override
        public void refreshCell(GBRecyclerViewHolder<GoneFishingCell> holder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParams, int position, int column) {
            // The cast holds because this private indicator is created only by
            // GoneFishingRecyclerAdapter's constructor.
            String sectionId = ((GoneFishingRecyclerAdapter) adapter).mSectionId;
            holder.getView().initUI(holder.getView().getContext(), Settings.getGbsettingsSectionsListbackgroundcolor(sectionId), 0, sectionId);
        }

        @Override
        public BaseUIParameters getUIParameters(String sectionId) {
            return new BaseUIParameters();
        }
    }
}
