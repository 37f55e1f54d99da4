/*
 * A one-shot pre-draw listener copies the edit text's line count into the text field and refreshes
 * its state, then removes itself before that frame draws.
 */
package com.obvizo.gbuikit.components.textfield

import android.view.View
import android.view.ViewTreeObserver

class GBUITextFieldRefreshLineCountOnPreDrawClosure(
    private val view: View,
    private val vto: ViewTreeObserver,
    private val textField: GBUITextField
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        this.textField.lineCount = this.textField.simpleEditText.lineCount
        this.textField.stateController.refreshCurrentState()

        // A dead observer cannot remove listeners, so removal goes through the view's current one.
        if (vto.isAlive) {
            vto.removeOnPreDrawListener(this)
        } else {
            view.viewTreeObserver.removeOnPreDrawListener(this)
        }
        return true
    }
}
