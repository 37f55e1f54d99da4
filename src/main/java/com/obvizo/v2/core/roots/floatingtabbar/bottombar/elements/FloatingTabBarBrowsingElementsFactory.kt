/*
 * Builds floating tab bar root elements from settings JSON and marks which ones belong in a
 * fullscreen overflow menu. The overflow flag is computed from the configured element count at
 * construction and on every resetData. Parsing uses that flag together with the current root list
 * size to mark each element, and getRootListElements appends one cached "other menu" link while
 * overflow applies.
 */
package com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType
import com.obvizo.v2.core.roots.elements.AbsElementsFactory
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem.ElementItemType
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.elements.FloatingTabBarBrowsingElementOtherMenuLink

class FloatingTabBarBrowsingElementsFactory(type: GBBrowsingModeType) :
    AbsElementsFactory(type) {

    companion object

    private val TAG = FloatingTabBarBrowsingElementsFactory::class.java.simpleName

    private val OTHERMENU_LINK_ELEMENT_ID = "otherMenu"

    /**
     * Overflow flag read by parseJsonNodeToElement and getRootListElements, and refreshed only by
     * init and resetData.
     */
    private var haveFullscreenMenu = false
    /**
     * Cached overflow link; while it is non-null, it has already been appended since the last
     * reset.
     */
    private var otherMenuLink: FloatingTabBarBrowsingElementOtherMenuLink? = null

    init {
        validateHaveFullScreen()
    }


    override fun resetData() {
        super.resetData()
        // Settings may have changed, so the flag is recomputed and the cached link is dropped for
        // the next getRootListElements to rebuild.
        validateHaveFullScreen()
        otherMenuLink = null
    }

    // More than 4 configured elements means the extra ones go to the fullscreen menu
    private fun validateHaveFullScreen() {
        val elements = BrowsingSettings.getGBSettingsRootBrowsingElementsorderNode(
            GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR
        )
        haveFullscreenMenu =
            elements.size > 4
    }


    override fun parseJsonNodeToElement(
        jsonNode: JsonNode?,
        type: ElementItemType?,
        id: String?
    ): GBBaseBrowsingElementItem? {
        var elementItem: GBBaseBrowsingElementItem? = null
        // Only classic links and bags produce an element; any other type, or a null node, type or
        // id, yields null.
        if (jsonNode != null && type != null && Utils.isStringNonNull(id)) {
            when (type) {
                ElementItemType.GBELEMENT_CLASSIC_LINK, ElementItemType.GBELEMENT_BAG ->
                    elementItem = FloatingTabBarBrowsingElementClassicLink(jsonNode, id!!, type)
                else -> GBLog.e(TAG, "Error parsing a node to a Element")
            }
        }

        if (elementItem is IFloatingTabBarElementValidation) {
            // True only when overflow exists and mListRootElements already holds three or more
            // items; with three listed the next element goes to the menu, and with two listed it
            // stays on the bar.
            elementItem.isOnFullscreenMenu =
                if (mListRootElements.size < 3 || !haveFullscreenMenu) false else true
        }

        return elementItem
    }


    override fun getRootListElements(): List<GBBaseBrowsingElementItem> {
        val listElements = super.getRootListElements()

        if (haveFullscreenMenu && otherMenuLink == null) {

            var otherMenuLinkNode = BrowsingSettings.getGBSettingsRootBrowsingElementNodeById(
                GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR,
                OTHERMENU_LINK_ELEMENT_ID
            )

            otherMenuLink =
                FloatingTabBarBrowsingElementOtherMenuLink(otherMenuLinkNode,
                    OTHERMENU_LINK_ELEMENT_ID
                ).apply {
                    isOnFullscreenMenu = false
                }

            listElements.add(otherMenuLink!!)
        }

        return listElements
    }
}
