package com.obvizo.v2.classicV3.core.subscriptions

import android.app.Activity
import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.subscriptions.interfaces.OnSubscriptionPurchaseResultListener
import com.obvizo.v2.classicV3.core.subscriptions.models.GBApiSubscription
import com.obvizo.v2.classicV3.core.subscriptions.models.GBPurchase
import com.obvizo.v2.classicV3.core.subscriptions.models.GBSkuDetails
import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseFlowState
import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseState
import com.obvizo.v2.classicV3.core.subscriptions.utils.GBSubscriptionsRequestUtils
import com.obvizo.v2.classicV3.core.subscriptions.utils.SubscriptionAlertPopup
import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.module.googleplaybilling.GBGooglePlayBillingModuleManager
import com.obvizo.v2.classicV3.module.googleplaybilling.interfaces.IGooglePlayBillingModuleInterface
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions
import com.obvizo.v2.store.data.models.LoadingType

import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONArray

/**
 * Central manager for all subscription-related operations.
 *
 * Description:
 * Coordinates purchases, restore flows, subscription status,
 * and related UI feedback using LiveData and coroutines.
 */
object GBSubscriptionManager : OnSubscriptionPurchaseResultListener {

    val TAG = GBSubscriptionManager::class.simpleName

    // All google play subscriptions of this application.
    var mSubscriptionsDetailsLive: MutableLiveData<ArrayList<GBSkuDetails>> = MutableLiveData(arrayListOf())
        private set

    // All PlayStore purchases associated with this google play account.
    var mPurchasesListLive: MutableLiveData<ArrayList<GBPurchase>> = MutableLiveData(arrayListOf())
        private set

    // Refresh the user flow
    var mOnPurchaseFlowStateLive = MutableLiveData(PurchaseFlowState.UNKNOWN)
        private set

    /**
     * Use the subscription details of the google play billing module when it is active.
     */
    init {
        if (GBGooglePlayBillingModuleManager().isModuleActivated()) {
            // The billing module's LiveData replaces the default empty list, so observers must
            // subscribe after this object is initialised to see module updates.
            mSubscriptionsDetailsLive = (GBGooglePlayBillingModuleManager().getBridgeImplementation() as IGooglePlayBillingModuleInterface).getSubscriptionSkuDetails()
        }
    }

    /**
     * Load all application subscriptions.
     */
    fun loadAppSubscriptions() {
        // If sandbox app, load subscriptions from the GB API.
        if (GBApplication.isSandboxApp()) {
            loadAppSubscriptionsFromGBApi()
            // Else it's not a sandbox app, so launch the loading on the main dispatcher
        } else {
            // Store builds load their subscriptions on the main dispatcher, while sandbox builds
            // fetch them from the GB API on IO.
            CoroutineScope(Dispatchers.Main).launch(block = GBSubscriptionManagerLoadAppSubscriptionsClosure())
        }
    }

    /**
     * Asynchronously load all app available subscriptions from the GB API on the IO dispatcher.
     */
    private fun loadAppSubscriptionsFromGBApi() {
        CoroutineScope(Dispatchers.IO).launch(block = GBSubscriptionManagerLoadAppSubscriptionsFromGBApiClosure())
    }

    /**
     * Start the google play subscription flow process.
     * Subscription ID is the Play Store product ID of the subscription.
     */
    fun initSubscriptionProcess(context: Context, subscriptionId: String) {

        // Subscription is impossible for sandbox app, display disabled popup
        if (GBApplication.isSandboxApp()) {
            Utils.showSandboxDisableFeatureToast()
            return
        }

        // Check if the user has already at least one active subscription. If it's the case, launch the restore process
        if (getAcknowledgedPurchases().isNotEmpty()) {
            this.initRestoreProcess(context)
            // Else the user hasn't any active subscription, launch the subscription flow
        } else if (GBGooglePlayBillingModuleManager().isModuleActivated() && context is Activity) {
            AppStateStoreManagement.dispatchAsyncAction(LoadingActions.DisplayLoadingAction())
            (GBGooglePlayBillingModuleManager().getBridgeImplementation()).launchSubscriptionFlow(context, subscriptionId)
        }
    }

    /**
     * Start the subscription restore process.
     */
    fun initRestoreProcess(context: Context) {

        // Subscription is impossible for sandbox app, display disabled popup
        if (GBApplication.isSandboxApp()) {
            Utils.showSandboxDisableFeatureToast()
            return
        }

        // Check if an account is logged in
        if (UserV3StoreManagement.selectorStore.getIsLoggedIn() == true) {
            loggedRestoreProcessFlow()
        } else if (mPurchasesListLive.value.isNullOrEmpty()) {
            SubscriptionAlertPopup.displayAlertPopup(Languages.getIAPRestoreInvalid())
        } else {
            JWTStoreManagement.dispatchAsyncAction(JWTActions.GetAnonymousTokenAction(true))
        }
    }

    /**
     * Logged restore process flow.
     *
     * Display an information popup if the restore flow is displayed for an account which already has
     * subscription(s).
     * Else, check if the restore is possible.
     */
    private fun loggedRestoreProcessFlow() {
        // An account that is already subscribed gets an information popup and skips the restore
        // check.
        if (UserV3StoreManagement.selectorStore.isUserSubscribed()) {
            SubscriptionAlertPopup.displayAlertPopup(Languages.getIAPRestoreAlreadySubscribed())
        } else {
            isRestorable()
        }
    }

    /**
     * [isRestorable] checks if the user can restore any subscriptions.
     */
    fun isRestorable(force: Boolean = false, callback: ISubscriptionFlowCallback? = null, showPopupNetworkError : Boolean = false) {
        // The check runs on the IO dispatcher, so callers return before it completes and learn the
        // result only through the callback.
        CoroutineScope(Dispatchers.IO).launch(block = GBSubscriptionManagerIsRestorableClosure(callback, force, showPopupNetworkError))
    }

    /**
     * Transfer the given subscriptions in background, or finish the flow directly when there are none.
     */
    fun transferSubscriptions(purchasesTokens: ArrayList<String>?, callback: ISubscriptionFlowCallback?){
        // A null token list means there is nothing to transfer, so the callback fires at once on
        // the caller's thread.
        if(purchasesTokens != null){
            CoroutineScope(Dispatchers.IO).launch(block = GBSubscriptionManagerTransferSubscriptionsClosure(purchasesTokens, callback))
        } else {
            callback?.onFlowFinish()
        }
    }

    /**
     * Get available user subscriptions (purchases are acknowledged and in the purchased state).
     */
    fun getAcknowledgedPurchases(): ArrayList<GBPurchase> {
        val acknowledgedPurchases = ArrayList<GBPurchase>()
        // This assumes the list value is never null; it starts as an empty list and is reset to an
        // empty list, never to null.
        mPurchasesListLive.value!!.forEach {
            // Both conditions are required, so a purchased but unacknowledged purchase does not
            // count as an active subscription.
            if (it.isAcknowledged && it.purchaseState == PurchaseState.PURCHASED) {
                acknowledgedPurchases.add(it)
            }
        }
        return acknowledgedPurchases
    }

    /**
     * Reset variable manager.
     */
    fun resetManager() {
        // postValue applies the empty list later on the main thread, so reading the value right
        // after this call can still return the old purchases.
        mPurchasesListLive.postValue(arrayListOf())
        if (GBGooglePlayBillingModuleManager().isModuleActivated()) {
            GBGooglePlayBillingModuleManager().getBridgeImplementation().resetManager()
        }
    }

    /**
     * Suspended function to get user subscriptions from api
     */
    suspend fun getSubscriptionsFromAPI() : List<GBApiSubscription> {
        // A synchronous loading dialog surrounds the request, and it is dismissed on every path
        // that returns normally, including non-2XX responses.
        AppStateStoreManagement.dispatchSynchAction(LoadingActions.DisplayLoadingAction(LoadingType.PROGRESS_DIALOG, Languages.getPullToRefreshLoading()))
        val response = ClassicUserV3AuthJWTRequests.get(GBSubscriptionsRequestUtils.getSubscriptionStatusUrl(), null)
        val results: ArrayList<GBApiSubscription> = ArrayList()

        if (!response.is2XX) {
            GBLog.w(TAG, "Impossible to get the subscriptions of the user")
        } else {
            // A malformed body is treated as an empty array, so parse errors yield an empty result
            // instead of throwing.
            val subscriptions = try {
                JSONArray(response.body)
            } catch (e: Exception) {
                JSONArray()
            }

            for (i in 0 until subscriptions.length()) {
                // optJSONObject returns null for a non-object entry, and that null is passed
                // straight to the GBApiSubscription constructor.
                val subscriptionJO = subscriptions.optJSONObject(i)
                results.add(GBApiSubscription(subscriptionJO))
            }
        }
        AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())

        return results
    }

    /**
     * Get the first purchase from the list of user purchases
     */
    fun getFirstPurchase(): GBPurchase? {
        return mPurchasesListLive.value?.firstOrNull()
    }

    /**
     * Get the sku from [getFirstPurchase], or an empty string.
     */
    fun getSku(): String {
        // With no purchases, or a purchase without a sku, this returns "".
        val sku = getFirstPurchase()?.sku.orEmpty()
        return sku
    }

    /**
     * [ISubscriptionFlowCallback] a callback interface to report the end of the restore flow.
     */
    interface ISubscriptionFlowCallback {
        // Called on flow finish.
        fun onFlowFinish()
    }
}
