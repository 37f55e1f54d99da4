/*
 * A dropdown that inflates a layout holding a selection spinner, backs it with an array adapter
 * and registers itself as the spinner's event listener. Selections from the spinner pass through
 * onItemSelected. When auto selection is on, it marks the item selected in the adapter, then hands
 * the index and item to an optional listener. Open and close events go to the adapter. The public
 * setters write straight into the adapter's item list, selection and style objects, so they depend
 * on init having created the spinner and adapter.
 */
package com.obvizo.gbuikit.material.dropdown

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatSpinner

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.dropdown.GBUIDropdownItem
import com.obvizo.gbuikit.components.dropdown.spinner.GBUISelectionSpinner
import com.obvizo.gbuikit.components.dropdown.spinner.GBUISpinnerArrayAdapter
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIDropdownItemStyle
import com.obvizo.gbuikit.styles.GBUISpinnerStyle

import java.util.ArrayList

open class GBUIMatDropdown @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), GBUISelectionSpinner.OnSpinnerEventListener {

    private val LAYOUT_ID = R.layout.gb_dropdown

    /**
     * When false, spinner selections are only reported, and the caller decides what to mark as
     * selected.
     */
    private var mAutoItemSelection = true

        private lateinit var mGbSelectionSpinner: GBUISelectionSpinner

        private lateinit var mSpinnerAdapter: GBUISpinnerArrayAdapter

        private var dropdownEventListener: OnDropdownEventListener? = null

        init {
            // Inflate layout
            LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)

            // Binding
            mGbSelectionSpinner = findViewById(R.id.gb_selection_spinner)

            // Setup the adapter
            mSpinnerAdapter = GBUISpinnerArrayAdapter(context!!)
            mGbSelectionSpinner.adapter = mSpinnerAdapter
            // Registering this view is what routes selections and open and close events back here.
            mGbSelectionSpinner.setOnSpinnerSelectedEventListener(this)
        }

        override fun onItemSelected(position: Int) {
            if (mAutoItemSelection) {
                selectItem(position)
            }

            // The item is asserted non-null, so position must index an item in the adapter.
            dropdownEventListener?.onItemSelected(position, getItem(position)!!)
        }

        override fun onSpinnerOpened() {
            // The adapter is told the list is open, and onSpinnerClosed resets this with false.
            mSpinnerAdapter.updateState(true)
        }

        override fun onSpinnerClosed() {
            mSpinnerAdapter.updateState(false)
        }

        // -----------------------------------------------------------------------------------------------------------------
        // region Public methods
        // -----------------------------------------------------------------------------------------------------------------
        fun setDropdownItems(items: ArrayList<GBUIDropdownItem>) {
            mSpinnerAdapter.setItemList(items)
        }

        /*
        CHECK itemIndex >= 0 & items.count > 0
         */
        fun selectItem(itemIndex: Int?): Boolean {
            // A null index, a negative index, or one for which getItem gives null returns false
            // and leaves the selection unchanged. The lookup runs twice.
            if (itemIndex != null && itemIndex >= 0 && getItem(itemIndex) != null) {
                mSpinnerAdapter.setSelectedItem(getItem(itemIndex)!!)
                return true
            }

            return false
        }

        fun setSelectedValue(value: String) {
            // The item passed is newly built and carries only the value; it is not taken from the
            // list.
            mSpinnerAdapter.setSelectedItem(GBUIDropdownItem(value = value))
        }

        fun getItem(itemIndex: Int?): GBUIDropdownItem? {
            // Null and negative indexes never reach the adapter.
            return if (itemIndex != null && itemIndex >= 0) mSpinnerAdapter.getItem(itemIndex) else null
        }

        override fun setEnabled(isEnabled: Boolean) {
            super.setEnabled(isEnabled)
            mGbSelectionSpinner.isEnabled = isEnabled
            // A disabled dropdown stays visible but is dimmed to 40% opacity on the inner spinner.
            mGbSelectionSpinner.alpha = if (isEnabled) 1f else 0.4f
        }

        fun setLabel(label: String) {
            mSpinnerAdapter.setLabel(label)
        }

        fun setBorderType(borderType: GBUISpinnerStyle.BorderType) {
            // The style setters change fields of the adapter's style objects, the same objects
            // that getSpinnerSyle and getDropdownItemStyle return.
            mSpinnerAdapter.spinnerStyle.borderType = borderType
        }

        fun setPrimaryColor(color: GBUIColor) {
            mSpinnerAdapter.spinnerStyle.primaryColor = color
        }

        fun setSecondaryColor(color: GBUIColor) {
            mSpinnerAdapter.spinnerStyle.secondaryColor = color
        }

        fun setItemColor(color: GBUIColor) {
            mSpinnerAdapter.dropdownItemStyle.itemColor = color
        }

        fun setItemSelectedColor(color: GBUIColor) {
            mSpinnerAdapter.dropdownItemStyle.selectedItemColor = color
        }

        fun setItemBackgroundColor(color: GBUIColor) {
            mSpinnerAdapter.dropdownItemStyle.itemBackgroundColor = color
        }

        fun setSelectedItemBackgroundColor(color: GBUIColor) {
            mSpinnerAdapter.dropdownItemStyle.selectedItemBackgroundColor = color
        }

        fun setPressedStateItemColor(color: GBUIColor) {
            mSpinnerAdapter.dropdownItemStyle.pressedStateItemColor = color
        }

        fun setDropdownWidth(width: Int) {
            // The width is in pixels, or a LayoutParams constant, and is passed unchanged to the
            // spinner's popup.
            mGbSelectionSpinner.dropDownWidth = width
        }

        fun setArrowAnimationEnabled(isEnabled: Boolean) {
            mSpinnerAdapter.spinnerStyle.updateArrowStateEnabled = isEnabled
        }

        fun setAutoItemSelectionEnabled(isEnabled: Boolean) {
            mAutoItemSelection = isEnabled
        }

        fun setDropdownEventListener(onDropdownEventListener: OnDropdownEventListener) {
            dropdownEventListener = onDropdownEventListener
        }
        // endregion

        // -----------------------------------------------------------------------------------------------------------------
        // region Getters
        // -----------------------------------------------------------------------------------------------------------------
        fun getSpinnerSelectorView(): AppCompatSpinner {
            // Returns the inner spinner itself, so changes made through it bypass this view's
            // setters.
            return mGbSelectionSpinner
        }

        fun getSpinnerSyle(): GBUISpinnerStyle {
            return mSpinnerAdapter.spinnerStyle
        }

        fun getDropdownItemStyle(): GBUIDropdownItemStyle {
            return mSpinnerAdapter.dropdownItemStyle
        }
        // endregion

    interface OnDropdownEventListener {
        fun onItemSelected(selectedIndex: Int, value: GBUIDropdownItem)
    }
}
