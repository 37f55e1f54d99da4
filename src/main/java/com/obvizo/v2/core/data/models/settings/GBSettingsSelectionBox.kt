/*
 * Parses a selection box's look from a JSON node: header fonts, text font, colours, shape, size,
 * fill style and the selected-state colours. The property initializers give defaults, but the init
 * block, which runs after them, reassigns all nine properties. It reads each key through Settings
 * with its own fallback. GBSettingsHelper supplies the default fonts, and its
 * buildGBSelectionBoxFieldStyle later turns this model into a UI-kit style.
 */
package com.obvizo.v2.core.data.models.settings

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.v2.data.Settings

class GBSettingsSelectionBox(node: JsonNode?) {
    
    private val JSON_HEADERTITLEFONT = "headerTitleFont"
    private val JSON_HEADERHELPERFONT = "headerHelperFont"
    private val JSON_FONT = "textFont"
    private val JSON_COLOR = "color"
    private val JSON_SHAPE = "shape"
    private val JSON_SIZE = "size"
    private val JSON_FILL_STYLE = "fillStyle"
    private val JSON_SELECTED = "selected"
    private val JSON_ERROR_COLOR = "errorColor"

    /**
     * Both header fonts fall back to helper defaults that ignore the field size: a main size of 16
     * for the title and 14 for the helper.
     */
    var headerTitleFont: GBSettingsFont = GBSettingsHelper.buildDefaultSettingsHeaderTitleFont()
        private set
    var headerHelperFont: GBSettingsFont = GBSettingsHelper.buildDefaultSettingsHeaderHelperFont()
        private set
    var textFont: GBSettingsFont = GBSettingsFont()
        private set
    var color: GBUIColor = GBUIColor()
        private set
    var errorColor: GBUIColor = GBUIColor()
        private set
    var shape: GBSettingsShape = GBSettingsShape()
        private set
    var size: GBUITextFieldDimension.FieldSize = GBUITextFieldDimension.FieldSize.SMALL
        private set
    var fillStyle: String = "filled"
        private set
    var selectedState = GBSettingsSelectionBoxState()
        private set
    
    init {
        headerTitleFont = GBSettingsFont.Builder(Settings.getObject(node, JSON_HEADERTITLEFONT), GBSettingsHelper.buildDefaultSettingsHeaderTitleFont()).build()
        headerHelperFont = GBSettingsFont.Builder(Settings.getObject(node, JSON_HEADERHELPERFONT), GBSettingsHelper.buildDefaultSettingsHeaderHelperFont()).build()
        // Any string other than "small", "medium" or "large" maps to SMALL. The size is parsed
        // before the text font, whose fallback takes its main size from it.
        size = getFieldSizeForString(Settings.getString(node, JSON_SIZE, FIELD_SIZE_SMALL))
        textFont = GBSettingsFont.Builder(Settings.getObject(node, JSON_FONT), GBSettingsHelper.buildDefaultSettingsFont(size)).build()
        // The error fallback is the same colour string as the default error colour in
        // GBSettingsHelper.
        color = GBUIColor(Settings.getColor(node, JSON_COLOR, Color.parseColor("#9C9C9C")))
        errorColor = GBUIColor(Settings.getColor(node, JSON_ERROR_COLOR, Color.parseColor("#ea3c2a")))
        shape = GBSettingsShape(Settings.getObject(node, JSON_SHAPE))
        fillStyle = Settings.getString(node, JSON_FILL_STYLE, FIELD_STYLE_FILLED)
        // The selected colours come from the "selected" object, and their fallbacks are set in
        // GBSettingsSelectionBoxState.
        selectedState = GBSettingsSelectionBoxState(Settings.getObject(node, JSON_SELECTED))
    }
    
    /**
     * Matching is exact and case-sensitive: "medium" gives MEDIUM, but "Medium" gives SMALL.
     */
    private fun getFieldSizeForString(size: String): GBUITextFieldDimension.FieldSize {
        when (size) {
            "small" -> return GBUITextFieldDimension.FieldSize.SMALL
            "medium" -> return GBUITextFieldDimension.FieldSize.MEDIUM
            "large" -> return GBUITextFieldDimension.FieldSize.LARGE
        }
        return GBUITextFieldDimension.FieldSize.SMALL
    }

    companion object {
        private const val FIELD_SIZE_SMALL = "small"
        private const val FIELD_STYLE_FILLED = "filled"
    }
}
