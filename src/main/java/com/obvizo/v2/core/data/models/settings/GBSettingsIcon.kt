/*
 * Reads an icon's PNG URL and colouring flag from a JSON node at construction, passing "" and
 * false as fallbacks. isValid leaves the URL check to Utils.isStringNonNull.
 */
package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.data.Settings
import java.io.Serializable

class GBSettingsIcon(node: JsonNode?) : Serializable {
    var pngUrl: String = ""
    var isColored: Boolean = false

    fun isValid(): Boolean {
        return Utils.isStringNonNull(pngUrl)
    }

    init {
        pngUrl = Settings.getString(node, JSON_PNG_URL, "")
        isColored = Settings.getBool(node, "isColored", false)
    }

    companion object {
        private const val JSON_PNG_URL = "pngUrl"
    }
}
