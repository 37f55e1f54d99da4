/*
 * Asks the server whether the acknowledged purchases can be restored, with a loading indicator
 * shown first. A non-2XX answer dismisses loading and runs the invalid-restore alert closure on
 * the main thread. A 2XX body goes to the access-level closure on the main thread, together with
 * an empty transaction-id holder and an empty token map. Any exception from that path shows the
 * restore-failed popup instead.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.v2.classicV3.core.subscriptions.utils.GBSubscriptionsRequestUtils
import com.obvizo.v2.classicV3.core.subscriptions.utils.SubscriptionAlertPopup
import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Invoked as a suspending lambda; the three constructor values are not used here, only passed on
 * to the closures it starts.
 */
internal class GBSubscriptionManagerIsRestorableClosure(
        private val flowListener: GBSubscriptionManager.ISubscriptionFlowCallback?,
        private val isAccountTransfer: Boolean,
        private val isFromOptionalLogin: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        AppStateStoreManagement.dispatchSynchAction(LoadingActions.DisplayLoadingAction())

        val isRestorableParams = GBSubscriptionsRequestUtils.getIsRestorableParams(GBSubscriptionManager.getAcknowledgedPurchases())
        val result = ClassicUserV3AuthJWTRequests.post(GBSubscriptionsRequestUtils.isRestorableUrl(), isRestorableParams)
        // On a non-2XX status the body is never read, and the loading shown above is dismissed
        // before the invalid-restore alert runs.
        if (!result.is2XX()) {
            AppStateStoreManagement.dispatchAsyncAction(LoadingActions.DismissLoadingAction())

            withContext(Dispatchers.Main, GBSubscriptionManagerShowRestoreInvalidAlertClosure(flowListener))

            return
        }

        try {
            // Both containers start empty and are only created here, then handed to the
            // access-level closure.
            val transactionsIds = AtomicReference<ArrayList<String>?>(ArrayList())
            val tokens = HashMap<String, String>()

            val json = result.getJsonBody()

            withContext(Dispatchers.Main, GBSubscriptionManagerHandleRestorableAccessLevelsClosure(json, transactionsIds, tokens, isAccountTransfer, isFromOptionalLogin, flowListener))
        } catch (e: Exception) {
            // Catches failures from reading the JSON body and from the main-thread handler alike,
            // since both run inside this try.
            AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())
            SubscriptionAlertPopup.displayAlertPopup(Languages.getIAPRestoreFailed(), GBSubscriptionManagerRestoreErrorAlertDismissClosure(flowListener), true)
        }
    }
}
