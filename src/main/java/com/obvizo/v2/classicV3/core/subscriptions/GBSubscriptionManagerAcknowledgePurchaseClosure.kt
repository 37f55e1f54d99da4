/*
 * Posts the acknowledgement request for one purchase and turns the server reply into store updates
 * and a follow-up UI closure. The class is itself a suspending block that takes a CoroutineScope,
 * so it can be handed to launch or withContext. Each outcome that shows UI starts a separate
 * closure on the main dispatcher. A failed request and an exception while reading the reply both
 * dismiss the loading indicator before their closure runs.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.v2.classicV3.core.subscriptions.models.GBPurchase
import com.obvizo.v2.classicV3.core.subscriptions.utils.GBSubscriptionsRequestUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class GBSubscriptionManagerAcknowledgePurchaseClosure(
    private val requestParams: JSONObject,
    private val purchase: GBPurchase
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val requestUrl = GBSubscriptionsRequestUtils.acknowledgePurchaseUrl()
        val httpResult = ClassicUserV3AuthJWTRequests.post(
            requestUrl, requestParams
        )

        // Any non-2XX status counts as failure. The failed closure runs in a fresh main-thread
        // scope, so this method returns without waiting for it.
        if (!httpResult.is2XX) {
            // Acknowledge purchase failed
            AppStateStoreManagement.dispatchAsyncAction(LoadingActions.DismissLoadingAction())
            CoroutineScope(Dispatchers.Main).launch(block = GBSubscriptionManagerAcknowledgeFailedClosure())
            return
        }

        // Acknowledge purchase succeeded
        try {
            val responseBody = httpResult.jsonBody

            // A reply without access_level ends the method with no store update, no loading
            // dismissal and no closure launched; an empty access_level below is handled the same
            // way.
            if (!responseBody.has("access_level")) return

            val accessLevel = responseBody.getString("access_level")
            if (accessLevel.isNotEmpty()) {
                UserV3StoreManagement.dispatchAsyncAction(Actions.AddSubscription(responseBody.optString("access_level")))
                // Marks the matching local purchase as acknowledged by comparing purchase tokens,
                // and only the first match is changed. An unset list throws here and lands in the
                // catch block.
                val iterator = GBSubscriptionManager.mPurchasesListLive.value!!.iterator()

                // update purchase local data
                while (iterator.hasNext()) {
                    val localPurchase = iterator.next()
                    if (localPurchase.purchaseToken == purchase.purchaseToken) {
                        localPurchase.isAcknowledged = true
                        break
                    }
                }
                // Example: a signed-out user with a non-empty purchase_id requests an anonymous
                // token and goes on to the account check below. A signed-in user, or one with no
                // purchase_id, gets the succeeded closure instead.
                if (!UserV3StoreManagement.selectorStore.getIsLoggedIn()!! && responseBody.optString(
                        "purchase_id"
                    ).isNotEmpty()
                ) {
                    JWTStoreManagement.dispatchSynchAction(JWTActions.GetAnonymousTokenAction(false))
                } else {
                    AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())
                    CoroutineScope(Dispatchers.Main).launch(block = GBSubscriptionManagerAcknowledgeSucceededClosure())
                    return
                }
                // withContext suspends until the force-login closure finishes on the main thread.
                // Missing app info makes checkNotNull throw, and the catch block turns that into
                // the error path. When the flag is false, nothing further is shown.
                if (checkNotNull(
                        ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo
                            ?.isIAPAccountMandatory
                    )
                ) {
                    withContext(Dispatchers.Main, GBSubscriptionManagerForceLoginClosure())
                    return
                }
            }
        } catch (e: Exception) {
            // Catches anything thrown above, including JSON errors and failed null checks, and
            // switches to the error closure.
            AppStateStoreManagement.dispatchAsyncAction(LoadingActions.DismissLoadingAction())
            CoroutineScope(Dispatchers.Main).launch(block = GBSubscriptionManagerAcknowledgeErrorClosure())
            return
        }
    }
}
