/*
 * EditText that first reports each focus change to a FocusWillChangeListener, then runs the normal
 * focus handling. That handling runs at once, or after focusDelay milliseconds through postDelayed
 * on the UI thread. On gaining focus it asks InputMethodManager to show the soft keyboard for this
 * view. The delay and listener are read at each focus change, so they should be set beforehand.
 */
package com.obvizo.gbuikit.components.edittext

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

class GBUISimpleEditText : EditText{

    /**
     * Holds a single listener; a new set call replaces the previous one.
     */
    private var onfocusWillChangeListener : FocusWillChangeListener? = null
    /**
     * In milliseconds; zero or less runs the focus handling synchronously.
     */
    private var focusDelay : Long = 0

    fun setOnFocusWillChangeListener(listener : FocusWillChangeListener) {
        this.onfocusWillChangeListener = listener
    }

    fun setOnFocusDelay(focusDelay : Long) {
        this.focusDelay = focusDelay
    }

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {}

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        // The listener is called before super.onFocusChanged, even when that call is delayed.
        onfocusWillChangeListener?.onFocusWillChange(focused)

        // Delay the focus change when a focus delay is set
        if (focusDelay > 0) {
            // Only the framework focus handling and the keyboard request wait; the listener above
            // has already run with the new state.
            postDelayed({
                super.onFocusChanged(focused, direction, previouslyFocusedRect)
                if(focused) {
                    // Force display of keyboard
                    val keyboard: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // SHOW_IMPLICIT requests the keyboard without forcing it, so the system may
                    // decline.
                    keyboard.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
                }
            }, focusDelay)
        } else {
            super.onFocusChanged(focused, direction, previouslyFocusedRect)
            if(focused) {
                // Force display of keyboard
                val keyboard: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                keyboard.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
            }
        }
        
    }
}
