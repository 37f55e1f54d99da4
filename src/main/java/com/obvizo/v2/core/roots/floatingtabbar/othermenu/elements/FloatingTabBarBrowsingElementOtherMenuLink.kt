/*
 * Declares a classic link element for the floating tab bar's other menu: it passes
 * GBELEMENT_TABBAROTHERMENU to the parent constructor and reports that same type from
 * getElementItemType.
 */
package com.obvizo.v2.core.roots.floatingtabbar.othermenu.elements

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBrowsingElementClassicLink

class FloatingTabBarBrowsingElementOtherMenuLink(node: JsonNode?, titleText: String?) : FloatingTabBarBrowsingElementClassicLink(node, titleText, GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_TABBAROTHERMENU) {
    override fun getElementItemType(): GBBaseBrowsingElementItem.ElementItemType {
        return GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_TABBAROTHERMENU
    }
}
