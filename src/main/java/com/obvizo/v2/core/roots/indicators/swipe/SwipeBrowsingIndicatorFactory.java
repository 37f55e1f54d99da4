/*
 * Maps each swipe element to an indicator according to its item type, checking the class before
 * each cast. A mismatch, or a type with no case, returns null, and the base factory drops that
 * element.
 */
package com.obvizo.v2.core.roots.indicators.swipe;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.indicators.AbsBrowsingIndicatorFactory;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

/**
 * Indicators of the swipe menu elements.
 */
public class SwipeBrowsingIndicatorFactory extends AbsBrowsingIndicatorFactory {

    public SwipeBrowsingIndicatorFactory(BrowsingSettings.GBBrowsingModeType browsingModeType) {
        super(browsingModeType);
    }

    @Override
    protected GBBaseBrowsingElementIndicator parseElementToIndicator(GBBaseBrowsingElementItem elementItem) {
        switch (elementItem.getElementItemType()) {
            case GBELEMENT_CLASSIC_LINK:
            // In this mode, bags and classic links share one indicator type.
            case GBELEMENT_BAG:
                return elementItem instanceof SwipeBrowsingElementClassicLink ? new SwipeBrowsingEClassicLinkIndicator((SwipeBrowsingElementClassicLink) elementItem) : null;
            case GBELEMENT_SHORTCUTS:
                // Shortcuts accept the base shortcuts class rather than a swipe-specific one.
                return elementItem instanceof GBBaseBrowsingElementShortcuts ? new SwipeBrowsingEShortcutIndicator((GBBaseBrowsingElementShortcuts) elementItem) : null;
            default:
                // Any other type has no indicator in this mode.
                return null;
        }
    }
}
