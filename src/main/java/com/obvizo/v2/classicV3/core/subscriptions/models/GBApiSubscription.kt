/*
 * Builds a subscription record from an optional JSON object. Each property keeps its default
 * unless its key is present. The platform string is mapped to a PlatformType through
 * getTypeByName.
 */
package com.obvizo.v2.classicV3.core.subscriptions.models

import org.json.JSONObject

class GBApiSubscription(jsonObject: JSONObject?) {

    private val PLATFORM = "platform"
    private val IS_RENEWABLE = "is_renewable"
    private val PRODUCT_ID = "product_id"
    private val PRODUCT_SKU = "product_sku"

    var platform: PlatformType = PlatformType.UNKNOWN
        private set
    private var productId: Int = -1
    var productSku: String = ""
        private set
    var isRenewable: Boolean = false
        private set

    init {
        // A null object leaves every property at its default: platform UNKNOWN, productSku empty
        // and isRenewable false.
        jsonObject?.let {
            if (jsonObject.has(PLATFORM)) {
                platform = try {
                    // A name that matches no entry's type, for example "web", gives UNKNOWN, and
                    // the catch also falls back to UNKNOWN.
                    PlatformType.getTypeByName(jsonObject.optString(PLATFORM))
                } catch (e: Exception) {
                    PlatformType.UNKNOWN
                }
            }
            if (jsonObject.has(IS_RENEWABLE)) {
                isRenewable = jsonObject.optBoolean(IS_RENEWABLE, false)
            }

            if (jsonObject.has(PRODUCT_ID)) {
                productId = jsonObject.optInt(PRODUCT_ID, -1)
            }

            if (jsonObject.has(PRODUCT_SKU)) {
                productSku = jsonObject.optString(PRODUCT_SKU, "")
            }
        }
    }

    /**
     * Entries declared without an argument take the default type "unknown", so
     * getTypeByName("unknown") returns UNKNOWN as well.
     */
    enum class PlatformType(val type: String = "unknown") {
        ANDROID("android"),
        IOS("ios"),
        INTERNAL("internal"),
        UNKNOWN;

        companion object {
            fun getTypeByName(name: String): PlatformType {
                PlatformType.values().forEach {
                    // The comparison is exact and case-sensitive, so "Android" does not match
                    // ANDROID and ends at UNKNOWN.
                    if (it.type == name) {
                        return it
                    }
                }
                return UNKNOWN
            }
        }
    }

}
