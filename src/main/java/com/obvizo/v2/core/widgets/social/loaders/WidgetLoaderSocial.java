/*
 * Turns a social widget's stored link elements into its item list. buildGBWidgetItems reads the
 * elements from WidgetsSettings, clears earlier items and adds a single GBWidgetSocial item only
 * when there is at least one element. It then notifies listeners whether or not an item was added.
 * The overrides allow a header and keep the top border off it.
 */
package com.obvizo.v2.core.widgets.social.loaders;

import android.content.Context;

import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderNavigation;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.social.data.GBWidgetSocial;

import java.util.List;

public class WidgetLoaderSocial extends WidgetLoaderNavigation
{

    public WidgetLoaderSocial(final Context pContext, final String pParentSectionWidgetId, final WidgetLoader.WidgetLoaderListener pListener)
    {
        super(pContext, pParentSectionWidgetId, pListener);
    }

    @Override
    public void buildGBWidgetItems()
    {
        final List<GBLinkNavigationElement> widgetElements = WidgetsSettings.getGbsettingsWidgetsElements(mWidgetId);
        // Clearing first makes repeated builds replace the list instead of adding to it.
        this.mWidgetItems.clear();

        if (!widgetElements.isEmpty())
        {
            // --- Header
            final boolean displayHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

            // One item carries every element, and the indicator later splits them into rows. The
            // top margin applies only when the header is disabled, while the bottom margin and all
            // four corners always apply.
            mWidgetItems.add(new GBWidgetSocial.Builder(mWidgetId, 91)
                            .setGbLinkNavigationElements(widgetElements)
                            .setParentWidgetSectionId(mParentSectionWidgetId)
                            .setShoulApplyMarginTop(!displayHeader)
                            .setShoulApplyMarginBottom(true)
                            .setShouldApplyLeftCorners(true)
                            .setShouldApplyRightCorners(true)
                            .setShouldApplyBottomCorners(true)
                            .setShouldApplyTopCorners(true)
                            .build());
        }

        // Runs even when no elements exist, so listeners also see the emptied list.
        notifyDataRefreshed();
    }

    @Override
    protected boolean allowHeader()
    {
        return true;
    }

    @Override
    protected boolean applyTopBorderToHeader()
    {
        return false;
    }
}
