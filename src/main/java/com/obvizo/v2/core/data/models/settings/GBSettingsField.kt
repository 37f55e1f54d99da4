/*
 * Builds a text field's full styling from a JsonNode: fonts, background, border, size, shape,
 * layout, error color, icons, shadow and three state variants. The constructor first fills every
 * property with GBSettingsHelper defaults, so the non-null properties are set even for a null
 * node. If the node is present, it then rebuilds each property from its key, with a freshly built
 * default as the fallback. Size is resolved before the fonts because their defaults depend on it.
 * Fonts, icons, background, border and shadow come before the focus, complete and disabled states,
 * whose defaults are assembled from them.
 */
package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.v2.core.data.models.GBIcon
import com.obvizo.v2.data.Settings
import java.io.Serializable

class GBSettingsField : Serializable {

    private val JSON_HEADERTITLEFONT: String = "headerTitleFont"
    private val JSON_HEADERHELPERFONT: String = "headerHelperFont"
    private val JSON_BACKGROUND: String = "background"
    private val JSON_BORDER: String = "border"
    private val JSON_FONT: String = "font"
    private val JSON_HELPERFONT: String = "helperFont"
    private val JSON_TITLEFONT: String = "titleFont"
    private val JSON_SHAPE: String = "shape"
    private val JSON_SIZE: String = "size"
    private val JSON_LAYOUT: String = "layout"
    private val JSON_ERRORCOLOR: String = "errorColor"
    private val JSON_ICONRIGHT: String = "iconRight"
    private val JSON_ICONLEFT: String = "iconLeft"

    private val JSON_SHADOW: String = "shadow"

    private val JSON_FOCUS: String = "focus"
    private val JSON_COMPLETE: String = "complete"
    private val JSON_DISABLED: String = "disabled"


    var headerTitleFont: GBSettingsFont
    var headerHelperFont: GBSettingsFont

    var background: GBSettingsBackground

    var border: GBSettingsBorder
    /**
     * Parsed from the "size" string, where any unrecognized value becomes SMALL.
     */
    var size: GBUITextFieldDimension.FieldSize
    var font: GBSettingsFont
    var helperFont: GBSettingsFont
    var titleFont: GBSettingsFont

    var shape: GBSettingsShape
    /**
     * Defaults to FIELDS_TITLEUP, but a node's "layout" string is stored as given, without
     * checking it against FIELDS_TITLEIN or FIELDS_TITLEUP.
     */
    var layout: String

    var errorColor: Int

    var iconRight: GBIcon
    var iconLeft: GBIcon

    var shadow: GBSettingsShadow

    var focus: GBSettingsState
    var complete: GBSettingsState
    var disabled: GBSettingsState

    //region INIT

    constructor(node: JsonNode?) {

        val helper = GBSettingsHelper

        this.headerTitleFont = helper.buildDefaultSettingsHeaderTitleFont()
        this.headerHelperFont = helper.buildDefaultSettingsHeaderHelperFont()
        this.background = helper.buildDefaultSettingsBackground()
        this.border  = GBSettingsBorder()
        this.size = GBUITextFieldDimension.FieldSize.SMALL
        // The default fonts take the size, so size must be assigned first; here it is always
        // SMALL.
        this.font = helper.buildDefaultSettingsFont(this.size)
        this.helperFont = helper.buildDefaultSettingsHelperFont(this.size)
        this.titleFont = helper.buildDefaultSettingsTitleFont(this.size)
        this.shape = GBSettingsShape()

        this.layout = FIELDS_TITLEUP

        this.errorColor = helper.getDEFAULT_ERROR_COLOR()
        // Both icon defaults are built from the body font's color, so they must come after font.
        this.iconRight = helper.buildDefaultSettingsIcon(this.font.color)
        this.iconLeft = helper.buildDefaultSettingsIcon(this.font.color)

        this.shadow = GBSettingsShadow()

        // All three states get identical arguments taken from the values built above, so without a
        // node they start from the same inputs.
        this.focus = helper.buildDefaultSettingsState(this.background, this.border, this.font.color, this.helperFont.color, this.titleFont.color, this.shadow, iconLeft, iconRight)
        this.complete = helper.buildDefaultSettingsState(this.background, this.border, this.font.color, this.helperFont.color, this.titleFont.color, this.shadow, iconLeft, iconRight)
        this.disabled = helper.buildDefaultSettingsState(this.background, this.border, this.font.color, this.helperFont.color, this.titleFont.color, this.shadow, iconLeft, iconRight)

        // With a node, every property is replaced. Each fallback is built anew rather than reusing
        // the defaults assigned above, which only survive when node is null.
        node?.let {

            this.headerTitleFont = GBSettingsFont.Builder(Settings.getObject(it, JSON_HEADERTITLEFONT), helper.buildDefaultSettingsHeaderTitleFont()).build()
            this.headerHelperFont = GBSettingsFont.Builder(Settings.getObject(it, JSON_HEADERHELPERFONT), helper.buildDefaultSettingsHeaderHelperFont()).build()

            this.background = GBSettingsBackground(Settings.getObject(it, JSON_BACKGROUND), helper.buildDefaultSettingsBackground())

            // A missing "border" object falls back to a new border with size 1 and color 0.
            this.border = GBSettingsBorder(Settings.getObject(it, JSON_BORDER), GBSettingsBorder())

            // For example, "medium" gives MEDIUM, while a missing key yields "small" and so SMALL.
            this.size = getFieldSizeForString( Settings.getString(it, JSON_SIZE, FIELDS_SIZE_SMALL))

            // The fonts are rebuilt after the size is parsed, so a LARGE field gets the LARGE
            // default fonts as fallbacks.
            this.font = GBSettingsFont.Builder(Settings.getObject(it, JSON_FONT), helper.buildDefaultSettingsFont(this.size) ).build()
            this.helperFont = GBSettingsFont.Builder(Settings.getObject(it, JSON_HELPERFONT), helper.buildDefaultSettingsHelperFont(this.size) ).build()
            this.titleFont = GBSettingsFont.Builder(Settings.getObject(it, JSON_TITLEFONT), helper.buildDefaultSettingsTitleFont(this.size) ).build()

            this.shape = GBSettingsShape(Settings.getObject(it, JSON_SHAPE))

            this.layout = Settings.getString(it, JSON_LAYOUT, FIELDS_TITLEUP)

            this.errorColor = Settings.getColor(it, JSON_ERRORCOLOR, helper.getDEFAULT_ERROR_COLOR())

            // Icon fallbacks use the font color just parsed from the node, not the initial default
            // font.
            this.iconLeft = GBIcon(Settings.getObject(it, JSON_ICONLEFT), helper.buildDefaultSettingsIcon(this.font.color))
            this.iconRight = GBIcon(Settings.getObject(it, JSON_ICONRIGHT), helper.buildDefaultSettingsIcon(this.font.color))

            // Parsed before the states because their fallbacks take this shadow.
            this.shadow = GBSettingsShadow(Settings.getObject(it, JSON_SHADOW))

            // Each state's fallback is built from the background, border, colors, shadow and icons
            // just parsed from this node.
            this.focus = GBSettingsState( Settings.getObject(it, JSON_FOCUS), helper.buildDefaultSettingsState(this.background, this.border, this.font.color, this.helperFont.color, this.titleFont.color, this.shadow, iconLeft, iconRight))
            this.complete = GBSettingsState( Settings.getObject(it, JSON_COMPLETE), helper.buildDefaultSettingsState(this.background, this.border, this.font.color, this.helperFont.color, this.titleFont.color, this.shadow, iconLeft, iconRight))
            this.disabled = GBSettingsState( Settings.getObject(it, JSON_DISABLED), helper.buildDefaultSettingsState(this.background, this.border, this.font.color, this.helperFont.color, this.titleFont.color, this.shadow, iconLeft, iconRight))
        }
    }

    /**
     * Matches the string exactly against the three size constants, so a differently cased value
     * like "Large" falls to the else branch and gives SMALL.
     */
    private fun getFieldSizeForString(size: String): GBUITextFieldDimension.FieldSize{

        return when(size){
            FIELDS_SIZE_SMALL -> {
                GBUITextFieldDimension.FieldSize.SMALL
            }
            FIELDS_SIZE_MEDIUM -> {
                GBUITextFieldDimension.FieldSize.MEDIUM
            }
            FIELDS_SIZE_LARGE -> {
                GBUITextFieldDimension.FieldSize.LARGE
            }
            else -> {
                GBUITextFieldDimension.FieldSize.SMALL
            }
        }
    }

    //endregion

    //region UTILS

    fun setIconsKey(iconLeftKey: String = "", iconRightKey: String = ""){

        // Both keys are always overwritten. Passing only one argument resets the other icon's key
        // to an empty string.
        this.iconLeft.iconKey = iconLeftKey
        this.iconRight.iconKey = iconRightKey
    }

    //endregion

    companion object {
        /**
         * Raw strings accepted under the "size" key; getFieldSizeForString maps them to FieldSize
         * values.
         */
        private val FIELDS_SIZE_SMALL = "small"
        private val FIELDS_SIZE_MEDIUM = "medium"
        private val FIELDS_SIZE_LARGE = "large"

        /**
         * Layout values, where FIELDS_TITLEUP serves as both the initial layout and the fallback
         * for a missing "layout" key.
         */
        val FIELDS_TITLEIN = "titlein"
        val FIELDS_TITLEUP = "titleup"
    }
}
