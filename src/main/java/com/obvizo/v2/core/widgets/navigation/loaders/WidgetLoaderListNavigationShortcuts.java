/*
 * Builds the rows of a navigation widget shown as a stacked list of shortcuts. buildGBWidgetItems
 * reads the widget's link elements from WidgetsSettings and turns each one into a
 * GBWidgetListNavigation item in mWidgetItems. It then calls notifyDataRefreshed once. The
 * position of each element decides its borders, margins and corners, so the first and last rows
 * close the list visually. allowHeader and applyTopBorderToHeader both return false, so this mode
 * never shows a header.
 */
package com.obvizo.v2.core.widgets.navigation.loaders;

import android.content.Context;
import android.view.View;

import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderNavigation;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;

import java.util.List;

/**
 * Widget loader for navigation widget in "shortcuts" mode
 */
public class WidgetLoaderListNavigationShortcuts extends WidgetLoaderNavigation {

    public WidgetLoaderListNavigationShortcuts(Context context, String widgetId, WidgetLoader.WidgetLoaderListener observer) {
        super(context, widgetId, observer);
    }

    @Override
    public void buildGBWidgetItems() {
        final List<GBLinkNavigationElement> gbLinkListNavigations = WidgetsSettings.getGbsettingsWidgetsElements(mWidgetId);

        // The items are cleared before refilling, so calling the build again replaces the rows
        // instead of appending duplicates.
        mWidgetItems.clear();

        final int size = gbLinkListNavigations.size();
        for (int i = 0; i < size; i++) {
            final GBLinkNavigationElement gbLinkNavigation = gbLinkListNavigations.get(i);
            // Every row keeps its left and right corners, but only the first row gets the top
            // border, margin and corners, and only the last row gets the bottom ones. With 3
            // elements, i=0 is top-styled, i=2 is bottom-styled and i=1 gets neither. With one
            // element, both sets apply to it and setIsUnique is true.
            mWidgetItems.add(new GBWidgetListNavigation.Builder(mWidgetId, 92)
                    .setGBLinkNavigation(gbLinkNavigation)
                    .setIsUnique(gbLinkListNavigations.size() == 1)
                    .setSpanWidth(1)
                    .setShowBorderTop(i == 0)
                    .setShowBorderBottom(i == gbLinkListNavigations.size() - 1)
                    .setParentWidgetSectionId(mParentSectionWidgetId)
                    .setShoulApplyMarginBottom(i == gbLinkListNavigations.size() - 1)
                    .setShoulApplyMarginTop(i == 0)
                    .setShouldApplyLeftCorners(true)
                    .setShouldApplyRightCorners(true)
                    .setShouldApplyBottomCorners(i == gbLinkListNavigations.size() - 1)
                    .setShouldApplyTopCorners(i == 0)
                    .setIsLastItem(i == gbLinkListNavigations.size() - 1)
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each loop pass captures its own final element, so each row opens the
                            // link of that element.
                            GBLinkNavigationController.openLinkNavigation(mContext, gbLinkNavigation.getLink(), false);
                        }
                    })
                    .build());
        }
        // This runs once per build, after every row has been added, and it runs even when the
        // settings returned no elements.
        notifyDataRefreshed();
    }

    @Override
    protected boolean allowHeader() {
        return false; // This mode doesn't allow header
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false; // This mode doesn't allow header
    }
}
