package com.obvizo.v2.classicV3.module.implementations

import android.content.Context

import com.obvizo.v2.classicV3.core.widgets.promo.indicator.GBWidgetPromoBannerSubscriptionIndicator
import com.obvizo.v2.classicV3.core.widgets.promo.loader.WidgetLoaderPromoSubscription
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetBaseIndicator
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.modules.IWidgetsFactoryModule

/**
 *  Abstract the process to create the correct widget loader for the requested widgetType
 */
class GBClassicV3WidgetFactoryModule : IWidgetsFactoryModule {

    /**
     * Returns null for any widget type this module does not build, so other factories can handle
     * it.
     */
    override fun createWidgetLoader(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener): WidgetLoader? {

        val widgetType = WidgetsSettings.getGbsettingsWidgetsType(widgetId)
        // The template is read for every widget but only used for the promo subscription type.
        var template = WidgetsSettings.getGbsettingsWidgetsTemplate(widgetId)
        // 21: promo subscription widget type
        if(widgetType == 21){
            return createPromoSubscriptionWidget(context, widgetId, listener, template)
        }
        return null
    }

    /**
     * Only template 2 yields a loader; any other template of the promo subscription type returns
     * null.
     */
    private fun createPromoSubscriptionWidget(context : Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener, template: Int) : WidgetLoader? {
        // 2: promo banner template
        if (template == 2){
            return WidgetLoaderPromoSubscription(context, widgetId, listener)
        }

        return null
    }

    /**
     * Retrieve Widget indicator matching each widgetItem details and style
     * @param item widget element to get the widget indicator to use
     * @return WidgetBaseIndicator that match each widget item
     */
    override fun getWidgetIndicator(item: GBWidgetItem?) : WidgetBaseIndicator? {
        // 95: promo banner subscription item type
        if(item != null && item.widgetItemType == 95) {
            return GBWidgetPromoBannerSubscriptionIndicator(item)
        }
        // Null items and other item types get no indicator from this module.
        return null
    }
}
