/*
 * Builds one dropdown row view per call from a style. Selection picks the text colour and the idle
 * background, and a state list swaps in the pressed colour while the row is touched.
 */
package com.obvizo.gbuikit.components.dropdown.helpers

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIDropdownItemStyle

class GBUIDropdownItemHelper(private val dropdownStyle: GBUIDropdownItemStyle, private val context: Context) {
    /**
     * Overwritten on every call, so it only ever refers to the most recently built row.
     */
    private var itemView: View? = null
    fun getDropdownItemView(text: String?, selected: Boolean): View {
        // Inflating with a null parent means the root's layout_ attributes from XML are not
        // applied.
        itemView = LayoutInflater.from(context).inflate(R.layout.gb_dropdown_item, null, false)
        val myTextView: GBUITextView = itemView!!.findViewById(R.id.viewDropdownItemText)
        myTextView.text = text ?: ""
        myTextView.setTextColor((if (selected) dropdownStyle.selectedItemColor else dropdownStyle.itemColor).toInt())
        itemView!!.setBackgroundColor((if (selected) dropdownStyle.selectedItemBackgroundColor else dropdownStyle.itemBackgroundColor).toInt())
        // Android matches states in insertion order, so the pressed entry must come before the
        // not-pressed one to take effect.
        val states = StateListDrawable()
        states.addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(dropdownStyle.pressedStateItemColor.toInt()))
        states.addState(
            intArrayOf(-android.R.attr.state_pressed),
            if (selected) ColorDrawable(dropdownStyle.selectedItemBackgroundColor.toInt()) else ColorDrawable(dropdownStyle.itemBackgroundColor.toInt())
        )
        // This state list replaces the plain background colour assigned above.
        itemView!!.background = states
        return itemView!!
    }
}
