/*
 * Coroutine launch body that marks the shared purchase flow state FAILED for observers of
 * mOnPurchaseFlowStateLive.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseFlowState

import kotlinx.coroutines.CoroutineScope

/**
 * Mark purchase flow status "failed" on the LiveData [PurchaseFlowState].
 */
internal class GBSubscriptionManagerAcknowledgeErrorClosure : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Setting value directly requires the main thread, so launch this block on
        // Dispatchers.Main.
        GBSubscriptionManager.mOnPurchaseFlowStateLive?.value = PurchaseFlowState.FAILED
    }
}
