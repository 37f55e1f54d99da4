/*
 * Describes a shape as a GBUIShape.ShapeType plus a corner radius, optionally read from a JSON
 * node. The three JSON constructors differ only in what they do when the node is null or has no
 * "type" key. With a null node the one-argument form keeps ROUNDED and 0, the second uses a given
 * type with radius 0, and the third copies another shape. getShapeTypeFromString maps the type
 * strings and turns unknown text into ROUNDED.
 */
package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.v2.data.Settings
import java.io.Serializable

class GBSettingsShape : Serializable {
    private val JSON_TYPE = "type"
    private val JSON_RADIUS = "radius"
    private val SHAPE_TYPE_SHARP = "sharp"
    private val SHAPE_TYPE_ROUNDED = "rounded"
    private val SHAPE_TYPE_ROUND = "round"
    private val SHAPE_TYPE_CUSTOM = "custom"

    var type: GBUIShape.ShapeType = GBUIShape.ShapeType.ROUNDED
    var radius: Int = 0

    constructor() : super()

    constructor(jsonObj: JsonNode?): super() {
        if (jsonObj != null) {
            // A missing "type" key reads as "", which the lookup turns into ROUNDED.
            this.type = getShapeTypeFromString(Settings.getString(jsonObj, JSON_TYPE, ""))
            this.radius = Settings.getInt(jsonObj, JSON_RADIUS, 0)
        }
    }

    constructor(jsonObj: JsonNode?, defaultType: GBUIShape.ShapeType): super() {
        if (jsonObj != null) {
            // Here a missing "type" falls back to "sharp", giving SHARP rather than defaultType.
            // defaultType applies only when the whole node is null.
            this.type = getShapeTypeFromString(Settings.getString(jsonObj, JSON_TYPE, SHAPE_TYPE_SHARP))
            this.radius = Settings.getInt(jsonObj, JSON_RADIUS, 0)
        }
        else {
            this.type = defaultType
            this.radius = 0
        }
    }

    /**
     * The default shape is used only for a null node. A node without a "radius" key still gives 0,
     * not the default's radius.
     */
    constructor(jsonObj: JsonNode?, defaultGBettingsShape: GBSettingsShape): super() {
        if (jsonObj != null) {
            this.type = getShapeTypeFromString(Settings.getString(jsonObj, JSON_TYPE, ""))
            this.radius = Settings.getInt(jsonObj, JSON_RADIUS, 0)
        }
        else {
            this.type = defaultGBettingsShape.type
            this.radius = defaultGBettingsShape.radius
        }
    }

    /**
     * Public and case-sensitive. For example, "Round" does not match "round" and returns ROUNDED.
     */
    fun getShapeTypeFromString(shape: String): GBUIShape.ShapeType {
        var type = GBUIShape.ShapeType.ROUNDED

        if (shape == SHAPE_TYPE_SHARP) type = GBUIShape.ShapeType.SHARP
        else if (shape == SHAPE_TYPE_ROUNDED) type = GBUIShape.ShapeType.ROUNDED
        else if (shape == SHAPE_TYPE_ROUND) type = GBUIShape.ShapeType.ROUND
        else if (shape == SHAPE_TYPE_CUSTOM) type = GBUIShape.ShapeType.CUSTOM

        return type
    }

}
