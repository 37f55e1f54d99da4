/*
 * Holds the look of one visual state: background, border, text colours, shadow, and left and right
 * icons. A state is either built with defaults or layered over a fallback state from JSON. The
 * layered constructor first takes every field from the fallback, then replaces only what the JSON
 * node supplies. When a node is given, both icons are recoloured to the resulting fontColor unless
 * the JSON defines its own icon. setIconsKey writes keys onto whichever icon objects the state
 * holds at the time.
 */
package com.obvizo.v2.core.data.models.settings

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.data.models.GBIcon
import com.obvizo.v2.data.Settings
import java.io.Serializable

class GBSettingsState : Serializable {
    private val JSON_BACKGROUND: String = "background"
    private val JSON_BORDER: String = "border"
    private val JSON_FONT_COLOR: String = "fontColor"
    private val JSON_TITLE_COLOR: String = "titleColor"
    private val JSON_HELPER_COLOR: String = "helperColor"
    private val JSON_SHADOW: String = "shadow"
    private val JSON_ICONRIGHT: String = "iconRight"
    private val JSON_ICONLEFT: String = "iconLeft"

    constructor() : super()

    var background = GBSettingsHelper.buildDefaultSettingsBackground()
    var border = GBSettingsBorder()
    var fontColor = Color.WHITE
    var titleColor = Color.WHITE
    var helperColor = Color.WHITE
    var shadow = GBSettingsShadow()
    /**
     * Properties initialise in declaration order, so both icons take fontColor's WHITE here. A
     * later change to fontColor does not recolour them.
     */
    var iconRight = GBSettingsHelper.buildDefaultSettingsIcon(fontColor)
    var iconLeft = GBSettingsHelper.buildDefaultSettingsIcon(fontColor)

    constructor(
        jsonObj: JsonNode?,
        fallbackGBSettingsState: GBSettingsState
    ) : super() {
        // These are reference assignments, so with a null node the new state shares the fallback's
        // background, border, shadow and icon objects.
        background = fallbackGBSettingsState.background
        border = fallbackGBSettingsState.border
        fontColor = fallbackGBSettingsState.fontColor
        titleColor = fallbackGBSettingsState.titleColor
        helperColor = fallbackGBSettingsState.helperColor
        shadow = fallbackGBSettingsState.shadow
        iconRight = fallbackGBSettingsState.iconRight
        iconLeft = fallbackGBSettingsState.iconLeft

        if (jsonObj != null) {
            val jsonBackground = Settings.getObject(jsonObj, JSON_BACKGROUND)
            if (jsonBackground != null) {
                // The JSON background is built against a freshly built default background, not
                // against the fallback's background.
                background = GBSettingsBackground(jsonBackground, GBSettingsHelper.buildDefaultSettingsBackground())
            }

            val jsonBorder = Settings.getObject(jsonObj, JSON_BORDER)
            if (jsonBorder != null) {
                // The border is rebuilt from the JSON alone, with no fallback border passed in.
                border = GBSettingsBorder(jsonBorder)
            }

            // If the node has no "fontColor" key, the fallback's colour is kept, and the icons
            // below are still recoloured to it.
            fontColor = Settings.getColor(jsonObj, JSON_FONT_COLOR, fallbackGBSettingsState.fontColor)
            // iconLeft and iconRight are copied from the fallback's icons before recolouring, so
            // the fallback's icons keep their colour.
            iconLeft = GBIcon(iconLeft)
            iconLeft.color = fontColor
            iconRight = GBIcon(iconRight)
            iconRight.color = fontColor
            helperColor = Settings.getColor(jsonObj, JSON_HELPER_COLOR, fallbackGBSettingsState.helperColor)
            titleColor = Settings.getColor(jsonObj, JSON_TITLE_COLOR, fallbackGBSettingsState.titleColor)

            val jsonShadow = Settings.getObject(jsonObj, JSON_SHADOW)
            if (jsonShadow != null) {
                // A JSON shadow replaces the fallback's shadow entirely. It is read on its own,
                // not merged with the fallback's.
                shadow = GBSettingsShadow(jsonShadow)
            }

            // A JSON icon is built on a default coloured from the fallback icon's colour, not from
            // the new fontColor. It also replaces the recoloured copy.
            val jsonIconRight = Settings.getObject(jsonObj, JSON_ICONRIGHT)
            if (jsonIconRight != null) {
                iconRight = GBIcon(jsonIconRight, GBSettingsHelper.buildDefaultSettingsIcon(fallbackGBSettingsState.iconRight.color))
            }

            val jsonIconLeft = Settings.getObject(jsonObj, JSON_ICONLEFT)
            if (jsonIconLeft != null) {
                iconLeft = GBIcon(jsonIconLeft, GBSettingsHelper.buildDefaultSettingsIcon(fallbackGBSettingsState.iconLeft.color))
            }
        }
    }


    /**
     * Called with no arguments, this sets both keys to "". With a state built from a null node,
     * the icons are the fallback's own objects, so the fallback's keys change too.
     */
    fun setIconsKey(iconLeftKey: String = "",iconRightKey: String = "") {
        iconLeft.iconKey = iconLeftKey
        iconRight.iconKey = iconRightKey
    }
}
