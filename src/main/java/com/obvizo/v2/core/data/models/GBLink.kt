/*
 * Builds a link from a JSON node. It takes an optional navigation target from the "link" object, a
 * title, and a navigation type parsed from the "type" string. A null node leaves all three null.
 */
package com.obvizo.v2.core.data.models

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.data.models.GBLinkNavigation.GBLinkNavigationType
import com.obvizo.v2.data.Settings

class GBLink(node: JsonNode?) {
    private val JSON_LINK = "link"
    private val JSON_TITLE = "title"
    private val JSON_TYPE = "type"

    var linkNavigation: GBLinkNavigation? = null
        private set
    var title: String? = null
        private set
    private var linkNavigationType: GBLinkNavigationType? = null

    init {
        node?.let { node: JsonNode ->
            if (node.has(JSON_LINK)) linkNavigation = GBLinkNavigation(Settings.getObject(node, JSON_LINK))
            title = Settings.getString(node, JSON_TITLE, null)
            linkNavigationType = GBLinkNavigationType.getGBLinkNavigationType(Settings.getString(node, JSON_TYPE, null))
        }
    }
}
