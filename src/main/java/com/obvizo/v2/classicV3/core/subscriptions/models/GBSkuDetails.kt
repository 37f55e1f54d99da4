/*
 * Holds a store product's details as read-only strings: id, price, text, currency, and the
 * subscription and trial periods.
 */
package com.obvizo.v2.classicV3.core.subscriptions.models

/**
 * Represent the content of the SkuDetails class
 **/
data class GBSkuDetails (
        val productId: String,
        val price: String,
        val title: String,
        val description: String,
        val priceCurrency: String,
        val subscriptionPeriod: String,
        val trialPeriod: String
) {
        /**
         * Prints every field by name in declaration order, the same layout a data class produces
         * by default.
         */
        override fun toString(): String {
                return "GBSkuDetails(productId=$productId, price=$price, title=$title, description=$description, priceCurrency=$priceCurrency, subscriptionPeriod=$subscriptionPeriod, trialPeriod=$trialPeriod)"
        }
}
