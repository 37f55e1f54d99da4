package com.obvizo.v2.core.common.views.checkbox

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.obvizo.gbuikit.components.checkboxfield.GBUICheckBoxField
import com.obvizo.gbuikit.components.checkboxfield.styles.GBUICheckBoxFieldOutlinedStyle
import com.obvizo.gbuikit.components.checkboxfield.styles.GBUICheckBoxFieldPlainStyle
import com.obvizo.v2.core.data.models.settings.GBSettingsHelper
import com.obvizo.v2.core.data.models.settings.GBSettingsSelectionBox

/**
 * Checkbox group of the forms, styled from the section's checkbox settings ("outlined" or
 * "filled" boxes).
 */
class GBCheckboxField : GBUICheckBoxField {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /** The checkboxes' container (also getCheckBoxGroupView()). */
    val checkBoxGroupView: LinearLayout
        @JvmName("checkBoxGroupViewOf") get() = getCheckBoxGroupView()

    /** The texts of the checked boxes (also getListItemsSelected()). */
    val listItemsSelected: ArrayList<String>
        @JvmName("listItemsSelectedOf") get() = getListItemsSelected()

    /**
     * Styles the boxes from the settings; isRtl puts them at the right of their text.
     */
    fun setGBSettingsField(gbSettingsBox: GBSettingsSelectionBox, isRtl: Boolean) {
        val fieldStyle = GBSettingsHelper.buildGBSelectionBoxFieldStyle(gbSettingsBox, isRtl)
        viewStyle = when (gbSettingsBox.fillStyle) {
            "outlined" -> GBUICheckBoxFieldOutlinedStyle(this, fieldStyle)
            else -> GBUICheckBoxFieldPlainStyle(this, fieldStyle)
        }
    }
}
