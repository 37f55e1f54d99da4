package com.obvizo.v2.classicV3.core.subscriptions.utils

import com.obvizo.v2.classicV3.core.subscriptions.models.GBPurchase
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.Settings
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Helper class designed to create the url and the params
 * required to call any subscription api request.
 */
object GBSubscriptionsRequestUtils {

    ///////////////////////////
    // Start - Acknowledge purchase request handling
    ///////////////////////////
    fun acknowledgePurchaseUrl(): String {
        // Built on every call, so the URL always carries the current value of
        // Settings.getWebzineid().
        return String.format(
            "https://accounts.service.example/userapi/v3/front/%s/restricted/validate/android/",
            Settings.getWebzineid()
        )
    }
    ///////////////////////////
    // End - Acknowledge purchase request handling
    ///////////////////////////

    ///////////////////////////
    // Start - Check if purchases are restorable request handling
    ///////////////////////////
    fun isRestorableUrl(): String {
        return String.format(
            "https://accounts.service.example/userapi/v3/front/%s/restricted/is_restorable/",
            Settings.getWebzineid()
        )
    }

    /**
     * Sends only each purchase's token under "purchase_ids"; an empty list still yields the key
     * with an empty array.
     */
    fun getIsRestorableParams(purchaseList: ArrayList<GBPurchase>): JSONObject {
        val params = JSONObject()
        val jsonArray = JSONArray()
        // A JSONException is swallowed, so the caller may get params without "purchase_ids" rather
        // than an error.
        try {
            for (purchase in purchaseList) {
                jsonArray.put(purchase.purchaseToken)
            }
            params.put("purchase_ids", jsonArray)
        } catch (e: JSONException) {
        }
        return params
    }
    ///////////////////////////
    // End - Check if purchases are restorable request handling
    ///////////////////////////

    ///////////////////////////
    // Start - Subscription transfer request handling
    ///////////////////////////
    fun subscriptionTransferUrl(): String {
        return String.format(
            "https://accounts.service.example/userapi/v3/front/%s/restricted/transfer/android/",
            Settings.getWebzineid()
        )
    }

    /**
     * Unlike the other builders, takes raw purchase id strings and puts them into the array
     * unchanged.
     */
    fun getSubscriptionTransferParams(purchaseList: ArrayList<String>): JSONObject {
        val params = JSONObject()
        val jsonArray = JSONArray()
        try {
            for (purchase in purchaseList) {
                jsonArray.put(purchase)
            }
            params.put("purchase_ids", jsonArray)
        } catch (e: JSONException) {
        }
        return params
    }
    ///////////////////////////
    // End - Subscription transfer request handling
    ///////////////////////////

    ///////////////////////////
    // Start - Bulk login after a purchase request handling
    ///////////////////////////
    fun bulkLoginUrl(): String {
        // This endpoint sits under the anonymous path, while the other endpoints use the
        // restricted path.
        return String.format(
            "https://accounts.service.example/userapi/v3/front/%s/anonymous/bulk/login/",
            Settings.getWebzineid()
        )
    }

    /**
     * Same body shape as getIsRestorableParams: one "purchase_ids" array of purchase tokens, in
     * list order.
     */
    fun getBulkLoginParams(purchaseList: ArrayList<GBPurchase>): JSONObject {
        val params = JSONObject()
        val jsonArray = JSONArray()
        try {
            for (purchase in purchaseList) {
                jsonArray.put(purchase.purchaseToken)
            }
            params.put("purchase_ids", jsonArray)
        } catch (e: JSONException) {
        }
        return params
    }
    ///////////////////////////
    // End - Bulk login after a purchase request handling
    ///////////////////////////

    ///////////////////////////
    // Start - Get remote subscription status request handling
    ///////////////////////////
    fun getSubscriptionStatusUrl(): String {
        // Reads the user id at call time, so calling this before a user id is set formats that
        // missing id into the path.
        return String.format(
            "https://accounts.service.example/userapi/v3/front/%s/restricted/%s/status/",
            Settings.getWebzineid(),
            GBAppUser.instance().userId
        )
    }
    ///////////////////////////
    // End - Get remote subscription status request handling
    ///////////////////////////

}
