package com.obvizo.v2.classicV3.core.subscriptions.utils

/**
 * Buttons of a subscription alert popup. onDismiss follows either button, and a cancel by back.
 */
interface OnAlertDialogClickListener {
    fun onOkButtonClick()
    fun onCancelButtonClick()
    fun onDismiss()
}
