/*
 * Subscription promo navigation widget item, created through its Builder from an id and a type.
 */
package com.obvizo.v2.classicV3.core.widgets.promo

import com.obvizo.v2.core.widgets.GBWidgetItem

class GBWidgetPromoSubscriptionNavigation : GBWidgetItem {
    constructor() : super()

    class Builder(id: String, type: Int) : GBWidgetItem.Builder<GBWidgetItem.Builder<*>>(GBWidgetPromoSubscriptionNavigation(), id, type)
}
