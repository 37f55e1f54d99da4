/*
 * Reads a subscription product from an optional JSON object into string properties. Each property
 * defaults to empty when the object is null or the key is absent. Unlike GBApiSubscription, it
 * calls optString on every key without checking has first, and relies on the fallback instead.
 */
package com.obvizo.v2.classicV3.core.subscriptions.models

import org.json.JSONObject

class GBSubscriptionProduct(jsonObject: JSONObject?) {

    /**
     * The key names live in the companion, so all instances share one copy instead of storing them
     * per object.
     */
    companion object {
        private val TITLE = "title"
        private val DESCRIPTION = "description"
        private val PRICE_TIER = "price_tier"
        private val PRICE_VALUE = "price_value"
        private val FREE_TRIAL_PERIOD = "free_trial_period"
        private val SUBSCRIPTION_PERIOD = "subscription_period"
        private val IOS_PRODUCT_ID = "ios_product_id"
        private val ANDROID_PRODUCT_ID = "android_product_id"
    }

    var title: String = ""
        private set
    var description: String = ""
        private set
    private var priceTier: String = ""
    var priceValue: String = ""
        private set
    var freeTrialPeriod: String = ""
        private set
    var subscriptionPeriod: String = ""
        private set
    private var iOSProductId: String = ""
    var androidProductId: String = ""
        private 	set

    init {
        // When a key holds a non-string value, optString returns its string form, so a price_value
        // of 4.99 becomes "4.99".
        jsonObject?.let {
            title = it.optString(TITLE, "")
            description = it.optString(DESCRIPTION, "")
            priceTier = it.optString(PRICE_TIER, "")
            priceValue = it.optString(PRICE_VALUE, "")
            freeTrialPeriod = it.optString(FREE_TRIAL_PERIOD, "")
            subscriptionPeriod = it.optString(SUBSCRIPTION_PERIOD, "")
            iOSProductId = it.optString(IOS_PRODUCT_ID, "")
            androidProductId = it.optString(ANDROID_PRODUCT_ID, "")
        }
    }
}
