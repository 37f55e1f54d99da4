/*
 * Holds one store purchase in mutable fields, with a toString that names every field.
 */
package com.obvizo.v2.classicV3.core.subscriptions.models

/**
 * Represent the content of a store purchase
 **/
data class GBPurchase (
        var packageName: String,
        var sku: String,
        var purchaseToken: String,
        var orderId: String,
        var isAcknowledged: Boolean,
        var purchaseState: PurchaseState
) {
    /**
     * Lists all six fields in declaration order, including purchaseToken and orderId in full.
     */
    override fun toString(): String {
        return "GBPurchase(packageName=$packageName, sku=$sku, purchaseToken=$purchaseToken, orderId=$orderId, isAcknowledged=$isAcknowledged, purchaseState=$purchaseState)"
    }
}
