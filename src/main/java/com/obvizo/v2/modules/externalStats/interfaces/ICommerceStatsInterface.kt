package com.obvizo.v2.modules.externalStats.interfaces

import com.obvizo.v2.core.data.commerce.models.GBVariant
import com.obvizo.v2.modules.commerce.data.types.BagActionType

/**
 * Commerce statistics (cart events) sent to the outside statistics services.
 */
interface ICommerceStatsInterface {

    fun trackAddToCard(itemId: String, itemName: String, itemCategory: String, itemVariant: String, quantity: Long, price: Double, currency: String)

    fun trackRemoveFromCart(itemId: String, itemName: String?, itemCategory: String, itemVariant: String, quantity: Long, price: Double, currency: String)

    /**
     * A change of quantity of a variant in the bag (negative for a removal).
     */
    fun trackCartEvent(variant: GBVariant?, quantity: Long, actionType: BagActionType)
}
