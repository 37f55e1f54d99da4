package com.obvizo.gbuikit.components.checkboxfield

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.view.children

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.checkboxfield.styles.GBUICheckBoxFieldOutlinedStyle
import com.obvizo.gbuikit.components.checkboxfield.styles.GBUICheckBoxFieldStyle
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle

/**
 * This class show a list of checkboxes offering the ability to check/uncheck items.
 * It is usually used during field input of a specific form.
 */
open class GBUICheckBoxField : RelativeLayout {

    /**
     * This describes the callback to interact with this view regarding selection changes.
     */
    interface OnCheckedListener {
        /**
         * Called when a checbox inside of the `checkboxItemList` is checked/unchecked.
         *
         * @param box The CheckBox that changed.
         */
        fun onCheckedChanged(box: CheckBox)
    }

    /**
     * This is listener to interact with this view, it notifies the dev when a checkbox have changed in the list.
     */
    var checkListener: OnCheckedListener? = null

    /**
     * This field contains the style information for this view.
     */
    var viewStyle: GBUICheckBoxFieldStyle? = null
        set(value) {
            // Assigning a style runs its init at once, which regenerates the checkboxes with that
            // style.
            field = value
            value?.init()
        }

    /**
     * Field containing the list of item to insert as a checkbox inside of this object.
     */
    var checkBoxItemList: ArrayList<String> = ArrayList()
        set(value) {
            field = value
            // Replacing the list rebuilds every checkbox, so any checked state is lost.
            generateCheckboxes()
        }

    /**
     * Simple constructor to use when creating a view from code.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.gb_checkbox_field, this, true)
        // Each constructor inflates the layout before setting the style, because style init looks
        // up the checkbox container inside it.
        viewStyle = GBUICheckBoxFieldOutlinedStyle(this, GBUISelectionBoxStyle())
    }

    /**
     * Constructor used when inflating this view from an android xml file.
     *
     * @param attrs the attributes of the view, passed to its super class.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.gb_checkbox_field, this, true)
        viewStyle = GBUICheckBoxFieldOutlinedStyle(this, GBUISelectionBoxStyle())
    }

    /**
     * Constructor that inflates this view with a default style attribute. It receives all the
     * GBUI required initialization.
     *
     * @param attrs the attributes of the view, passed to its super class.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.gb_checkbox_field, this, true)
        viewStyle = GBUICheckBoxFieldOutlinedStyle(this, GBUISelectionBoxStyle())
    }

    /**
     * Generate the checkboxes for every item in the field's items list.
     */
    fun generateCheckboxes() {

        val checkboxGroup = getCheckBoxGroupView()
        // Existing boxes are removed first so repeated calls do not duplicate items.
        checkboxGroup.removeAllViews()
        for (box in checkBoxItemList) {
            // With no style set, nothing is added and the group stays empty.
            viewStyle?.let {
                val context = this@GBUICheckBoxField.context
                it.buildCheckBoxItem(context, box)
            }
        }
    }

    /**
     *
     * @return The `LinearLayout` container of all the chekboxes of this view.
     */
    fun getCheckBoxGroupView(): LinearLayout {
        return findViewById(R.id.checkboxes_field_container)
    }

    /**
     * Allow to force the selection of a specific element in the checkbox list.
     *
     * @param text The String corresponding to the item to check.
     */
    fun selectItem(text: String) {
        val checkboxGroup = getCheckBoxGroupView()
        for (view in checkboxGroup.children) {
            if (view is CheckBox) {
                val box = view
                // Only the first box whose text matches is checked; duplicates after it are left
                // as they are, and no match changes nothing.
                if (box.text == text) {
                    box.isChecked = true
                    break
                }
            }
        }
    }

    /**
     * This method returns all the items that are checked in this checklist.
     *
     * @return A `ArrayList<String>` containing all the items that are checked in this checkbox list.
     */
    fun getListItemsSelected(): ArrayList<String> {
        // Items come back in layout order; an empty list means nothing is checked.
        val listItemSelected = ArrayList<String>()
        val checkboxContainer = getCheckBoxGroupView()

        for (view in checkboxContainer.children) {
            if (view is CheckBox) {
                if (view.isChecked) {
                    listItemSelected.add(view.text.toString())
                }
            }
        }
        return listItemSelected
    }

    /**
     * Defines the listener of the checkbox field.
     */
    fun setCheckChangeListener(listener: OnCheckedListener?) {
        this.checkListener = listener
    }


}
