/*
 * Maps each little swipe element to an indicator according to its item type. Before casting, each
 * case checks that the element has the concrete little swipe class the indicator expects. A type
 * whose class does not match, or a type with no case, yields null, and the base factory drops it.
 */
package com.obvizo.v2.core.roots.indicators.little_swipe;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementCopyright;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementLogin;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementLogo;
import com.obvizo.v2.core.roots.indicators.AbsBrowsingIndicatorFactory;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

/**
 * Indicators of the little swipe menu elements.
 */
public class LittleSwipeBrowsingIndicatorFactory extends AbsBrowsingIndicatorFactory {

    public LittleSwipeBrowsingIndicatorFactory(BrowsingSettings.GBBrowsingModeType browsingModeType) {
        super(browsingModeType);
    }

    @Override
    protected GBBaseBrowsingElementIndicator parseElementToIndicator(GBBaseBrowsingElementItem elementItem) {
        // The base factory passes only non-null, displayable elements, so this call cannot see
        // null.
        switch (elementItem.getElementItemType()) {
            case GBELEMENT_CLASSIC_LINK:
                return elementItem instanceof LittleSwipeBrowsingElementClassicLink ? new LittleSwipeBrowsingEClassicLinkIndicator((LittleSwipeBrowsingElementClassicLink) elementItem) : null;
            // A bag is classic link data drawn by a bag indicator: GBELEMENT_BAG with a
            // LittleSwipeBrowsingElementClassicLink gives a LittleSwipeBrowsingEBagLinkIndicator,
            // and the same type with any other class gives null.
            case GBELEMENT_BAG:
                return elementItem instanceof LittleSwipeBrowsingElementClassicLink ? new LittleSwipeBrowsingEBagLinkIndicator((LittleSwipeBrowsingElementClassicLink) elementItem) : null;
            case GBELEMENT_LOGIN:
                return elementItem instanceof LittleSwipeBrowsingElementLogin ? new LittleSwipeBrowsingELoginIndicator((LittleSwipeBrowsingElementLogin) elementItem) : null;
            case GBELEMENT_LOGO:
                return elementItem instanceof LittleSwipeBrowsingElementLogo ? new LittleSwipeBrowsingELogoIndicator((LittleSwipeBrowsingElementLogo) elementItem) : null;
            case GBELEMENT_COPYRIGHT:
                return elementItem instanceof LittleSwipeBrowsingElementCopyright ? new LittleSwipeBrowsingECopyrightIndicator((LittleSwipeBrowsingElementCopyright) elementItem) : null;
            // Any type without a case, such as shortcuts, has no indicator in this mode.
            default:
                return null;
        }
    }
}
