/*
 * Holds shadow styling settings: an enabled flag, a GBUIShadow level and inner or outer position,
 * a colour, an offset, a blur and an opacity. An instance can be built empty, copied from another
 * instance, or read from a Jackson JSON node. The JSON constructor reads each key through the
 * Settings helpers, with fallbacks equal to the scalar field initialisers. The "type" and
 * "position" strings are turned into enums by two private lookups. A null node leaves every field
 * at its initial value.
 */
package com.obvizo.v2.core.data.models.settings

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.v2.data.Settings
import java.io.Serializable

class GBSettingsShadow : Serializable {
    private val JSON_ENABLED: String = "enabled"

    private val JSON_TYPE: String = "type"
    private val JSON_POSITION: String = "position"
    private val JSON_COLOR: String = "color"
    private val JSON_OFFSET: String = "offset"
    private val JSON_BLUR: String = "blur"
    private val JSON_OPACITY: String = "opacity"
    private val SHADOW_LEVEL_1: String = "level1"
    private val SHADOW_LEVEL_2: String = "level2"
    private val SHADOW_LEVEL_3: String = "level3"
    private val SHADOW_LEVEL_4: String = "level4"
    private val SHADOW_CUSTOM: String = "custom"
    private val SHADOW_POSITION_EXTERNAL: String = "external"
    private val SHADOW_POSITION_INTERNAL: String = "internal"

    var isEnabled: Boolean = false
    var type: GBUIShadow.ShadowLevels = GBUIShadow.ShadowLevels.LEVEL1
    var position: GBUIShadow.ShadowPosition = GBUIShadow.ShadowPosition.EXTERNAL
    var color: Int = Color.parseColor("#000000")
    var offset = GBSettingsOffset()
    /**
     * -1 is both the initial value and the JSON fallback, so a missing "blur" key leaves the value
     * as a default-built instance has it.
     */
    var blur: Int = -1
    var opacity: Float = 1f

    constructor() : super()

    /**
     * Scalars and enums are copied by value. The offset goes through GBSettingsOffset's
     * constructor, so the copy gets its own offset object rather than the source's.
     */
    constructor(shadow: GBSettingsShadow) {
        isEnabled = shadow.isEnabled
        type = shadow.type
        position = shadow.position
        color = shadow.color
        offset = GBSettingsOffset(shadow.offset)
        blur = shadow.blur
        opacity = shadow.opacity
    }

    constructor(jsonObj: JsonNode?) : super() {
        if (jsonObj != null) {
            isEnabled = Settings.getBool(jsonObj, JSON_ENABLED, false)

            val sType = Settings.getString(jsonObj, JSON_TYPE, SHADOW_LEVEL_1)
            type = getTypeFromString(sType)
            // This local shadows the property of the same name, which is why the next line must
            // assign through this.position.
            val position = Settings.getString(jsonObj, JSON_POSITION, SHADOW_POSITION_EXTERNAL)
            this.position = getPositionFromString(position)
            color = Settings.getColor(jsonObj, JSON_COLOR, Color.parseColor("#000000"))
            // The nested "offset" object is handed over exactly as Settings.getObject returns it,
            // and GBSettingsOffset decides what an absent object means.
            offset = GBSettingsOffset(Settings.getObject(jsonObj, JSON_OFFSET))
            blur = Settings.getInt(jsonObj, JSON_BLUR, -1)
            opacity = Settings.getFloat(jsonObj, JSON_OPACITY, 1f)
        }
    }

    /**
     * Matching is exact and case-sensitive, and anything unmatched keeps LEVEL1. For example,
     * "Level2" or "" both give LEVEL1, the same result as "level1".
     */
    private fun getTypeFromString(shadow: String): GBUIShadow.ShadowLevels {
        var type = GBUIShadow.ShadowLevels.LEVEL1

        if (shadow == SHADOW_LEVEL_1) type = GBUIShadow.ShadowLevels.LEVEL1
        else if (shadow == SHADOW_LEVEL_2) type = GBUIShadow.ShadowLevels.LEVEL2
        else if (shadow == SHADOW_LEVEL_3) type = GBUIShadow.ShadowLevels.LEVEL3
        else if (shadow == SHADOW_LEVEL_4) type = GBUIShadow.ShadowLevels.LEVEL4
        else if (shadow == SHADOW_CUSTOM) type = GBUIShadow.ShadowLevels.CUSTOM
        return type
    }

    /**
     * Only the exact string "internal" yields INTERNAL. Any other text, such as "Internal" or "",
     * yields EXTERNAL.
     */
    private fun getPositionFromString(position: String): GBUIShadow.ShadowPosition {
        var pos = GBUIShadow.ShadowPosition.EXTERNAL

        if (position == SHADOW_POSITION_EXTERNAL) {
            pos = GBUIShadow.ShadowPosition.EXTERNAL
        } else if (position == SHADOW_POSITION_INTERNAL) {
            pos = GBUIShadow.ShadowPosition.INTERNAL
        }
        return pos
    }
}
