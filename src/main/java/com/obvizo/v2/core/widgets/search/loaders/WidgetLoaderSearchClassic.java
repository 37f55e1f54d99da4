/*
 * Builds the item list for a classic search widget: an optional header item followed by one
 * full-width search item. Whether the header exists decides the search item's top margin and top
 * border, and listeners are notified once the list is complete.
 */
package com.obvizo.v2.core.widgets.search.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;

public class WidgetLoaderSearchClassic extends WidgetLoader {


    public WidgetLoaderSearchClassic(Context context, String strWidgetId, WidgetLoaderListener widgetLoaderListener) {
        super(context, strWidgetId, widgetLoaderListener);
    }

    @Override
    public void buildGBWidgetItems() {
        // Clearing first keeps repeated builds from adding duplicate items.
        mWidgetItems.clear();
        boolean header = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        if(header) {
            addHeaderWidgetItem(false);
        }
        // With a header enabled the search item drops its top margin and top border; with no
        // header both are on. The bottom margin, bottom border and all corners are always on.
        mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 89)
                .setSpanWidth(1.0F)
                .setId(mWidgetId)
                .setParentWidgetSectionId(mParentSectionWidgetId)
                .setShoulApplyMarginTop(!header)
                .setShoulApplyMarginBottom(true)
                .setShowBorderBottom(true)
                .setShowBorderTop(!header)
                .setShouldApplyBottomCorners(true)
                .setShouldApplyTopCorners(true)
                .setShouldApplyRightCorners(true)
                .setShouldApplyLeftCorners(true)
                .build());
        // Called only after the list is fully rebuilt, so listeners never see a partial list.
        notifyDataRefreshed();
    }

    @Override
    public void selfInit() {
    }

    /**
     * Answers true for the header's top border; together with setShowBorderTop(!header), only one
     * of header and search item asks for a top border.
     */
    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }
}
