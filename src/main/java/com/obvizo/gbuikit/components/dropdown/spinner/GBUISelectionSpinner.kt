package com.obvizo.gbuikit.components.dropdown.spinner

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatSpinner

/**
 * A custom [AppCompatSpinner] with more output callbacks
 * */
class GBUISelectionSpinner(
    context: Context, attrs: AttributeSet?
) : AppCompatSpinner(context, attrs) {
    private var mEventListener: OnSpinnerEventListener? = null
    private var mIsDropdownOpen = false

    /** Override [AppCompatSpinner.setSelection].
     * Call [onItemSelected].
     *
     * @param position the new position in the list.
     */
    override fun setSelection(position: Int) {
        // Runs for every programmatic selection too, not only user picks, so the listener hears
        // about all of them.
        super.setSelection(position)
        if (mEventListener != null) {
            mEventListener!!.onItemSelected(position)
        }
    }

    /** Set the event listener.
     *
     * @param listener Event listener.
     */
    fun setOnSpinnerSelectedEventListener(listener: OnSpinnerEventListener) {
        // Only one listener is held; a later call replaces the earlier one.
        mEventListener = listener
    }

    /** Calls [onSpinnerClosed] if it's not null.
     */
    private fun performClosedEvent() {
        mIsDropdownOpen = false
        if (mEventListener != null) {
            mEventListener!!.onSpinnerClosed()
        }
    }

    /** Override [AppCompatSpinner.performClick].
     * Call [onSpinnerOpened] if it's not null.
     *
     * @return true if the click action consumed, false otherwise.
     */
    override fun performClick(): Boolean {
        // Set before super.performClick() so the flag is already true when the popup steals window
        // focus.
        mIsDropdownOpen = true
        if (mEventListener != null) {
            mEventListener!!.onSpinnerOpened()
        }
        return super.performClick()
    }

    /** Override [AppCompatSpinner.onWindowFocusChanged].
     * Call [onSpinnerClosed].
     *
     * @param hasWindowFocus true if this window have focus, false otherwise.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        // The dropdown popup takes window focus while open, so focus returning to this window with
        // the flag set is read as the dropdown closing; the flag keeps ordinary focus changes from
        // firing a close event.
        if (mIsDropdownOpen && hasWindowFocus) {
            performClosedEvent()
        }
    }

    /**
     * A callback interface for observing events related to spinner interaction.
     *
     */
    interface OnSpinnerEventListener {
        /**
         * Called when the dropdown is opened.
         *
         */
        fun onSpinnerOpened()

        /**
         * Called when the dropdown is closed.
         *
         */
        fun onSpinnerClosed()

        /**
         * Called when an item is selected from the dropdown.
         *
         * @param position The index of the selected item.
         */
        fun onItemSelected(position: Int)
    }
}
