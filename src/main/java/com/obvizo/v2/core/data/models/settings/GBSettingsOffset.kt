/*
 * Stores an integer x/y offset that is either empty at 0,0, read from a JSON node, or copied from
 * another offset's x and y. A null node returns early and keeps 0,0. Only y has a setter.
 */
package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings
import java.io.Serializable

class GBSettingsOffset() : Serializable {
    private val JSON_X = "x"
    private val JSON_Y = "y"
    private var x: Int = 0
    private var y: Int = 0

    constructor(node: JsonNode?) : this() {
        if (node == null) return
        x = Settings.getInt(node, JSON_X, 0)
        y = Settings.getInt(node, JSON_Y, 0)
    }

    constructor(gbSettingsOffset: GBSettingsOffset): this() {
        x = gbSettingsOffset.x
        y = gbSettingsOffset.y
    }

    fun getX(): Int {
        return x
    }

    fun getY(): Int {
        return y
    }

    fun setY(y: Int) {
        this.y = y
    }

}
