package com.obvizo.v2.classicV3.core.subscriptions.models

/**
 * How the last purchase or restore flow ended; UNKNOWN while none has ended since the screens
 * last read it.
 */
enum class PurchaseFlowState {
    UNKNOWN,
    SUCCESS,
    FAILED
}
