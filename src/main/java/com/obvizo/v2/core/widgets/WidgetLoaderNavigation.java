package com.obvizo.v2.core.widgets;

import android.content.Context;

import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.Utils;

/**
 * Base of the navigation widgets: their items are the links of the widget's settings, built
 * without loading anything.
 */
public abstract class WidgetLoaderNavigation extends WidgetLoader {

    protected boolean mHeaderOnlyVerticalMargins = false;

    public WidgetLoaderNavigation(Context context, String widgetId, WidgetLoaderListener widgetLoaderListener) {
        super(context, widgetId, widgetLoaderListener);
    }

    /**
     * The links are read when the items are built.
     */
    @Override
    public void selfInit() {
    }

    /**
     * @return true when the widget's header (if enabled in the settings) is shown over its items
     */
    protected abstract boolean allowHeader();

    @Override
    protected void notifyDataRefreshed() {
        if (allowHeader() && WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId) && !mWidgetItems.isEmpty()) {
            addHeaderWidgetItem(mHeaderOnlyVerticalMargins);
        }
        super.notifyDataRefreshed();
    }

    /**
     * Assesses if the item at this position begins under the navigation bar (same rules as the
     * content widgets).
     */
    protected boolean isUnderNavbarEnabled(int widgetItemPosition) {
        boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        int widgetTemplate = WidgetsSettings.getGbsettingsWidgetsTemplate(mWidgetId);

        if (widgetTemplate == 14 || widgetTemplate == 15) {
            return (mIsNavbarTranslucent || (!isHeaderEnabled && NavbarSettings.getGbsettingsSectionsNavbarEffect(mParentSectionWidgetId) == 1 && widgetItemPosition > 0));
        } else {
            return (mIsFirstWidget && widgetItemPosition == 0 && !isHeaderEnabled);
        }
    }

    /**
     * Assesses if the item at itemPosition is in the last row of a grid of spanCount columns
     * holding itemsCount items.
     */
    public boolean isItemPositionInLastRaw(int itemPosition, int itemsCount, int spanCount) {
        int totalNumberOfRaws = Utils.calculateTotalNumberRaws(itemsCount, spanCount);
        int rawPosition = Utils.calculateRawPositionOfItem(itemPosition, spanCount);
        return (totalNumberOfRaws == rawPosition + 1);
    }
}
