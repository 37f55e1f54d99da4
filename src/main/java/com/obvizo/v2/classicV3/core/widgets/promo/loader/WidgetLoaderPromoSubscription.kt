/*
 * Loads a widget that holds one subscription promo navigation item, does no setup of its own and
 * puts no top border on its header.
 */
package com.obvizo.v2.classicV3.core.widgets.promo.loader

import android.content.Context

import com.obvizo.v2.classicV3.core.widgets.promo.GBWidgetPromoSubscriptionNavigation
import com.obvizo.v2.core.widgets.WidgetLoader

class WidgetLoaderPromoSubscription : WidgetLoader {
    constructor(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : super(
        context,
        widgetId,
        listener
    ) {
    }

    override fun selfInit() {
        //do nothing
    }

    override fun buildGBWidgetItems() {
        // Clearing first stops repeated builds from stacking items. The single item gets top and
        // bottom margins and all its corners, is tied to the parent section widget, and listeners
        // are notified once the list is rebuilt.
        mWidgetItems.clear()

        mWidgetItems.add(
            GBWidgetPromoSubscriptionNavigation.Builder(mWidgetId, 95)
                .setParentWidgetSectionId(mParentSectionWidgetId)
                .setShoulApplyMarginTop(true)
                .setShoulApplyMarginBottom(true)
                .setShouldApplyLeftCorners(true)
                .setShouldApplyRightCorners(true)
                .setShouldApplyBottomCorners(true)
                .setShouldApplyTopCorners(true)
                .build()
        )

        notifyDataRefreshed()
    }

    override fun applyTopBorderToHeader(): Boolean {
        return false
    }
}
