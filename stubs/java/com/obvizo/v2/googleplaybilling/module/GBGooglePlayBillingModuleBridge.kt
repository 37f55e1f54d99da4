/*
 * Stand-in for the Google Play Billing module of the app (the dynamic module that
 * GBGooglePlayBillingModuleManager loads by this class name), written for this project: billing is
 * a store service that cannot be reached here. It answers "unpaid": the store offers no product,
 * the account holds no purchase and a purchase flow never ends in a purchase.
 */
package com.obvizo.v2.googleplaybilling.module

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.classicV3.core.subscriptions.interfaces.OnSubscriptionPurchaseResultListener
import com.obvizo.v2.classicV3.core.subscriptions.models.GBSkuDetails
import com.obvizo.v2.classicV3.module.googleplaybilling.interfaces.IGooglePlayBillingModuleInterface
import com.obvizo.v2.core.data.models.GBAppInfoProduct
import java.util.ArrayList

class GBGooglePlayBillingModuleBridge : IGooglePlayBillingModuleInterface {

    private val skuDetails = MutableLiveData<ArrayList<GBSkuDetails>>(arrayListOf())
    private var purchaseResultListener: OnSubscriptionPurchaseResultListener? = null

    override fun getSubscriptionSkuDetails(): MutableLiveData<ArrayList<GBSkuDetails>> = skuDetails

    override fun initSubscriptionManager(context: Context, purchaseResultListener: OnSubscriptionPurchaseResultListener) {
        this.purchaseResultListener = purchaseResultListener
    }

    /** The account holds no purchase: nothing is reported. */
    override fun queryPurchases() = Unit

    /** No product is on sale: the details stay empty. */
    override suspend fun querySkuDetails(products: ArrayList<GBAppInfoProduct>) = Unit

    /** The store never completes a purchase. */
    override fun launchSubscriptionFlow(curActivity: Activity, browseUuid: String) = Unit

    override fun resetManager() {
        purchaseResultListener = null
    }
}
