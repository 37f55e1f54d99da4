package com.obvizo.v2.classicV3.core.subscriptions.interfaces

/**
 * Receiver of the store purchase results, given to the billing module when it is initialised.
 */
interface OnSubscriptionPurchaseResultListener
