/*
 * A dropdown field that takes its icons, field style and layout from a GBSettingsField and keeps
 * its bottom padding in step with its helper text. One of the setGBSettingsField overloads must be
 * called to configure it, and the shorter overloads pass false for the flag and for titleOut. That
 * call picks viewStyle and registers a watcher on helperView, so later helper text edits recompute
 * the spacing. The spacing is stored in fieldSpacing and applied as bottom padding only while
 * spacingEnabled is true.
 */
package com.obvizo.v2.core.common.views.dropdown

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View

import com.obvizo.gbuikit.components.dropdown.v2.GBUIDropdown
import com.obvizo.gbuikit.components.dropdown.v2.styles.GBUIDropdownTitleInStyle
import com.obvizo.gbuikit.components.dropdown.v2.styles.GBUIDropdownTitleOutStyle
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.data.models.settings.GBSettingsField
import com.obvizo.v2.core.data.models.settings.GBSettingsHelper

class GBDropdown @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    GBUIDropdown(context, attrs, defStyleAttr) {

    private var fieldSpacing: Int = 0
    /**
     * Setting this recomputes and applies the bottom padding at once, so it takes effect whether
     * it is set before or after configuration.
     */
    var spacingEnabled: Boolean = false
        set(value) {
            field = value
            updateFieldSpacing()
        }

    fun setGBSettingsField(gbSettingsField: GBSettingsField) {
        setGBSettingsField(gbSettingsField, false)
    }

    fun setGBSettingsField(gbSettingsField: GBSettingsField, fieldFlag: Boolean) {
        setGBSettingsField(gbSettingsField, fieldFlag, false)
    }

    fun setGBSettingsField(gbSettingsField: GBSettingsField, fieldFlag: Boolean, titleOut: Boolean) {
        // Down arrow for the resting and complete states, up arrow while focused.
        gbSettingsField.setIconsKey("", "arrow_drop_down")
        gbSettingsField.focus.setIconsKey("", "arrow_drop_up")
        gbSettingsField.complete.setIconsKey("", "arrow_drop_down")

        val fieldStyle = GBSettingsHelper.buildGBFieldStyle(gbSettingsField, fieldFlag)

        //Force LTR layout direction
        layoutDirection = View.LAYOUT_DIRECTION_LTR

        // titleOut forces the title-out style and ignores gbSettingsField.layout.
        if (titleOut){
            viewStyle = GBUIDropdownTitleOutStyle(this, fieldStyle)
        } else {
            setLayout(gbSettingsField.layout, fieldStyle)
        }

        // Each helper text change rechecks whether the text is empty, which switches between the
        // smaller and the larger spacing.
        helperView.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateFieldSpacing()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })

    }


    private fun updateFieldSpacing() {
        // Four cases from style and helper text: title-in with empty text gives getPx(10),
        // title-in with text gives getPx(18), any other style gives getPx(4) or getPx(24) in the
        // same way.
        fieldSpacing = if (viewStyle is GBUIDropdownTitleInStyle) {
            if (helperText.isEmpty()) getPx(10) else getPx(18)
        }else {
            if (helperText.isEmpty()) getPx(4) else getPx(24)
        }
        applyFieldSpacing()
    }

    private fun applyFieldSpacing() {
        if (spacingEnabled) {
            // Only the bottom padding changes, and left, top and right keep their current values.
            setPadding(paddingLeft, paddingTop, paddingRight, fieldSpacing)
        } else {
            setPadding(paddingLeft, paddingTop, paddingRight, 0)
        }
    }

    fun setLayout(layout: String, fieldStyle: GBUIFieldStyle) {
        // A layout value that matches neither constant leaves viewStyle as it was.
        if (layout == GBSettingsField.FIELDS_TITLEIN)
            viewStyle = GBUIDropdownTitleInStyle(this, fieldStyle)
        else if (layout == GBSettingsField.FIELDS_TITLEUP)
            viewStyle = GBUIDropdownTitleOutStyle(this, fieldStyle)

    }
}
