/*
 * Chooses which indicator renders a browsing element in the floating tab bar. The choice depends
 * on the element's item type and, for links and bags, on whether the element sits on the
 * fullscreen menu. Link and bag items must be FloatingTabBarBrowsingElementClassicLink instances,
 * or no indicator is made. The result is null for null input, for types not listed, and for a
 * failed instance check.
 */
package com.obvizo.v2.core.roots.floatingtabbar.bottombar.indicators

import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBrowsingElementClassicLink
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.elements.FloatingTabBarBrowsingElementOtherMenuLink
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.indicators.FloatingTabBarBottomOtherMenuIndicator
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.indicators.FloatingTabBarFullscreenBagClassicLinkIndicator
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.indicators.FloatingTabBarFullscreenClassicLinkIndicator
import com.obvizo.v2.core.roots.indicators.AbsBrowsingIndicatorFactory
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator

class FloatingTabBarBrowsingIndicatorFactory : AbsBrowsingIndicatorFactory {

    /**
     * The mode is only passed up to AbsBrowsingIndicatorFactory; the choice below does not read
     * it.
     */
    constructor(browsingModeType: BrowsingSettings.GBBrowsingModeType) : super(browsingModeType) {}

    override fun parseElementToIndicator(object_: GBBaseBrowsingElementItem?): GBBaseBrowsingElementIndicator<*, *, *>? {
        var indicator : GBBaseBrowsingElementIndicator<*, *, *>? = null
        // The safe call makes a null element evaluate to null, which falls into the empty else
        // branch.
        when (object_?.getElementItemType()) {
            GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_TABBAROTHERMENU -> {
                // This cast is not guarded by an is-check, so an object of another class throws
                // ClassCastException here instead of returning null.
                indicator = FloatingTabBarBottomOtherMenuIndicator(object_ as FloatingTabBarBrowsingElementOtherMenuLink)
            }
            GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_CLASSIC_LINK -> {
                if (object_ is FloatingTabBarBrowsingElementClassicLink) {
                    // Fullscreen menu links get the fullscreen indicator; all other links get the
                    // bottom-bar indicator.
                    indicator = if (object_.isOnFullscreenMenu) FloatingTabBarFullscreenClassicLinkIndicator(object_) else FloatingTabBarBottomClassicLinkIndicator(object_)
                }

            }
            GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_BAG -> {
                if (object_ is FloatingTabBarBrowsingElementClassicLink) {
                    // Bags follow the same fullscreen-or-bottom split, using the bag variants of
                    // each indicator.
                    indicator = if (object_.isOnFullscreenMenu) FloatingTabBarFullscreenBagClassicLinkIndicator(object_) else FloatingTabBarBottomBagClassicLinkIndicator(object_)
                }

            }
            else -> {}
        }
        // Stays null unless one of the branches above assigned an indicator.
        return indicator
    }
}
