package com.obvizo.v2.classicV3.core.subscriptions.utils

/**
 * Buttons of a subscription alert popup. onDismiss follows either button, and a cancel by back;
 * a listener given as a lambda only acts on OK.
 */
fun interface OnAlertDialogClickListener {
    fun onOkButtonClick()
    fun onCancelButtonClick() {}
    fun onDismiss() {}
}
