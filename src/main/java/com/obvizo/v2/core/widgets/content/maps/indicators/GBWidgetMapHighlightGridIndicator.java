/*
 * Fills highlight grid cells with one map place from the widget's GBWidgetMap, in one of two
 * layouts chosen by MapHighlightGridType at construction. refreshCell binds the title, optional
 * address, distance and optional thumbnail. It then sets the bottom and side padding, the content
 * gravity and text alignment, and the image sizing, and applies margins last. The grid type
 * decides three things: the thumbnail size, whether padding is split by column, and whether the
 * image is square or has a fixed height. initCell only applies the UI parameters, so all per-item
 * layout is redone on every refresh.
 */
package com.obvizo.v2.core.widgets.content.maps.indicators;

import android.content.Context;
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
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;
import com.obvizo.v2.core.widgets.content.maps.views.WMapHighlightGridCell;

public class GBWidgetMapHighlightGridIndicator extends WidgetBaseIndicator {


    /**
     * This is fixed for the indicator's lifetime and read on every refresh to pick the thumbnail,
     * padding and image height.
     */
    private MapHighlightGridType gridType;

    public GBWidgetMapHighlightGridIndicator(GBWidgetItem widgetItem, MapHighlightGridType type) {
        super(widgetItem);
        gridType = type;
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WMapHighlightGridCell(context);
    }

    /**
     * Here params are cast only to WidgetCommonBaseUIParameters, while refreshCell casts them to
     * the narrower WMapHighlightGridUIParameters.
     */
    @Override
    public void initCell(final GBRecyclerViewHolder holder, final CommonListCellBaseUIParameters params){
        ((WMapHighlightGridCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int column) {
        super.refreshCell(holder, adapter, params, position, column);
        WMapHighlightGridCell itemView = (WMapHighlightGridCell)holder.itemView;
        // The narrow cast supplies mDefaultBitmap, mContentAlignGravity and mTextAlign, so params
        // must come from getUIParameters.
        WMapHighlightGridCell.WMapHighlightGridUIParameters uiParams = (WMapHighlightGridCell.WMapHighlightGridUIParameters)params;

        if (getObjectData().getPlace().isAvailableForSubscription()) {
            // Premium title, falls back to a default size when none is set
            int fontSize = params.mTitleFont.getSize() > 0 ? params.mTitleFont.getSize() : 20;
            // A title font size of 0 or less gives a premium title size of 20, while a size of 16
            // stays 16.
            itemView.getItemTitleView().configurePremiumItem(fontSize, getObjectData().getPlace().getTitle());
        } else {
            itemView.getItemTitleView().configurePremiumItem(getObjectData().getPlace().getTitle());
        }

        // The subtitle is shown only when infos are enabled and the address is non-null; otherwise
        // it is GONE.
        if (params.mShowInfos && Utils.isStringNonNull(getObjectData().getPlace().getAddress())) {
            itemView.getViewTextSubtitle().setVisibility(View.VISIBLE);
            itemView.getViewTextSubtitle().setText(getObjectData().getPlace().getAddress());
        } else {
            itemView.getViewTextSubtitle().setVisibility(View.GONE);
        }

        // This check uses isStringNonNull rather than the isStringValid used by the banner cells.
        // A hidden distance collapses its container with GONE instead of keeping its space.
        if (Utils.isStringNonNull(getObjectData().getPlace().getDistanceString()) && !WidgetsSettings.getGbsettingsWidgetsDistancedisabled(widgetItem.getWidgetId())) {
            if(getObjectData().getPlace().isAvailableForSubscription() && !getObjectData().getPlace().isFullVersion()){
                itemView.getViewContainerDistance().setVisibility(View.GONE);
            }else {
                itemView.getViewContainerDistance().setVisibility(View.VISIBLE);
                itemView.getViewTextDistanceTxt().setText(getObjectData().getPlace().getDistanceString());
            }
        } else {
            itemView.getViewContainerDistance().setVisibility(View.GONE);
        }

        if (params.mShowThumb) {
            itemView.getViewImageBackground().setVisibility(View.VISIBLE);
            // GRID_CELL loads the medium thumbnail and UNEGRID_CELL loads the extra-large one.
            // Both show the default bitmap until the image arrives.
            GBImageLoader.Companion.init().url(gridType == MapHighlightGridType.GRID_CELL ? getObjectData().getPlace().getMediumThumbnailByDensity() : getObjectData().getPlace().getXLargeThumbnailByDensity())
                    .displayInto(itemView.getViewImageBackground())
                    .defaultBitmap(uiParams.mDefaultBitmap)
                    .useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .loadImage();
        } else {
            itemView.getViewImageBackground().setVisibility(View.GONE);
        }
        // When the item shows a bottom border, the bottom padding is 0; otherwise it uses the
        // highlight cell bottom-margin dimension.
        final int marginBottom = getObjectData().showBorderBottom() ? 0 : itemView.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_bottom);
        if (gridType == MapHighlightGridType.GRID_CELL) {
            final int mediumMarginLeft = itemView.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_sides);
            // Column 0 gets side padding on its right and every other column on its left, so two
            // neighbouring cells are separated by twice the dimension. For example, with an 8px
            // dimension, column 0 gets (0, 0, 8, bottom), column 1 gets (8, 0, 0, bottom), and the
            // gap is 16px.
            if ( column == 0) {
                itemView.getWidgetContent().setPadding(0, 0, mediumMarginLeft, marginBottom);
            } else {
                itemView.getWidgetContent().setPadding(mediumMarginLeft, 0, 0, marginBottom);
            }
        } else {
            // UNEGRID_CELL has no side padding and keeps only the bottom value.
            itemView.getWidgetContent().setPadding(0, 0, 0, marginBottom);
        }

        itemView.getViewLinearContainer().setGravity(uiParams.mContentAlignGravity);
        // The text views get only the horizontal part of the content gravity. For example, CENTER
        // (0x11) masked with HORIZONTAL_GRAVITY_MASK (0x07) gives CENTER_HORIZONTAL (0x01), while
        // the container keeps the full 0x11.
        itemView.getItemTitleView().getTitleView().setGravity(uiParams.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        itemView.getViewTextSubtitle().setGravity(uiParams.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        itemView.getItemTitleView().getTitleView().setTextAlignment(uiParams.mTextAlign);
        itemView.getViewTextSubtitle().setTextAlignment(uiParams.mTextAlign);
        itemView.getViewTextDistanceTxt().setTextAlignment(uiParams.mTextAlign);

        // UNEGRID_CELL turns off square sizing and fixes the image height to a dimension. Every
        // other type keeps the image square with WRAP_CONTENT height. Both branches set the flag
        // and the height on each bind.
        switch (gridType) {
            case UNEGRID_CELL: {
                itemView.getViewImageBackground().setSquareSizeEnabled(false);
                FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams)itemView.getViewImageBackground().getLayoutParams();
                params1.height = itemView.getResources().getDimensionPixelSize(R.dimen.widget_podcast_highlight_unegrid_cell_height);
                itemView.getViewImageBackground().setLayoutParams(params1);
                itemView.invalidate();
            } break;
            default: {
                itemView.getViewImageBackground().setSquareSizeEnabled(true);
                FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams)itemView.getViewImageBackground().getLayoutParams();
                params1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                itemView.getViewImageBackground().setLayoutParams(params1);
                itemView.invalidate();
            } break;
        }

        // Margins are applied after all padding and sizing, with the column index, the literal 2
        // and false.
        manageMargins(itemView, params, column, 2, false);
        itemView.invalidate();
    }

    @Override
    public WMapHighlightGridCell.WMapHighlightGridUIParameters getUIParameters(String globalType) {
        // The widget id comes from getObjectData() here, not from widgetItem as in the other map
        // indicators.
        return new WMapHighlightGridCell.WMapHighlightGridUIParameters().generateWidgetParameters(globalType, getObjectData().getWidgetId());
    }

    @Override
    public GBWidgetMap getObjectData(){
        // This narrows the base data to GBWidgetMap and throws for any other type.
        return (GBWidgetMap)super.getObjectData();
    }

    /**
     * GRID_CELL gives square images, medium thumbnails and column-split side padding. UNEGRID_CELL
     * gives fixed-height images, extra-large thumbnails and no side padding.
     */
    public enum MapHighlightGridType {
        GRID_CELL,
        UNEGRID_CELL
    }

}
