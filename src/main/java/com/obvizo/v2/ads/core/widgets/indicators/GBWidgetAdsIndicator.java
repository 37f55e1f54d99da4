/*
 * Shows the ad view of an ads widget item in a list cell. getViewCell makes an empty FrameLayout
 * that is full width and wraps its content, and initCell paints it with the widget background
 * colour. refreshCell moves the item's ad view into that cell, taking it from any earlier parent,
 * and centres it horizontally at its own size. The UI parameters come from the display mode and
 * the item's widget id.
 */
package com.obvizo.v2.ads.core.widgets.indicators;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.ads.core.widgets.data.GBWidgetAds;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;

/**
 * Indicator of an ads widget: the ad view of its item, centred in the width of the list.
 */
public class GBWidgetAdsIndicator extends WidgetBaseIndicator {

    public GBWidgetAdsIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public View getViewCell(Context context, ViewGroup viewGroup) {
        FrameLayout container = new FrameLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return container;
    }

    @Override
    public void initCell(GBRecyclerViewHolder<View> holder, CommonListCellBaseUIParameters params) {
        // The cast holds for the parameters built by getUIParameters below, which are
        // WidgetCommonBaseUIParameters.
        holder.getView().setBackgroundColor(((WidgetCommonBaseUIParameters) params).mWidgetBackgroundColor);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int type) {
        super.refreshCell(holder, adapter, params, position, type);
        FrameLayout container = (FrameLayout) holder.itemView;
        View adView = ((GBWidgetAds) getObjectData()).getAdView();
        // Nothing is done without an ad view, or when it already sits in this cell, so a repeated
        // refresh does not detach it and add it again.
        if (adView == null || adView.getParent() == container) {
            return;
        }
        // An ad view has one parent: it leaves the cell that showed it before
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        // Drops whatever the cell held before, such as the ad view of another item.
        container.removeAllViews();
        ViewGroup.LayoutParams adParams = adView.getLayoutParams();
        // Keeps the ad's own size when it has layout parameters and otherwise wraps it; for
        // example, a 320 by 50 ad stays 320 by 50, centred in the full-width cell.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                adParams != null ? adParams.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                adParams != null ? adParams.height : ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL);
        container.addView(adView, layoutParams);
    }

    @Override
    public boolean isViewAllowedReuse() {
        return false;
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String displayMode) {
        return new WidgetCommonBaseUIParameters().generateWidgetParameters(displayMode, getObjectData().getWidgetId());
    }
}
