/*
 * Builds the items of a navigation widget in visual-with-icon mode. It reads the link elements
 * from WidgetsSettings and adds one GBWidgetListNavigation per element, with its index as id and
 * corners and margins chosen by position. It then calls notifyDataRefreshed. It matches the visual
 * mode except that it never asks whether an item should begin under the navbar. Headers are
 * allowed, without a top border.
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
 * Widget loader for navigation widget in "visual with icon" mode
 */
public class WidgetLoaderListNavigationVisualIcon extends WidgetLoaderNavigation {

    public WidgetLoaderListNavigationVisualIcon(Context context, String widgetId, WidgetLoader.WidgetLoaderListener observer) {
        super(context, widgetId, observer);
    }

    @Override
    public void buildGBWidgetItems() {
        final List<GBLinkNavigationElement> gbLinkNavigations = WidgetsSettings.getGbsettingsWidgetsElements(mWidgetId);

        // Clearing before the loop keeps repeated builds from piling up items.
        mWidgetItems.clear();
        for (int i = 0; i < gbLinkNavigations.size(); i++) {
            final GBLinkNavigationElement gbLinkNavigation = gbLinkNavigations.get(i);
            // Only the first and last items get side corners. For 4 items, indexes 1 and 2 are
            // square, index 0 has top corners and index 3 has bottom corners. A single item gets
            // all of them.
            mWidgetItems.add(new GBWidgetListNavigation.Builder(mWidgetId, 67)
                    .setGBLinkNavigation(gbLinkNavigation)
                    .setSpanWidth(1)
                    .setParentWidgetSectionId(mParentSectionWidgetId)
                    .setShoulApplyMarginBottom(i == gbLinkNavigations.size() - 1)
                    .setShoulApplyMarginTop(i == 0)
                    .setId(String.valueOf(i))
                    .setShouldApplyTopCorners(i == 0)
                    .setShouldApplyBottomCorners(i == gbLinkNavigations.size() - 1)
                    .setShouldApplyRightCorners(i == 0 || i == gbLinkNavigations.size() - 1)
                    .setShouldApplyLeftCorners(i == 0 || i == gbLinkNavigations.size() - 1)
                    .setIsLastItem(i == gbLinkNavigations.size() - 1)
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The final local for this pass makes each item's click open its own
                            // element's link.
                            GBLinkNavigationController.openLinkNavigation(mContext, gbLinkNavigation.getLink(), false);
                        }
                    })
                    .build());
        }
        // This notifies once per build, whether the loop added items or not.
        notifyDataRefreshed();
    }

    @Override
    protected boolean allowHeader() {
        // The header is enabled in this mode, with no top border, as the next method returns.
        return true;
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
