package com.obvizo.gbuikit.components.calendar

import android.content.DialogInterface
import android.view.View

import androidx.fragment.app.FragmentManager

import com.obvizo.gbuikit.R
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener

/**
 * Creates a date picker in the form of a dialog.
 */
class GBUICalendar : MaterialPickerOnPositiveButtonClickListener<Long>,
    DialogInterface.OnCancelListener, View.OnClickListener {

    /**
     * The default style to use to display the colors in this view.
     */
    private val DEFAULT_MATERIAL_THEME = R.style.GBUIThemeMaterialCalendar

    /**
     * A listener for all events concerning the calendar view.
     */
    interface GBUICalendarListener {

        /**
         * When a date has been selected, The long parameter represents the date chosen in millis.
         */
        fun onDateSelected(date: Long?)

        /**
         * When the calendar is canceled.
         */
        fun onCancel()

    }

    /**
     * The listener to attach to this view.
     */
    var calendarListener: GBUICalendarListener? = null

    /**
     * Materials date picker builder.
     */
    private val materialDateBuilder = MaterialDatePicker.Builder.datePicker()

    /**
     * Allow to retrieve the calendar dialog object. See [MaterialDatePicker].
     */
    var materialDatePicker: MaterialDatePicker<Long>? = null
        private set

    /**
     * @param date, Long value to define the given day to be selected.
     */
    fun setDate(date: Long) {
        // The selection and the month the calendar opens on are both set to the same millis value,
        // so the picker shows the selected day on opening.
        materialDateBuilder.setSelection(date)
        val constraintsBuilder = CalendarConstraints.Builder()
        constraintsBuilder.setOpenAt(date)
        materialDateBuilder.setCalendarConstraints(constraintsBuilder.build())
    }

    /**
     * @param fragmentManager The fragment manager instance used to build the dialog.
     * @param themeRes A style resource to define the colors of the calendar, null or -1 for the default one.
     */
    fun showCalendar(fragmentManager: FragmentManager, themeRes: Int?) {
        // Both null and -1 fall back to the default theme; any other value is passed to the
        // builder as a style resource.
        var themeId = themeRes ?: DEFAULT_MATERIAL_THEME
        if (themeId == -1) {
            themeId = DEFAULT_MATERIAL_THEME
        }

        // A new picker is built on each call, so listeners attached to an earlier picker stay on
        // that one only.
        materialDatePicker = materialDateBuilder.setTheme(themeId).build()
        materialDatePicker?.show(fragmentManager, "Material Date Picker")
        materialDatePicker?.addOnPositiveButtonClickListener(this)
        // Pressing the negative button and dismissing the dialog both report onCancel to the
        // listener.
        materialDatePicker?.addOnNegativeButtonClickListener(this)
        materialDatePicker?.addOnCancelListener(this)
    }

    override fun onPositiveButtonClick(selection: Long?) {
        calendarListener?.onDateSelected(selection)

    }

    override fun onCancel(dialog: DialogInterface?) {
        calendarListener?.onCancel()
    }

    override fun onClick(v: View?) {
        calendarListener?.onCancel()
    }
}
