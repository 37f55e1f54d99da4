/*
 * Reads four margins from a JSON node, or from the fallback node when the main one is null. Each
 * side defaults to 0 and passes scalable on to Settings.getDimension.
 */
package com.obvizo.v2.core.data.models

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings

class GBMargins(
    node: JsonNode?,
    fallbackNode: JsonNode?,
    scalable: Boolean
) {
    var marginBottom: Int = 0
    var marginLeft: Int = 0
    var marginRight: Int = 0
    var marginTop: Int = 0

    init {
        // TODO: review to decide if we use node == null or node.isNull
        val usedNode = node ?: fallbackNode

        usedNode?.also {
            marginLeft = Settings.getDimension(usedNode, "left", 0, scalable)
            marginTop = Settings.getDimension(usedNode, "top", 0, scalable)
            marginRight = Settings.getDimension(usedNode, "right", 0, scalable)
            marginBottom = Settings.getDimension(usedNode, "bottom", 0, scalable)
        }
    }
}
