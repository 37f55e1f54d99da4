/*
 * Binds a widget header item to a WHeaderCell in a recycler list: getViewCell creates the cell,
 * initCell styles it once from the header UI parameters that getUIParameters builds for the
 * section and widget id, and refreshCell fills the title and applies borders and margins on every
 * bind. getObjectData casts the wrapped item, so this indicator must wrap a GBWidgetHeader or the
 * cast throws.
 */
package com.obvizo.v2.core.widgets.common.header.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.header.WidgetHeaderUIParameters;
import com.obvizo.v2.core.widgets.common.header.data.GBWidgetHeader;
import com.obvizo.v2.core.widgets.common.header.views.WHeaderCell;

public class GBWidgetHeaderListIndicator extends WidgetBaseIndicator {


    public GBWidgetHeaderListIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WHeaderCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParams) {
        WHeaderCell headerCell = (WHeaderCell) holder.itemView;
        // The cast holds only when uiParams comes from getUIParameters, which returns
        // WidgetHeaderUIParameters.
        headerCell.initUI((WidgetCommonBaseUIParameters)uiParams);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
        return new WidgetHeaderUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
    }

    @Override
    public GBWidgetHeader getObjectData() {
        return (GBWidgetHeader) widgetItem;
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParams, int position, int howManyTimes) {
        super.refreshCell(holder, adapter, uiParams, position, howManyTimes);
        WHeaderCell headerCell = (WHeaderCell) holder.itemView;

        headerCell.mTitle.setText(getObjectData().getTitle());
        manageBorders(headerCell, uiParams);
        manageMargins(headerCell, uiParams, 0, 1, getObjectData().isOnlyVerticalMargins());

        // Side borders are hidden after manageBorders has run, so for vertical-only items hiding
        // them is the last border change applied to the cell.
        if(getObjectData().isOnlyVerticalMargins()){
            ((WHeaderCell) holder.getView()).hideSideBorders();
        }
    }
}
