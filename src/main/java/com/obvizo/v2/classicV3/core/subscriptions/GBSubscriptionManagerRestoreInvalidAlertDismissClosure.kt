package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.v2.classicV3.core.subscriptions.utils.OnAlertDialogClickListener

/**
 * Ends the flow when the information popup goes away, whichever way it is closed.
 */
internal class GBSubscriptionManagerRestoreInvalidAlertDismissClosure(
    private val flowListener: GBSubscriptionManager.ISubscriptionFlowCallback?
) : OnAlertDialogClickListener {

    override fun onOkButtonClick() = Unit

    override fun onCancelButtonClick() = Unit

    override fun onDismiss() {
        flowListener?.onFlowFinish()
    }
}
