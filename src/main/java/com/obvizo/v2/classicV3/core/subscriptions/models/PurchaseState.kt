package com.obvizo.v2.classicV3.core.subscriptions.models

/**
 * State of a store purchase; only a purchased one grants a subscription.
 */
enum class PurchaseState {
    PURCHASED
}
