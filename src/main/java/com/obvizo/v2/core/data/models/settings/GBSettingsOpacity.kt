/*
 * Holds a colour and an opacity value read from a JSON node. A null node keeps GBUIColor() and
 * 0.5; otherwise black and 0.5 are the fallbacks passed to Settings.
 */
package com.obvizo.v2.core.data.models.settings

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.v2.data.Settings
import java.io.Serializable

class GBSettingsOpacity(): Serializable {
    private val COLOR = "color"
    private val VALUE = "value"

    var color: GBUIColor = GBUIColor()
    var value: Float = 0.5f

    constructor(node: JsonNode?) : this() {
        if (node == null) return
        color = GBUIColor(Settings.getColor(node, COLOR, Color.BLACK))
        value = Settings.getFloat(node, VALUE, 0.5f)
    }
}
