/*
 * Holds the text and fill colours a selection box uses when selected. The no-argument constructor
 * leaves both as GBUIColor(). The node constructor reads each key from a JSON node, with the same
 * fallback colour string for both.
 */
package com.obvizo.v2.core.data.models.settings

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.v2.data.Settings

class GBSettingsSelectionBoxState() {
    private val JSON_TEXT_COLOR = "textColor"
    private val JSON_COLOR = "color"
    private val DEFAULT_COLOR = "#464646"
    
    var textColor: GBUIColor = GBUIColor()
        private set
    var color: GBUIColor = GBUIColor()
        private set
    
    constructor(node: JsonNode?) : this() {
        textColor = GBUIColor(Settings.getColor(node, JSON_TEXT_COLOR, Color.parseColor(DEFAULT_COLOR)))
        color = GBUIColor(Settings.getColor(node, JSON_COLOR, Color.parseColor(DEFAULT_COLOR)))
    }
}
