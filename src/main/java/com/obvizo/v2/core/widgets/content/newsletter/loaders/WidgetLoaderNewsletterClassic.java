/*
 * Supplies the item list for a standalone newsletter widget that needs no fetched content. Each
 * build clears the list, adds one full-width item with top and bottom margins, both borders and
 * all four corners, then notifies listeners. No separate header item is added, because the
 * newsletter cell embeds its own header.
 */
package com.obvizo.v2.core.widgets.content.newsletter.loaders;

import android.content.Context;

import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;

import java.util.List;

public class WidgetLoaderNewsletterClassic extends WidgetLoaderContent {


    public WidgetLoaderNewsletterClassic(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
        mStandalone = true;
    }

    @Override
    public void buildGBWidgetItems() {
        // Null is passed because the single item does not depend on any data list.
        createGBWidgetItemsFromDataList(null);

    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {

        // Clearing first keeps repeated builds at exactly one item.
        mWidgetItems.clear();

        WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        final GBWidgetItem.Builder cellBuilder = new GBWidgetItem.Builder(mWidgetId, 76)
                .setSpanWidth(1.0f)
                .setId(mWidgetId)
                .setParentWidgetSectionId("")
                .setShouldBeginUnderNavbar(false)
                .setShoulApplyMarginTop(true)
                .setShoulApplyMarginBottom(true)
        .setShowBorderTop(true)
        .setShowBorderBottom(true)
        .setShouldApplyLeftCorners(true)
        .setShouldApplyRightCorners(true)
        .setShouldApplyTopCorners(true)
        .setShouldApplyBottomCorners(true);

        mWidgetItems.add(cellBuilder.build());

        notifyDataRefreshed();
    }

    /**
     * Left empty so the loader adds no separate header row; the indicator places the header inside
     * the cell instead.
     */
    @Override
    protected void addHeaderWidgetItem(boolean onlyVerticalMargins) {
        // Widget Header to be handled in widget item
    }

    @Override
    protected boolean applyTopBorderToHeader(){
        return true;
    }
}
