/*
 * Supplies a separator widget with a single item that has top and bottom margins and a span width
 * of 1, and notifies listeners as soon as it is built.
 */
package com.obvizo.v2.core.widgets.content.separator.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;

public class WidgetLoaderSeparator extends WidgetLoader {

    public WidgetLoaderSeparator(Context context, String widgetId, WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void buildGBWidgetItems() {
        // Clearing first keeps repeated builds from stacking several separator items.
        mWidgetItems.clear();

        GBWidgetItem item = new GBWidgetItem.Builder(mWidgetId, 90)
                .setShoulApplyMarginTop(true)
                .setShoulApplyMarginBottom(true)
                .setSpanWidth(1)
                .build();
        mWidgetItems.add(item);
        notifyDataRefreshed();
    }

    @Override
    public void selfInit() {

    }

    @Override
    protected boolean applyTopBorderToHeader() {
        // The separator's header gets no top border.
        return false;
    }
}
