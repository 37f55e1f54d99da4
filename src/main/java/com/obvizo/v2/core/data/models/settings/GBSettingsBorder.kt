/*
 * Holds a border's color and size, read from a Jackson JsonNode through the Settings helpers. The
 * no-argument constructor keeps size 1 and color 0. The other constructors parse a node, fall back
 * to a whole other border when the node is null, or copy an existing border field by field.
 */
package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings
import java.io.Serializable

class GBSettingsBorder : Serializable {

    private val JSON_COLOR = "color"
    private val JSON_SIZE = "size"

    var size = 1
    var color = 0

    constructor()

    constructor(node: JsonNode?) {
        if (node != null) {
            this.color = Settings.getColor(node, JSON_COLOR, 0)
            this.size = Settings.getInt(node, JSON_SIZE, 1)
        }
    }

    /**
     * Unlike the single-node constructor, a null node here copies both values from the fallback
     * border. A present node ignores the fallback completely and passes 0 and 1 to the getters
     * instead.
     */
    constructor(node: JsonNode?, defaultGBSettingsBorder: GBSettingsBorder) {
        if (node != null) {
            this.color = Settings.getColor(node, JSON_COLOR, 0)
            this.size = Settings.getInt(node, JSON_SIZE, 1)
        } else {
            this.color = defaultGBSettingsBorder.color
            this.size = defaultGBSettingsBorder.size
        }

    }

    constructor(border: GBSettingsBorder) {
        color = border.color
        size = border.size
    }

}
