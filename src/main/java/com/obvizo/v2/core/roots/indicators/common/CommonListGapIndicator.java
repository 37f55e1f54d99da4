/*
 * A fixed-height spacer row for a recycler menu list: it creates a blank full-width View of the
 * height given at construction and reapplies that height on each refresh. It carries no element
 * and no mode, is not clickable, and its cells are not reused.
 */
package com.obvizo.v2.core.roots.indicators.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

/**
 * An empty space of a fixed height between two groups of a menu list; it holds no element.
 */
public class CommonListGapIndicator extends GBBaseBrowsingElementIndicator<View, GBBaseBrowsingElementItem, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters> {

    /**
     * Set once in the constructor and used both when creating and when refreshing the cell.
     */
    private final int mHeight;

    /**
     * @param height the height of the gap, in pixels
     */
    public CommonListGapIndicator(int height) {
        // No element data and no browsing mode.
        super(null, null);
        mHeight = height;
        // Not clickable, since there is no element behind the gap.
        setClickable(false);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        View view = new View(context);
        // MATCH_PARENT spans the list's width, while the height is the given pixel value.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
        return view;
    }

    @Override
    public void initCell(GBRecyclerViewHolder<View> holder, AbsBrowsingIndicatorUIParameters params) {
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<View> holder, GBBaseRecyclerAdapter adapter, AbsBrowsingIndicatorUIParameters params, int position, int payloadType) {
        ViewGroup.LayoutParams layoutParams = holder.getView().getLayoutParams();
        // Updates only when the height differs, which avoids a needless layout pass; a view
        // without layout params is skipped.
        if (layoutParams != null && layoutParams.height != mHeight) {
            layoutParams.height = mHeight;
            holder.getView().setLayoutParams(layoutParams);
        }
    }

    @Override
    public AbsBrowsingIndicatorUIParameters getUIParameters(BrowsingSettings.GBBrowsingModeType gbBrowsingModeType) {
        // There are no settings to read, so an empty parameter object is enough.
        return new AbsBrowsingIndicatorUIParameters() {
        };
    }

    @Override
    public String getUIParamsId() {
        // The class name serves as the id, so every gap shares the same parameter id.
        return getClass().getName();
    }

    @Override
    public boolean isViewAllowedReuse() {
        // Each gap keeps its own height
        return false;
    }
}
