/*
 * Holds an icon key and color. The JsonNode constructor reads only the color, falling back to the
 * default icon's color, and leaves the key empty.
 */
package com.obvizo.v2.core.data.models

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.data.Settings
import java.io.Serializable

class GBIcon(
    var iconKey: String = "",
    var color: Int = -1,
) : Serializable {
    constructor(node: JsonNode?, gbDefaultIcon: GBIcon) : this(
        color = Settings.getColor(node, "color", gbDefaultIcon.color)
    )

    /**
     * Copies key and color, so later changes to either icon leave the other as it was.
     */
    constructor(icon: GBIcon) : this(
        iconKey = icon.iconKey,
        color = icon.color,
    )

    fun isValid(): Boolean {
        return Utils.isStringNonNull(iconKey)
    }

    companion object
}
