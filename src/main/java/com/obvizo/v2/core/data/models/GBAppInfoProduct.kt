/*
 * Reads one product entry from a JSON object, keeping its settings id and its Android store id; a
 * null object or a missing key leaves that property null.
 */
package com.obvizo.v2.core.data.models

import org.json.JSONObject

class GBAppInfoProduct(jsonObject: JSONObject? = null) {

    private val ID = "id"
    private val ANDROID_PRODUCT_ID = "android_product_id"

    var productSettingsId: String? = null
        private set
    var productStoreId: String? = null
        private set

    private var jsonObject: JSONObject? = null

    init {
        jsonObject?.let {
            this.jsonObject = it

            if (it.has(ID)) productSettingsId = it.optString(ID)
            if (it.has(ANDROID_PRODUCT_ID)) productStoreId = it.optString(ANDROID_PRODUCT_ID)
        }
    }
}
