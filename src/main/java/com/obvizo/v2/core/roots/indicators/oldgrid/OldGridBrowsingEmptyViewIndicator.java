/*
 * A filler cell for the old grid mode: a blank View with no element data that is not clickable.
 * Its bind steps do nothing, and it uses an empty parameter set.
 */
package com.obvizo.v2.core.roots.indicators.oldgrid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

/**
 * The empty cell that fills the last page of the old grid after its last element.
 */
public class OldGridBrowsingEmptyViewIndicator extends GBBaseBrowsingElementIndicator<View, GBBaseBrowsingElementItem, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters> {

    public OldGridBrowsingEmptyViewIndicator() {
        // The element is null, and the mode is always old grid regardless of the caller.
        super(null, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID);
        setClickable(false);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        // No layout params are set here, so the list's layout decides the cell's size.
        return new View(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<View> holder, AbsBrowsingIndicatorUIParameters params) {
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<View> holder, GBBaseRecyclerAdapter adapter, AbsBrowsingIndicatorUIParameters params, int position, int payloadType) {
    }

    @Override
    public AbsBrowsingIndicatorUIParameters getUIParameters(BrowsingSettings.GBBrowsingModeType gbBrowsingModeType) {
        return new AbsBrowsingIndicatorUIParameters() {
        };
    }

    @Override
    public String getUIParamsId() {
        // Every empty cell shares the same parameter id.
        return getClass().getName();
    }
}
