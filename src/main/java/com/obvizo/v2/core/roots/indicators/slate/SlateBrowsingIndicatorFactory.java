/*
 * Maps each slate element to an indicator according to its item type. Each case checks the
 * element's class before casting. A class mismatch, or a type with no case, returns null, and the
 * base factory drops that element.
 */
package com.obvizo.v2.core.roots.indicators.slate;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogin;
import com.obvizo.v2.core.roots.elements.slate.SlateBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.elements.slate.SlateBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.AbsBrowsingIndicatorFactory;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

/**
 * Indicators of the slate menu elements.
 */
public class SlateBrowsingIndicatorFactory extends AbsBrowsingIndicatorFactory {

    public SlateBrowsingIndicatorFactory(BrowsingSettings.GBBrowsingModeType browsingModeType) {
        super(browsingModeType);
    }

    @Override
    protected GBBaseBrowsingElementIndicator parseElementToIndicator(GBBaseBrowsingElementItem elementItem) {
        // Elements arrive non-null from the base factory.
        switch (elementItem.getElementItemType()) {
            case GBELEMENT_CLASSIC_LINK:
                return elementItem instanceof SlateBrowsingElementClassicLink ? new SlateBrowsingEClassicLinkIndicator((SlateBrowsingElementClassicLink) elementItem) : null;
            case GBELEMENT_BAG:
                // A bag shares the slate classic link class but gets its own bag indicator.
                return elementItem instanceof SlateBrowsingElementClassicLink ? new SlateBrowsingEBagLinkIndicator((SlateBrowsingElementClassicLink) elementItem) : null;
            case GBELEMENT_LOGIN:
                // The login case accepts the base login class rather than a slate-specific one, so
                // any login element subclass passes.
                return elementItem instanceof GBBaseBrowsingElementLogin ? new SlateBrowsingELoginIndicator((GBBaseBrowsingElementLogin) elementItem) : null;
            case GBELEMENT_SHORTCUTS:
                return elementItem instanceof SlateBrowsingElementShortcuts ? new SlateBrowsingEShortcutIndicator((SlateBrowsingElementShortcuts) elementItem) : null;
            default:
                // Any type without a case has no indicator in this mode.
                return null;
        }
    }
}
