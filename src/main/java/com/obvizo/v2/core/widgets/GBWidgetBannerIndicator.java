/*
 * Drives a banner widget that shows a horizontal, swipeable list of child widgets inside a single
 * cell. initCell runs first: it builds a horizontal adapter for this widget, attaches it to the
 * cell's recycler view, and applies right-to-left order, the swipe effect, the pager indicator,
 * the indicator margin and the background according to the GBWidgetBannerItem. refreshCell uses
 * that adapter and loads the child items only when the adapter's current widget id differs from
 * this widget's id; margins and corners are applied on every refresh. getObjectData narrows the
 * shared item data to GBWidgetBannerItem.
 */
package com.obvizo.v2.core.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;

public class GBWidgetBannerIndicator extends WidgetBaseIndicator {

    /**
     * Created in initCell and read in refreshCell, so refreshCell needs initCell to have run on
     * this instance first.
     */
    private WidgetBannerRecyclerViewAdapter adapter;

    public GBWidgetBannerIndicator(GBWidgetItem item) {
        super(item);
    }

    @Override
    public boolean isViewAllowedReuse() {
        return false;
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WidgetBannerCell(context);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int position, int viewType) {
        super.refreshCell(holder, adapter, parameters, position, viewType);

        final WidgetBannerCell cell = (WidgetBannerCell) holder.itemView;

        // The case-insensitive id check makes the setup below run once per widget id: after the
        // adapter records this widget's id, later refreshes skip the height, data and scroll
        // setup.
        if (!this.adapter.getCurrentWidgetId().equalsIgnoreCase(widgetItem.getWidgetId())) {
            this.adapter.setCurrentWidgetId(widgetItem.getWidgetId());

            // The recycler view's height is fixed to the configured widget height before the items
            // are added.
            initRecyclerViewChildHeight (cell.mRecyclerView);

            this.adapter.addListData(getObjectData().getWidgetItemsList(), true);

            // Starts at the item's initial position. For a carousel list grown from 3 items to
            // 1536 this is 768, the middle, so there are items to swipe to on both sides.
            cell.mRecyclerView.getLayoutManager().scrollToPosition(getObjectData().getInitialItemPositionSelection());

            //Auto scroll, if the pager swipe effect is enable
            if ((cell.mRecyclerView.getSwipeHorizontalEffect() == GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT ||
                    cell.mRecyclerView.getSwipeHorizontalEffect() == GBRecyclerView.SwipeHorizontalEffect.CAROUSEL_PAGER_EFFECT) &&
                    cell.mRecyclerView.getLayoutManager() instanceof LinearLayoutManager &&
                    ((LinearLayoutManager) cell.mRecyclerView.getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL) {

                // Only pager or carousel pager effects on a horizontal LinearLayoutManager get
                // this: a fling with horizontal velocity 1 and no vertical velocity, posted to run
                // 100 ms later on the recycler view's message queue, after the scroll request
                // above.
                cell.mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cell.mRecyclerView.fling(1, 0);
                    }
                }, 100);
            }

        }

        // Margins are recomputed on every refresh, outside the id check, using the item's
        // vertical-only flag.
        manageMargins(cell, parameters, 0, 1, getObjectData().getOnlyVerticalMargin());

        manageWidgetCorners (cell, parameters);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
        // The parameters must be the WidgetBannerCellUIParameters built by getUIParameters; any
        // other type makes this cast throw a ClassCastException.
        WidgetBannerCell.WidgetBannerCellUIParameters parameters = (WidgetBannerCell.WidgetBannerCellUIParameters) uiParameters;
        WidgetBannerCell cell = (WidgetBannerCell) holder.itemView;
        cell.initUI((WidgetCommonBaseUIParameters) uiParameters);

        GBBaseAdapterConfigs mAdapterConfigs = new GBBaseAdapterConfigs.Builder()
                .setLayoutManagerOrientation(RecyclerView.HORIZONTAL)
                .build();

        // A new adapter is created each time initCell runs, replacing the earlier one in the
        // field, and it is tied to this widget's id.
        adapter = new WidgetBannerRecyclerViewAdapter(cell.getContext(), mAdapterConfigs, widgetItem.getWidgetId());
        cell.mRecyclerView.setGBAdapter(adapter);

        // Right-to-left reverses the item order, but only when the layout manager is a
        // LinearLayoutManager.
        if (uiParameters.mIsRtl && cell.mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) cell.mRecyclerView.getLayoutManager();
            layoutManager.setReverseLayout(true);
        }

        // Set the desired swipe behaviors.
        cell.getRecyclerView().setSwipeHorizontalEffect(getObjectData().getSwipeHorizontalEffect());

        //Enable the pager indicator
        if (getObjectData().isDisplayPagerIndicator()) {
            cell.enablePagerIndicator(parameters);
        } else {
            cell.disablePagerIndicator();
        }

        // The indicator's bottom margin is either the section's bottom margin or zero.
        if (getObjectData().isApplyIndicatorBottomMargin()) {
            cell.setPagerBottomMargin(uiParameters.mMarginBottom);
        } else {
            cell.setPagerBottomMargin(0);
        }

        // The content background becomes transparent only when the item turns the widget
        // background off; otherwise it stays as initUI set it.
        if (!getObjectData().getShouldApplyWidgetBackgroundColor()) {
            cell.getWidgetContent().setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public WidgetBannerCell.WidgetBannerCellUIParameters getUIParameters(String sectionId) {
        WidgetBannerCell.WidgetBannerCellUIParameters parameters = new WidgetBannerCell.WidgetBannerCellUIParameters();
        return parameters.generateWidgetParameters(sectionId, this.widgetItem.getWidgetId());
    }

    @Override
    public GBWidgetBannerItem getObjectData() {
        return (GBWidgetBannerItem) super.getObjectData();
    }

    /*
     * Sets the recycler view height to the configured widget height.
     * */
    private void initRecyclerViewChildHeight(View recyclerView) {
        // An item left at its default height of 0 gives the recycler view zero height.
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        layoutParams.height = getObjectData().getWidgetHeight();
        recyclerView.setLayoutParams(layoutParams);
    }
}
