/*
 * Binds a highlight item to a WCommonHighlightStaticGridCell that shows the title and description
 * from its UI parameters over a background bitmap looked up from settings. initCell styles the
 * cell once, and refreshCell pads the content according to howManyTimes and the span width, then
 * sizes the background image by span width: exactly 1f gives a height of half the screen width,
 * any other span WRAP_CONTENT with square sizing enabled.
 */
package com.obvizo.v2.core.widgets.common.indicators;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WCommonHighlightStaticGridCell;

public class GBWidgetCommonHighlightStaticGridIndicator extends WidgetBaseIndicator {

    public GBWidgetCommonHighlightStaticGridIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WCommonHighlightStaticGridCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParams) {
        WCommonHighlightStaticGridCell hilightCell = (WCommonHighlightStaticGridCell) holder.itemView;
        hilightCell.initUI((WidgetCommonBaseUIParameters) uiParams);
    }

    @Override
    public WCommonHighlightStaticGridCell.WHighlightStaticGridUIParameters getUIParameters(String sectionId) {
        return new WCommonHighlightStaticGridCell.WHighlightStaticGridUIParameters().generateWidgetParameters(sectionId, getObjectData().getWidgetId());
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParams, int position, int howManyTimes) {
        super.refreshCell(holder, adapter, uiParams, position, howManyTimes);
        WCommonHighlightStaticGridCell stickyCell = (WCommonHighlightStaticGridCell) holder.itemView;
        // The cast assumes uiParams was produced by this indicator's getUIParameters.
        WCommonHighlightStaticGridCell.WHighlightStaticGridUIParameters params = (WCommonHighlightStaticGridCell.WHighlightStaticGridUIParameters) uiParams;
        Resources resources = stickyCell.getResources();
        int sideMargin = resources.getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_sides);
        // Bottom padding is added only when the item shows no bottom border; otherwise it stays 0.
        int bottomMargin = 0;
        if(!getObjectData().showBorderBottom())
            bottomMargin = resources.getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_bottom);

        stickyCell.getViewTextTitle().setText(params.mTitle);
        stickyCell.getViewTextSubtitle().setText(params.mDescription);
        Bitmap cellBgs = DataManager.instance().getSettingsBitmap(params.mCellBackgroundImage);
        stickyCell.getViewImageBackground().setImageBitmap(cellBgs);

        //setting side padding according to the item position
        if (howManyTimes == 0) {
            // For a span of 0.5 and a sideMargin of 16 px, howManyTimes 0 gives padding (0, 0, 16,
            // bottom) and any other value gives (16, 0, 0, bottom), leaving a gap between
            // neighbouring cells; a full-width span with howManyTimes 0 gets no side padding.
            int padding = (getObjectData().getSpanWidth() == 1f) ? 0 : sideMargin;
            stickyCell.getWidgetContent().setPadding(0, 0, padding, bottomMargin);
        } else {
            stickyCell.getWidgetContent().setPadding(sideMargin, 0, 0, bottomMargin);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) stickyCell.getViewImageBackground().getLayoutParams();

        int screenWidth = UiUtils.getScreenWidth(GBApplication.getAppContext());

        if(getObjectData().getSpanWidth() == 1f) {
            stickyCell.getViewImageBackground().setSquareSizeEnabled(false);
            // With a 1080 px wide screen the height becomes 540; layout params are reassigned only
            // when the height actually changes, since a recycled view may already carry it.
            if(layoutParams.height != screenWidth/2) {
                layoutParams.height = screenWidth/2;
                stickyCell.getViewImageBackground().setLayoutParams(layoutParams);
            }
        } else{
            // Square sizing and WRAP_CONTENT are applied together, and only when the height is not
            // already WRAP_CONTENT, as when this recycled view was last bound at full width.
            if(layoutParams.height != RelativeLayout.LayoutParams.WRAP_CONTENT) {
                stickyCell.getViewImageBackground().setSquareSizeEnabled(true);
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                stickyCell.getViewImageBackground().setLayoutParams(layoutParams);
            }
        }

        manageMargins(stickyCell, uiParams, howManyTimes, 2, false);
    }
}
