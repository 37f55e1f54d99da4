package com.obvizo.v2.classicV3.module.googleplaybilling.interfaces

import android.app.Activity
import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.obvizo.v2.classicV3.core.subscriptions.interfaces.OnSubscriptionPurchaseResultListener
import com.obvizo.v2.classicV3.core.subscriptions.models.GBSkuDetails
import com.obvizo.v2.core.data.models.GBAppInfoProduct

import java.util.ArrayList

/**
 * The billing flow runs in this order: init first, then query products or purchases, then launch,
 * and resetManager between sessions.
 */
interface IGooglePlayBillingModuleInterface {
    /**
     * Observable list of the subscription sku details
     */
    fun getSubscriptionSkuDetails(): MutableLiveData<ArrayList<GBSkuDetails>>

    /**
     * Initialize the manager and prepare it for billing
     * @param context
     */
    fun initSubscriptionManager(context: Context, purchaseResultListener: OnSubscriptionPurchaseResultListener)

    /**
     * Query purchases
     */
    fun queryPurchases()

    /**
     * Query SKU details for the given products
     * @param products
     */
    suspend fun querySkuDetails(products: ArrayList<GBAppInfoProduct>)

    /**
     * The browseUuid passed here must match one of the products loaded by querySkuDetails.
     */
    fun launchSubscriptionFlow(curActivity: Activity, browseUuid: String)

    /**
     * This clears the manager's state so that initSubscriptionManager can be called again.
     */
    fun resetManager()
}
