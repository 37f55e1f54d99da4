/*
 * Lays out photos as a rounded two-column grid card for one widget.
 * createGBWidgetItemsFromDataList trims and copies the data, then builds one half-width
 * GBWidgetPhoto for each GBPhoto, with borders, margins and corner flags chosen by its row and
 * column. It pads an odd count with a blank photo cell so the last row is full, then calls
 * notifyDataRefreshed. Each real photo opens the photo detail screen on the trimmed list at its
 * index.
 */
package com.obvizo.v2.core.widgets.content.photos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderPhotosListGrid extends WidgetLoaderContent {

    public WidgetLoaderPhotosListGrid(Context context, String aWidgetId, WidgetLoader.WidgetLoaderListener aListener) {

        super(context, aWidgetId, aListener);
    }

    /**
     * Convert GBItems into GBWidgetItems
     * @param  dataList the GBItems to be converted to GBWidgetItem
     */
    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {
        final List<GBItem> items = new ArrayList<>(dataList.subList(0, Math.min(dataList.size(), mNbItems)));
        mWidgetItems.clear();

        final boolean isHeaderVisible = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        // The parity of the kept count decides both the corner rules below and whether a blank
        // cell is appended.
        final boolean even = (items.size() % 2) == 0;

        for (int i = 0; i < items.size() && i < mNbItems; i++) {
            if(items.get(i) instanceof GBPhoto) {
                final GBPhoto photo = (GBPhoto) items.get(i);
                final int itemPosition = i;

                // Check current row
                final boolean firstRow = Utils.calculateRawPositionOfItem(i, 2) == 0 || items.size() <= 2;
                // A list of one or two items is a single row, so both flags hold for every cell.
                // Otherwise firstRow depends on Utils.calculateRawPositionOfItem returning 0 for
                // two columns, and lastRow depends on isItemPositionInLastRaw from the base class.
                final boolean lastRow = isItemPositionInLastRaw(i, items.size(), 2) || items.size() <= 2;

                // Corners follow the card outline: index 0 takes the top-left and index 1 the
                // top-right. In the last row, an odd count gives left corners to each last-row
                // photo and leaves the right ones to the blank cell. An even count gives left
                // corners to index size-2 and right corners to index size-1. Top borders and top
                // margins on the first row apply only when the header is hidden.
                GBWidgetItem widgetItem = new GBWidgetPhoto.Builder(mWidgetId, 7)
                        .setGBPhoto(photo)
                        .setId(photo.getId())
                        .setSpanWidth(.5f)
                        .setIsLastItem(lastRow)
                        .setShowBorderTop(!isHeaderVisible && firstRow)
                        .setShouldApplyTopCorners(firstRow)
                        .setShowBorderBottom(lastRow)
                        .setShouldApplyBottomCorners(lastRow)
                        .setShoulApplyMarginTop(!isHeaderVisible && firstRow)
                        .setShoulApplyMarginBottom(lastRow)
                        .setShouldApplyLeftCorners((firstRow && i == 0) || (lastRow && !even) || (lastRow && i == items.size() - 2))
                        .setShouldApplyRightCorners((firstRow && i == 1) || (lastRow && even && i == items.size() - 1))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = NavigationAndDetailsFactory.createPhotoDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build();
                mWidgetItems.add(widgetItem);
            }
        }

        // If we have odd number of items we add a blank grid item
        if(!even) {
            // The blank cell closes the last row on the right, so it always takes the right and
            // bottom corners. It takes top corners only with a count of at most two, which for an
            // odd count means a single photo, where the blank also sits in the first row. It has
            // no id and no click listener.
            GBWidgetItem blankItem = new GBWidgetPhoto.Builder(mWidgetId, 7)
                    .setGBPhoto(new GBPhoto())
                    .setSpanWidth(.5f)
                    .setIsLastItem(true)
                    .setShouldApplyTopCorners(items.size() <= 2)
                    .setShouldApplyRightCorners(true)
                    .setShouldApplyBottomCorners(true)
                    .setShoulApplyMarginBottom(true)
                    .setShowBorderBottom(true)
                    .build();

            mWidgetItems.add(blankItem);
        }

        // Notify the listener that the widget's items are refreshed
        notifyDataRefreshed();
    }

    /**
     * The header is drawn without a top border.
     */
    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
