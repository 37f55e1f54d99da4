/*
 * Maps each old grid element to an indicator according to its item type. Each case casts only
 * after checking the concrete old grid class it needs. A mismatch, or a type with no case, returns
 * null, and the base factory drops that element.
 */
package com.obvizo.v2.core.roots.indicators.oldgrid;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.oldgrid.OldGridBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.elements.oldgrid.OldGridBrowsingElementLogin;
import com.obvizo.v2.core.roots.elements.oldgrid.OldGridBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.AbsBrowsingIndicatorFactory;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

/**
 * Indicators of the old grid menu elements.
 */
public class OldGridBrowsingIndicatorFactory extends AbsBrowsingIndicatorFactory {

    public OldGridBrowsingIndicatorFactory(BrowsingSettings.GBBrowsingModeType browsingModeType) {
        super(browsingModeType);
    }

    @Override
    protected GBBaseBrowsingElementIndicator parseElementToIndicator(GBBaseBrowsingElementItem elementItem) {
        // Elements arrive non-null from the base factory.
        switch (elementItem.getElementItemType()) {
            case GBELEMENT_CLASSIC_LINK:
                return elementItem instanceof OldGridBrowsingElementClassicLink ? new OldGridBrowsingEClassicLinkIndicator((OldGridBrowsingElementClassicLink) elementItem) : null;
            // Bag elements use the classic link class but get a bag indicator. For example,
            // GBELEMENT_BAG with an OldGridBrowsingElementClassicLink gives an
            // OldGridBrowsingEBagClassicLinkIndicator.
            case GBELEMENT_BAG:
                return elementItem instanceof OldGridBrowsingElementClassicLink ? new OldGridBrowsingEBagClassicLinkIndicator((OldGridBrowsingElementClassicLink) elementItem) : null;
            case GBELEMENT_LOGIN:
                return elementItem instanceof OldGridBrowsingElementLogin ? new OldGridBrowsingELoginIndicator((OldGridBrowsingElementLogin) elementItem) : null;
            case GBELEMENT_SHORTCUTS:
                return elementItem instanceof OldGridBrowsingElementShortcuts ? new OldGridBrowsingEShortcutsIndicator((OldGridBrowsingElementShortcuts) elementItem) : null;
            default:
                return null;
        }
    }
}
