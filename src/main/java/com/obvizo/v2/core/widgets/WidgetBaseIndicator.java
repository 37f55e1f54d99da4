/*
 * Turns a GBWidgetItem into a recycler indicator. The constructor copies the item's span width,
 * rank, group child position and widget id into the indicator, and builds a UI-parameter key from
 * the view type plus the widget id. Refresh attaches the item's click listener and navbar rule,
 * and post-refresh tells dynamic cells to reload their data. Subclasses use the margin, border and
 * corner helpers, which cast the parameters to WidgetCommonBaseUIParameters, so a different
 * parameter type makes them throw ClassCastException.
 */
package com.obvizo.v2.core.widgets;

import android.view.View;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.common.interfaces.IWidgetDynamicCell;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;

public abstract class WidgetBaseIndicator extends GBRecyclerViewIndicator<View, Object, CommonListCellBaseUIParameters> {
    protected GBWidgetItem widgetItem;
    protected String uiParamId;

    public WidgetBaseIndicator(GBWidgetItem iWidgetItem) {
        super();
        this.widgetItem = iWidgetItem;
        setViewWidth(iWidgetItem.getSpanWidth());
        // The key joins the int view type and the widget id as text, so view type 3 with widget id
        // "w1" gives "3w1".
        this.uiParamId = getViewType() + iWidgetItem.getWidgetId();
        setRankPositionList(iWidgetItem.getWidgetRankPosition());
        setRankChildListPosition(iWidgetItem.getWidgetGroupChildPosition());
        setGroupId(iWidgetItem.getWidgetId());
    }

    @Override
    public String getUIParamsId() {
        return uiParamId;
    }

    @Override
    public void setViewType(int iViewType) {
        super.setViewType(iViewType);
        // Rebuilds the key so it follows the new view type; otherwise getUIParamsId would keep
        // returning the key built from the old type.
        this.uiParamId = getViewType() + widgetItem.getWidgetId();
    }

    @Override
    public GBWidgetItem getObjectData() {
        return widgetItem;
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder iViewHolder, GBBaseRecyclerAdapter iAdapter, CommonListCellBaseUIParameters iUIParameters, int iPosition, int iIndicatorNumberPerRow) {
        // Set on every refresh so a recycled view holder takes this item's listener instead of the
        // one from the item it showed before.
        iViewHolder.itemView.setOnClickListener(widgetItem.getClickListener());
        if(iViewHolder.itemView instanceof WidgetUnderNavbarCommonCell)
            ((WidgetUnderNavbarCommonCell) iViewHolder.itemView).initNavbarRules(getObjectData().shouldBeginUnderNavbar());
    }


    @Override
    public void onPostRefreshCell(GBRecyclerViewHolder iViewHolder, GBBaseRecyclerAdapter iAdapter, CommonListCellBaseUIParameters iUIParameters, int iPosition, int iIndicatorNumberPerRow) {
        super.onPostRefreshCell(iViewHolder, iAdapter, iUIParameters, iPosition, iIndicatorNumberPerRow);
        // The super call runs first, so dynamic cells reload only after the base post-refresh work
        // is done.
        if(iViewHolder.getView() instanceof IWidgetDynamicCell) {
            ((IWidgetDynamicCell) iViewHolder.getView()).notifyDataSetChanged();
        }
    }

    protected boolean showLeftBorder(WidgetCommonBaseUIParameters uiParameters, int itemRank, int widgetSize) {
        // Shown whenever a left margin exists; rank and size are passed so subclasses can override
        // this per item.
        return uiParameters.mMarginLeft != 0;
    }

    protected boolean showRightBorder(WidgetCommonBaseUIParameters uiParameters, int itemRank, int widgetSize) {
        return uiParameters.mMarginRight != 0;
    }

    protected void manageMargins(WidgetCommonCell cell, CommonListCellBaseUIParameters iUIParameters) {
        // Treats the cell as the only item, rank 0 of size 1, so it is both first and last and
        // gets both side margins.
        manageMargins(cell, iUIParameters, 0, 1);
    }

    protected void manageMargins(WidgetCommonCell cell, CommonListCellBaseUIParameters iUIParameters, int itemRank, int widgetSize) {
        manageMargins(cell, iUIParameters, itemRank, widgetSize, false);
    }

    protected void manageMargins(WidgetCommonCell cell, CommonListCellBaseUIParameters iUIParameters, int itemRank, int widgetSize, boolean ignoreCellMargins) {
        WidgetCommonBaseUIParameters uiParameters = (WidgetCommonBaseUIParameters) iUIParameters;
        int top = widgetItem.shoudlApplyMarginTop() ? uiParameters.mMarginTop : 0;
        int bottom = widgetItem.shouldApplyMarginBottom() ? uiParameters.mMarginBottom : 0;

        // A full-width item gets both side margins. For narrower items only the first gets the
        // left margin and only the last gets the right one: with three items of width 1/3, rank 0
        // gets the left, rank 2 the right (2 + 1 == 3), and rank 1 neither. ignoreCellMargins
        // zeroes both sides but keeps top and bottom.
        if (getObjectData().getSpanWidth() == 1) {
            cell.setWidgetMargins(!ignoreCellMargins ? uiParameters.mMarginLeft : 0, top, !ignoreCellMargins ? uiParameters.mMarginRight : 0, bottom);
        } else {
            int left = (itemRank == 0 && !ignoreCellMargins) ? uiParameters.mMarginLeft : 0;
            int right = ((itemRank + 1 == widgetSize) && !ignoreCellMargins) ? uiParameters.mMarginRight : 0;
            cell.setWidgetMargins(left, top, right, bottom);
        }
    }

    protected void manageBorders(WidgetCommonCell cell, CommonListCellBaseUIParameters iUIParameters) {
        manageBorders(cell, iUIParameters, 0, 1);
    }

    protected void manageBorders(WidgetCommonCell cell, CommonListCellBaseUIParameters iUIParameters, int itemRank, int widgetSize) {
        WidgetCommonBaseUIParameters uiParameters = (WidgetCommonBaseUIParameters) iUIParameters;
        // Top and bottom borders come from the item's flags, while left and right come from the
        // overridable rules above.
        cell.showBorders(showLeftBorder(uiParameters, itemRank, widgetSize), widgetItem.showBorderTop(), showRightBorder(uiParameters, itemRank, widgetSize), widgetItem.showBorderBottom());
    }

    protected void manageWidgetCorners(WidgetCommonCell cell, CommonListCellBaseUIParameters iUIParameters) {
        WidgetCommonBaseUIParameters uiParameters = (WidgetCommonBaseUIParameters) iUIParameters;
        cell.manageWidgetCorners(uiParameters.mBackgroundShape,
                widgetItem.shouldApplyLeftCorners(),
                widgetItem.shouldApplyTopCorners(),
                widgetItem.shouldApplyRightCorners(),
                widgetItem.shouldApplyBottomCorners());
    }
}
