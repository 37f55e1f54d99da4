/*
 * Settings row that shows the selected distance unit at the row's end and cycles through the
 * units. The label is added inside the base cell's layout. initDistanceUnit sets its colour and
 * click handler, and nextUnitValue advances the unit.
 */
package com.obvizo.v2.classicV3.core.settings.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.obvizo.blockislandx.GBClassicV3Module.R
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.languages.Languages

/**
 * Custom cell about distance unit
 */
class SettingsListDistanceUnitCell : SettingsListV3Cell {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    /**
     * This body runs after the superclass constructor has inflated the layout, so the container
     * lookup succeeds. The unit label fills the container's width.
     */
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        findViewById<LinearLayout>(R.id.settings_cell_additional_container).addView(
            distanceUnitTextView,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )
    }

    /**
     * Each label is read from Languages once, when the enum is first used.
     */
    enum class DistanceUnit(val languageString: String) {
        KILOMETERS(Languages.getProfileV3SettingsDistanceKm()),
        MILES(Languages.getProfileV3SettingsDistanceMiles())
    }

    val distanceUnitTextView: GBTextView by lazy {
        GBTextView(context).apply {
            textAlignment = View.TEXT_ALIGNMENT_VIEW_END
        }
    }

    /**
     * The initial value does not run the setter, so the label stays empty until distanceUnit is
     * assigned.
     */
    var distanceUnit: DistanceUnit = DistanceUnit.KILOMETERS
        set(value) {
            field = value
            distanceUnitTextView.text = value.languageString
        }

    fun initDistanceUnit(textColor: Int, clickListener: OnClickListener) {
        distanceUnitTextView.setTextColor(textColor)
        setOnClickListener(clickListener)
    }

    /**
     * Wraps around the enum order. From KILOMETERS (index 0) it gives MILES (index 1). From MILES
     * the next index is 2, which equals the size 2, so it returns KILOMETERS.
     */
    fun nextUnitValue(): DistanceUnit {
        val currentMethodIndex = DistanceUnit.values().indexOf(distanceUnit)
        var newMethodIndex = currentMethodIndex + 1
        if (newMethodIndex >= DistanceUnit.values().size) {
            newMethodIndex = 0
        }
        val newMethod = DistanceUnit.values()[newMethodIndex]
        distanceUnit = newMethod
        return newMethod
    }

}
