/*
 * Shows one alert dialog on the foreground activity with an OK button, adding Cancel only for a
 * listener on a reversible prompt, and forwards clicks and dismissal to the optional listener.
 */
package com.obvizo.v2.classicV3.core.subscriptions.utils

import android.app.AlertDialog
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.data.languages.Languages

/**
 * Helper class handling to display alert popups in
 * the subscription scope.
 */
object SubscriptionAlertPopup {

    fun displayAlertPopup(
        message: String,
        listener: OnAlertDialogClickListener? = null,
        isIrreversible: Boolean = false
    ) {
        val builder = AlertDialog.Builder(GBApplication.getForegroundActivity())
        builder.setMessage(message)
        // Back-key cancelling follows isIrreversible directly, so it is enabled only when that
        // flag is true.
        builder.setCancelable(isIrreversible)
        builder.setPositiveButton(Languages.getOk()) { dialog, _ ->
            dialog.dismiss()
            listener?.onOkButtonClick()
        }

        if (listener != null && !isIrreversible) {
            builder.setNegativeButton(Languages.getCancel()) { dialog, _ ->
                dialog.dismiss()
                listener.onCancelButtonClick()
            }
        }

        builder.setOnDismissListener {
            listener?.onDismiss()
        }

        val dialog = builder.create()
        // Outside touches close the dialog only when there is no listener to inform.
        dialog.setCanceledOnTouchOutside(listener == null)
        dialog.show()
    }
}
