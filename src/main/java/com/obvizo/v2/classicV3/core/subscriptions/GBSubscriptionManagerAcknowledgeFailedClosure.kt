/*
 * Coroutine launch body that marks the shared purchase flow state FAILED when acknowledging a
 * purchase fails.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseFlowState

import kotlinx.coroutines.CoroutineScope

/**
 * Mark purchase flow status "failed" on the LiveData [PurchaseFlowState].
 */
internal class GBSubscriptionManagerAcknowledgeFailedClosure : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Direct value assignment needs the main thread; a background dispatcher would need
        // postValue instead.
        GBSubscriptionManager.mOnPurchaseFlowStateLive?.value = PurchaseFlowState.FAILED
    }
}
