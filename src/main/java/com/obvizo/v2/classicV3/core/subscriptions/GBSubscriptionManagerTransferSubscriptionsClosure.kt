/*
 * Posts the held purchase tokens to the subscription-transfer endpoint via the JWT-authenticated
 * request helper, and keeps a loading indicator up in the app state store until the request
 * resolves. On a 2XX response, each top-level key of the JSON body is added to the user store as a
 * subscription. SUCCESS is then published and the listener is notified on the main dispatcher. A
 * non-2XX status or an exception in the success path shows the restore-failed alert, each with its
 * own dismiss closure that receives the listener.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseFlowState
import com.obvizo.v2.classicV3.core.subscriptions.utils.GBSubscriptionsRequestUtils
import com.obvizo.v2.classicV3.core.subscriptions.utils.SubscriptionAlertPopup
import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

// Transfers the given purchase tokens and adds the returned access levels as subscriptions
internal class GBSubscriptionManagerTransferSubscriptionsClosure(
    private val purchaseTokens: ArrayList<String>,
    private val flowListener: GBSubscriptionManager.ISubscriptionFlowCallback?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {

        // display loading
        AppStateStoreManagement.dispatchSynchAction(LoadingActions.DisplayLoadingAction())

        // request creation
        val params = GBSubscriptionsRequestUtils.getSubscriptionTransferParams(purchaseTokens)
        // The status code alone picks the failure or success path below.
        val response = ClassicUserV3AuthJWTRequests.post(
            GBSubscriptionsRequestUtils.subscriptionTransferUrl(), params
        )

        // request failed
        if (!response.is2XX) {
            // Dismissed before the switch to Main, whereas the catch path dismisses inside it.
            AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())
            // switch to main thread
            kotlinx.coroutines.withContext(Dispatchers.Main) {
                // simple alert
                SubscriptionAlertPopup.displayAlertPopup(Languages.getIAPRestoreFailed(),
                    GBSubscriptionManagerTransferFailedAlertDismissClosure(flowListener),
                    true
                )
            }
            // Returning here keeps the success path from reading a failed response body.
            return
        }

        // request success
        try {
            // add all subs got from payload
            response.getJsonBody().keys().forEach {
                // One action per key. An empty object adds nothing yet still reports SUCCESS.
                UserV3StoreManagement.dispatchSynchAction(Actions.AddSubscription(it))
            }
            AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())
            // switch to main thread
            kotlinx.coroutines.withContext(Dispatchers.Main) {
                // emit observers
                GBSubscriptionManager.mOnPurchaseFlowStateLive.setValue(PurchaseFlowState.SUCCESS)
                // A null listener skips only this call; the live value is still set.
                flowListener?.onFlowFinish()
            }
        } catch (exception: Exception) {
            // request failed
            // switch to main thread
            kotlinx.coroutines.withContext(Dispatchers.Main) {
                // Any subscriptions added before the exception stay in the store.
                AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())
                // simple alert
                SubscriptionAlertPopup.displayAlertPopup(Languages.getIAPRestoreFailed(),
                    GBSubscriptionManagerTransferErrorAlertDismissClosure(flowListener),
                    true
                )
            }
        }

    }
}
