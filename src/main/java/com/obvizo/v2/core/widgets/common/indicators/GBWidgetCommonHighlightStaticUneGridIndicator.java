/*
 * Binds a highlight item to a WCommonHighlightStaticUneGridCell: initCell styles the cell once
 * from its UI parameters, and refreshCell fills the title and description, loads the background
 * bitmap named in the parameters from DataManager's settings bitmaps, and adds bottom padding.
 * Unlike the grid variant it sets no side padding and leaves the background image size alone, so
 * only the howManyTimes value passed on to manageMargins varies with position.
 */
package com.obvizo.v2.core.widgets.common.indicators;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WCommonHighlightStaticUneGridCell;

public class GBWidgetCommonHighlightStaticUneGridIndicator extends WidgetBaseIndicator {
    public GBWidgetCommonHighlightStaticUneGridIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WCommonHighlightStaticUneGridCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParams) {
        WCommonHighlightStaticUneGridCell stickyCell = (WCommonHighlightStaticUneGridCell) holder.itemView;
        stickyCell.initUI((WidgetCommonBaseUIParameters) uiParams);
    }

    @Override
    public WCommonHighlightStaticUneGridCell.WCommonHighlightStaticUneGridUIParameters getUIParameters(String sectionId) {
        // The widget id comes from the item returned by getObjectData, and the returned type is
        // the one refreshCell later casts uiParams back to.
        return new WCommonHighlightStaticUneGridCell.WCommonHighlightStaticUneGridUIParameters().generateWidgetParameters(sectionId, getObjectData().getWidgetId());
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParams, int position, int howManyTimes) {
        super.refreshCell(holder, adapter, uiParams, position, howManyTimes);
        WCommonHighlightStaticUneGridCell stickyCell = (WCommonHighlightStaticUneGridCell) holder.itemView;
        WCommonHighlightStaticUneGridCell.WCommonHighlightStaticUneGridUIParameters params = (WCommonHighlightStaticUneGridCell.WCommonHighlightStaticUneGridUIParameters) uiParams;
        Resources resources = stickyCell.getResources();

        int bottomMargin = 0;
        // A bottom border and bottom padding are exclusive: padding from
        // widget_common_highlight_cell_margin_bottom is used only when showBorderBottom is false.
        if(!getObjectData().showBorderBottom())
            bottomMargin = resources.getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_bottom);

        stickyCell.getViewTextTitle().setText(params.mTitle);
        stickyCell.getViewTextSubtitle().setText(params.mDescription);
        Bitmap cellBgs = DataManager.instance().getSettingsBitmap(params.mCellBackgroundImage);
        stickyCell.getViewImageBackground().setImageBitmap(cellBgs);

        // Left, top and right padding are reset to 0 on every bind, so a recycled cell keeps none
        // from an earlier binding.
        stickyCell.getWidgetContent().setPadding(0, 0, 0, bottomMargin);

        manageMargins(stickyCell, uiParams, howManyTimes, 2, false);
    }

}
