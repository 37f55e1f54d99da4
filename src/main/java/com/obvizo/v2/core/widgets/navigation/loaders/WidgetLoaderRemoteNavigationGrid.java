/*
 * Turns the link elements of a remote navigation widget into one grid item that holds the whole
 * list. It adds no per-element items. When the settings return null or an empty list, mWidgetItems
 * stays empty. Otherwise a single GBWidgetRemoteGridNavigation with every margin and corner
 * enabled is added. notifyDataRefreshed follows in both cases, and no header is allowed.
 */
package com.obvizo.v2.core.widgets.navigation.loaders;

import android.content.Context;

import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderNavigation;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetRemoteGridNavigation;

import java.util.List;

/**
 * Widget loader for remote navigation widget in "grid" mode
 */
public class WidgetLoaderRemoteNavigationGrid extends WidgetLoaderNavigation {

    public WidgetLoaderRemoteNavigationGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener observer) {
        super(context, widgetId, observer);
    }

    @Override
    public void buildGBWidgetItems() {
        final List<GBLinkNavigationElement> elementList = WidgetsSettings.getGbsettingsWidgetsElements(mWidgetId);
        mWidgetItems.clear();

        // The null and empty check keeps an empty grid item from being built. The refresh below
        // still runs, so a widget whose elements disappear ends up with no items.
        if (elementList != null && !elementList.isEmpty()) {
            // The whole element list goes into one item whose id is fixed per widget. For example,
            // widget id "w1" gives "Remote_w1". Unlike the list loaders, no click listener is set
            // here.
            GBWidgetRemoteGridNavigation wListItem = (GBWidgetRemoteGridNavigation) new GBWidgetRemoteGridNavigation.Builder(mWidgetId, 73)
                    .setListLinkNavigation(elementList)
                    .setSpanWidth(1)
                    .setParentWidgetSectionId(mParentSectionWidgetId)
                    .setShoulApplyMarginBottom(true)
                    .setShoulApplyMarginTop(true)
                    .setId("Remote_" + mWidgetId)
                    .setShouldApplyTopCorners(true)
                    .setShouldApplyBottomCorners(true)
                    .setShouldApplyLeftCorners(true)
                    .setShouldApplyRightCorners(true)
                    .build();
            mWidgetItems.add(wListItem);
        }
        notifyDataRefreshed();
    }

    @Override
    protected boolean allowHeader() {
        return false;
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }

}
