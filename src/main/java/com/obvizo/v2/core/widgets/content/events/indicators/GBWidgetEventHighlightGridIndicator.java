/*
 * Binds one event to a highlight grid cell that can be laid out in two forms chosen when the
 * indicator is built. After the framework builds and initialises the cell from the widget's UI
 * parameters, refreshCell fills the title, date, time and background image, then applies padding,
 * content alignment and image sizing according to the grid type and the cell's index. The two grid
 * types differ in the thumbnail size they load, in side padding and in image height. Margins are
 * finished through the inherited manageMargins after the image is sized.
 */
package com.obvizo.v2.core.widgets.content.events.indicators;

import android.content.Context;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.core.widgets.content.events.views.WEventHighlightGridCell;
import com.obvizo.v2.data.SettingsConstants;

/**
 *
 * The indicator/adapter linked with the {@link WEventHighlightGridCell} view.
 *
 */
public class GBWidgetEventHighlightGridIndicator extends WidgetEventBaseIndicator {

    /**
     * The two grid types choose which thumbnail size is loaded, how side padding is split and
     * whether the image is kept square.
     */
    public enum EventHighlightGridType {
        GRID_CELL,
        UNEGRID_CELL
    }

    /**
     * Fixed by the constructor and read on every refresh; a null value would fail in the enum
     * switch.
     */
    private EventHighlightGridType gridType;

    public GBWidgetEventHighlightGridIndicator(GBWidgetItem widgetItem, EventHighlightGridType gridType) {
        super(widgetItem);

        this.gridType = gridType;
    }

    /**
     * The parameters are keyed by the global widget key and this event's widget id.
     */
    @Override
    public WEventHighlightGridCell.WEventHighlightGridUIParameters getUIParameters(String widgetGlobalKey) {
        return new WEventHighlightGridCell.WEventHighlightGridUIParameters().generateWidgetParameters(widgetGlobalKey, getObjectData().getWidgetId());
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WEventHighlightGridCell(context);
    }

    /**
     * The view must be the cell from getViewCell; the parameters are cast only to the common
     * widget type here.
     */
    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters parameters) {
        ((WEventHighlightGridCell)viewHolder.itemView).initUI((WidgetCommonBaseUIParameters)parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int position, int index) {
        super.refreshCell(holder, adapter, parameters, position, index);

        WEventHighlightGridCell cell = (WEventHighlightGridCell) holder.itemView;
        WEventHighlightGridCell.WEventHighlightGridUIParameters cellparameters = (WEventHighlightGridCell.WEventHighlightGridUIParameters)parameters;


        // The title is configured without the non-empty check the banner indicators use, so this
        // cell always sets its title view.
        if (getObjectData().getGbEvent().isAvailableForSubscription()){
            // Subscription events use mTitleFont when its size is positive, otherwise 20; for
            // example, 0 gives 20.
            int fontFize = cellparameters.mTitleFont.getSize()>0?cellparameters.mTitleFont.getSize():20;
            cell.getItemTitleView().configurePremiumItem(fontFize,new SpannableString(getObjectData().getGbEvent().getTitle()).toString());
        }else{
            cell.getItemTitleView().configurePremiumItem(new SpannableString(getObjectData().getGbEvent().getTitle()).toString());
        }


        // The flag is true only for the HOUR bullet display on an all-day event; the date parts
        // are inherited fields.
        cell.setDateText(dayEvent, monthEvent, timeText, mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR && getObjectData().getGbEvent().isAllDay());

        // The subtitle view carries eventTime and is hidden when that value is empty.
        if (Utils.isStringNonNull(eventTime)){
            cell.getViewTextSubtitle().setVisibility(View.VISIBLE);
            cell.getViewTextSubtitle().setText(eventTime);
        }else{
            cell.getViewTextSubtitle().setVisibility(View.GONE);
        }

        // GRID_CELL loads the medium thumbnail; every other type loads the extra-large one for its
        // wider image.
        GBImageLoader.Companion.init().
                url(this.gridType==EventHighlightGridType.GRID_CELL?getObjectData().getGbEvent().getMediumThumbnailByDensity():getObjectData().getGbEvent().getXLargeThumbnailByDensity()).
                displayInto(cell.getViewImageBackground()).
                defaultBitmap(cellparameters.mDefaultBitmap).
                useCache().addImagePlugin(new FadeDisplayImagePlugin()).
                loadImage();

        int bottomMargin = 0;

        // Bottom padding is added only when the widget hides its bottom border; otherwise it stays
        // 0.
        if(!getObjectData().showBorderBottom()){
            bottomMargin = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_bottom);
        }

        if (this.gridType==EventHighlightGridType.GRID_CELL){
            int internalMargin = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_sides);
            // In GRID_CELL, index 0 gets padding only on its right and every other index only on
            // its left, so two neighbours each give up internalMargin toward the gap between them.
            // The last parameter here is named index, not listSize as in the banner indicators.
            if(index==0){
                cell.getWidgetContent().setPadding(0, 0, internalMargin, bottomMargin);
            }else{
                cell.getWidgetContent().setPadding(internalMargin, 0, 0, bottomMargin);
            }
        }else{
            cell.getWidgetContent().setPadding(0, 0, 0, bottomMargin);
        }

        cell.getViewLinearContainer().setGravity(cellparameters.mContentAlignGravity);
        cell.getTitleContainer().setGravity(cellparameters.mContentAlignGravity);
        // The masks keep only the horizontal part of the gravity, because the title and subtitle
        // lines align horizontally inside their containers.
        cell.getItemTitleView().getTitleView().setGravity(cellparameters.mContentAlignGravity&Gravity.HORIZONTAL_GRAVITY_MASK);
        cell.getViewTextSubtitle().setGravity(cellparameters.mContentAlignGravity&Gravity.HORIZONTAL_GRAVITY_MASK);
        cell.getItemTitleView().getTitleView().setTextAlignment(cellparameters.mTextAlign);
        cell.getViewTextSubtitle().setTextAlignment(cellparameters.mTextAlign);
        // For example, Gravity.CENTER (17) masked with HORIZONTAL_GRAVITY_MASK (7) gives
        // CENTER_HORIZONTAL (1), so the date moves above the content; LEFT or START alignment
        // keeps the side date container instead.
        if((cellparameters.mContentAlignGravity&Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL){
            cell.getViewContainerDateAbove().setVisibility(View.VISIBLE);
            cell.getViewContainerDate().setVisibility(View.GONE);
        }else{
            cell.getViewContainerDateAbove().setVisibility(View.GONE);
            cell.getViewContainerDate().setVisibility(View.VISIBLE);
        }
        switch (this.gridType) {
            case UNEGRID_CELL:
                // UNEGRID_CELL turns off square sizing and fixes the image height from a dimension
                // resource, here one named for the podcast widget.
                cell.getViewImageBackground().setSquareSizeEnabled(false);
                final FrameLayout.LayoutParams layoutParamsImg = (FrameLayout.LayoutParams) cell.getViewImageBackground().getLayoutParams();
                layoutParamsImg.height = cell.getResources().getDimensionPixelSize(R.dimen.widget_podcast_highlight_unegrid_cell_height);
                cell.getViewImageBackground().setLayoutParams(layoutParamsImg);
                cell.invalidate();
                break;
            case GRID_CELL:
            default:
                // GRID_CELL and any other value use square sizing with WRAP_CONTENT height, which
                // resets a recycled cell that had the fixed height.
                cell.getViewImageBackground().setSquareSizeEnabled(true);
                final FrameLayout.LayoutParams layoutParamsImg2 = (FrameLayout.LayoutParams) cell.getViewImageBackground().getLayoutParams();
                layoutParamsImg2.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                cell.getViewImageBackground().setLayoutParams(layoutParamsImg2);
                cell.invalidate();
                break;
        }

        // Margins management
        manageMargins(cell, parameters, index, 2, false);
        // The last invalidate runs after manageMargins so that all padding and layout changes of
        // this refresh are redrawn together.
        cell.invalidate();
    }


    /**
     * Narrows the base object to GBWidgetEvent; any other type throws ClassCastException.
     */
    @Override
    public GBWidgetEvent getObjectData() {
        return (GBWidgetEvent) super.getObjectData();
    }
}
