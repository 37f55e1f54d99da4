package com.obvizo.gbuikit.components.dropdown.spinner

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.dropdown.GBUIDropdownItem
import com.obvizo.gbuikit.components.dropdown.helpers.GBUIDropdownItemHelper
import com.obvizo.gbuikit.components.dropdown.helpers.GBUISpinnerHelper
import com.obvizo.gbuikit.styles.GBUIDropdownItemStyle
import com.obvizo.gbuikit.styles.GBUISpinnerStyle

/**
 * An [ArrayAdapter] that builds spinner views and dropdown list views from [GBUIDropdownItem]
 * data.
 *
 * This adapter has been created in order to select the desired UI according to GBUIKit properties
 * [GBUIDropdownItemStyle] (for the drop down list items) and [GBUISpinnerStyle] (for the spinner item)
 *
 * This adapter uses:
 * - The [getView] method to build the spinner item views. See [GBUISpinnerHelper].
 * - The [getDropDownView] method to build the drop down list views. See [GBUIDropdownItemHelper].
 */
class GBUISpinnerArrayAdapter(context: Context) :
    ArrayAdapter<GBUIDropdownItem?>(context, R.layout.gb_dropdown_selected_item) {

    /**
     * Retrieves the style used for the dropdown item.
     *
     * @return The `GBUIDropdownItemStyle` instance associated with this component.
     */
    var dropdownItemStyle: GBUIDropdownItemStyle
        private set

    /**
     * Retrieves the style used for the spinner item.
     *
     * @return The `GBUISpinnerStyle` instance associated with this component.
     */
    var spinnerStyle: GBUISpinnerStyle
        private set

    private var spinnerHelper: GBUISpinnerHelper? = null
    /**
     * Starts with an empty value so the face has something to render before setLabel or
     * setSelectedItem is called.
     */
    private var selectedItem: GBUIDropdownItem? = GBUIDropdownItem("")
    private var itemsList = ArrayList<GBUIDropdownItem>()
    private var label: String? = ""

    /**
     * Constructor for [GBUISpinnerArrayAdapter]
     *
     * @param context It represents the Context that will be used
     * by the associated [GBUISpinnerArrayAdapter]
     */
    init {
        dropdownItemStyle = GBUIDropdownItemStyle(context)
        spinnerStyle = GBUISpinnerStyle(context)
        this.setDropDownViewResource(R.layout.gb_dropdown_item)
    }

    /**
     * Sets the label to be shown in the field when nothing is selected
     *
     * @param label The label to update the field with.
     */
    fun setLabel(label: String?) {
        label?.let {
            // A non-null label replaces whatever item was selected, so call this before
            // setSelectedItem, not after.
            selectedItem = GBUIDropdownItem(it)
            this.label = label
        }
    }

    /**
     * Overrides the method [getView] from [ArrayAdapter]. This method updates the UI of the spinner
     * item (the view when a value is selected or when an error occured). It uses the [GBUISpinnerHelper]
     *
     * @param position The position of the item within the adapter's data set of the item whose view we want.
     * @param convertView The old view to reuse, if possible.
     * Note: You should check that this view is non-null and of an appropriate type before using.
     * If it is not possible to convert this view to display the correct data,
     * this method can create a new view.
     * Heterogeneous lists can specify their number of view types, so that this View is always of the right type.
     * @param parent The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position/
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A new helper is made on every call, and updateState reaches only the arrow of the latest
        // view built.
        spinnerHelper = GBUISpinnerHelper(spinnerStyle, context)
        // The spinner face always shows selectedItem's value, whatever position is passed;
        // convertView is never reused.
        return spinnerHelper?.getSpinnerView(parent, selectedItem!!.getValue())!!
    }

    /**
     * Updates the state of the spinner component based on the given status.
     *
     *
     * This method adjusts the component's state and updates of the arrow icon accordingly.
     *
     * @param status A boolean value indicating the new state:
     *  - `true` if the spinner arrow opens,
     *  - `false` if the spinner arrow closes.
     */
    fun updateState(status: Boolean) {
        //Update the state of the arrow
        spinnerHelper?.arrowImageView?.let {
            // Rotation is 180 degrees while open and 0 when closed; nothing changes when the style
            // turns arrow updates off.
            if (spinnerStyle.updateArrowStateEnabled) {
                if (status) it.rotation = 180f
                else it.rotation = 0f
            }
        }
    }

    /**
     * Overrides the method [getDropDownView] from [ArrayAdapter]. This method updates the UI of
     * the dropdown list (the list when the user clicks on the spinner to se all the possible items).
     * It uses the [GBUIDropdownItemHelper]
     *
     * @param position The position of the item within the adapter's data set of the item whose view we want.
     * @param convertView The old view to reuse, if possible.
     * Note: You should check that this view is non-null and of an appropriate type before using.
     * If it is not possible to convert this view to display the correct data, this method can create a new view.
     * Heterogeneous lists can specify their number of view types, so that this View is always of the right type.
     * @param parent The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {

        // Matching is by value, ignoring case, so two items whose values differ only in case both
        // show as selected.
        val isSelected = itemsList.size != 0 && getItem(position) != null && selectedItem!!.getValue().equals(getItem(position)!!.getValue(),ignoreCase = true)

        // With an empty item list the one counted row has no item, so the label is shown instead.
        return GBUIDropdownItemHelper(dropdownItemStyle, context).getDropdownItemView(getItem(position)?.getValue() ?: label.orEmpty(), isSelected)
    }

    /**
     * Overrides the method getCount from ArrayAdapter. If there is no item in the list, it will return one, as there is the "Select" item to display
     *
     * @return the number of items in this DataSource.
     */
    override fun getCount(): Int {
        // With an empty list the count is 1, so the spinner still shows one row for the label
        // instead of collapsing.
        return if (itemsList.isEmpty()) 1 else itemsList.size
    }

    /**
     * Overrides the method getItem from ArrayAdapter. If the adapter has items, it returns the concerned item if we are not out of index
     *
     * @return Get the item associated with the specified position in the adapter's data set.
     */
    override fun getItem(position: Int): GBUIDropdownItem? {
        // With an empty list the single counted position maps to null here; callers of getItem
        // must handle null.
        return if (itemsList.size > 0 && position < count) itemsList[position] else null
    }

    /**
     * Set the items of the drop down list of the spinner
     *
     * @param list The items to display, ignored if null
     */
    fun setItemList(list: ArrayList<GBUIDropdownItem>?) {
        // A null list keeps the current items but still triggers a redraw.
        if (list != null) {
            itemsList.clear()
            itemsList.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * Set the selected item of the spinner
     *
     * @param selectedItem Item to be selected
     */
    fun setSelectedItem(selectedItem: GBUIDropdownItem) {
        this.selectedItem = selectedItem
        // The redraw is needed because getView reads selectedItem directly and not the list
        // position.
        notifyDataSetChanged()
    }
}
