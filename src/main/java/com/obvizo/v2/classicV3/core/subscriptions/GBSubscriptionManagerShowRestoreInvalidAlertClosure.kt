/*
 * Shows the invalid-restore alert when run as a coroutine step; the flow ends only once that popup
 * is dismissed, through the dismiss closure built here around the same flow listener.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.v2.classicV3.core.subscriptions.utils.SubscriptionAlertPopup
import com.obvizo.v2.core.data.languages.Languages
import kotlinx.coroutines.CoroutineScope

/**
 * Shows the invalid-restore alert, and its dismissal is passed to the listener's closure.
 */
internal class GBSubscriptionManagerShowRestoreInvalidAlertClosure(
    private val flowListener: GBSubscriptionManager.ISubscriptionFlowCallback?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        SubscriptionAlertPopup.displayAlertPopup(
            Languages.getIAPRestoreInvalid(), GBSubscriptionManagerRestoreInvalidAlertDismissClosure(flowListener), true
        )
    }
}
