/*
 * Coroutine launch body that marks the shared purchase flow state SUCCESS once a purchase is
 * acknowledged.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseFlowState

import kotlinx.coroutines.CoroutineScope

/**
 * Mark purchase flow status "success" on the LiveData [PurchaseFlowState].
 */
internal class GBSubscriptionManagerAcknowledgeSucceededClosure : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Observers of this LiveData react to SUCCESS; the direct assignment must run on the main
        // thread.
        GBSubscriptionManager.mOnPurchaseFlowStateLive?.value = PurchaseFlowState.SUCCESS
    }
}
