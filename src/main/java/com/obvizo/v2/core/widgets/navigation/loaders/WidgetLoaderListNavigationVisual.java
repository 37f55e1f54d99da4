/*
 * Builds the items of a navigation widget in visual mode. Each link element from WidgetsSettings
 * becomes one GBWidgetListNavigation item whose id is its index as a string, and
 * notifyDataRefreshed follows once. Unlike the shortcuts mode, this mode lets an item start under
 * the navbar, depending on its index, through the inherited isUnderNavbarEnabled. It also allows a
 * header, shown without a top border.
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
 * Widget loader for navigation widget in "visual" mode
 */
public class WidgetLoaderListNavigationVisual extends WidgetLoaderNavigation {

    public WidgetLoaderListNavigationVisual(Context context, String widgetId, WidgetLoader.WidgetLoaderListener observer) {
        super(context, widgetId, observer);
    }

    @Override
    public void buildGBWidgetItems() {
        final List<GBLinkNavigationElement> gbLinkNavigations = WidgetsSettings.getGbsettingsWidgetsElements(mWidgetId);

        // The items are cleared first, so a rebuild replaces the previous items rather than adding
        // to them.
        mWidgetItems.clear();
        for (int i = 0; i < gbLinkNavigations.size(); i++) {
            final GBLinkNavigationElement gbLinkNavigation = gbLinkNavigations.get(i);
            // Left and right corners go only to the first and last items, together with their top
            // or bottom corners. With 3 items, index 1 gets no corners; with 1 item, index 0 gets
            // all four.
            mWidgetItems.add(new GBWidgetListNavigation.Builder(mWidgetId, 65)
                    .setGBLinkNavigation(gbLinkNavigation)
                    .setSpanWidth(1)
                    .setParentWidgetSectionId(mParentSectionWidgetId)
                    .setShoulApplyMarginBottom(i == gbLinkNavigations.size() - 1)
                    .setShoulApplyMarginTop(i == 0)
                    .setId(String.valueOf(i))
                    .setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
                    .setShouldApplyTopCorners(i == 0)
                    .setShouldApplyBottomCorners(i == gbLinkNavigations.size() - 1)
                    .setShouldApplyRightCorners(i == 0 || i == gbLinkNavigations.size() - 1)
                    .setShouldApplyLeftCorners(i == 0 || i == gbLinkNavigations.size() - 1)
                    .setIsLastItem(i == gbLinkNavigations.size() - 1)
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The element captured in this loop pass decides which link the item
                            // opens.
                            GBLinkNavigationController.openLinkNavigation(mContext, gbLinkNavigation.getLink(), false);
                        }
                    })
                    .build());
        }
        // This is called after the loop, so listeners see the complete list, or an empty list when
        // no elements were found.
        notifyDataRefreshed();
    }

    @Override
    protected boolean allowHeader() {
        // The header is allowed here, while applyTopBorderToHeader below keeps it without a top
        // border.
        return true;
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }

}
