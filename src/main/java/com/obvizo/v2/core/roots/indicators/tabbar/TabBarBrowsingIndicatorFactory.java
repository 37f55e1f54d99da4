/*
 * Maps tab bar link elements to indicators. The element's type and its fullscreen-menu flag choose
 * between a bottom tab and a fullscreen row. Any element that is not a
 * TabBarBrowsingElementClassicLink yields null.
 */
package com.obvizo.v2.core.roots.indicators.tabbar;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.tabbar.TabBarBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.indicators.AbsBrowsingIndicatorFactory;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

/**
 * Indicators of the tab bar elements: a tab in the bar, or a row of the fullscreen "others" menu.
 */
public class TabBarBrowsingIndicatorFactory extends AbsBrowsingIndicatorFactory {

    public TabBarBrowsingIndicatorFactory(BrowsingSettings.GBBrowsingModeType browsingModeType) {
        super(browsingModeType);
    }

    @Override
    protected GBBaseBrowsingElementIndicator parseElementToIndicator(GBBaseBrowsingElementItem elementItem) {
        // The class check is made once here because every case needs a link.
        if (!(elementItem instanceof TabBarBrowsingElementClassicLink)) {
            return null;
        }
        TabBarBrowsingElementClassicLink link = (TabBarBrowsingElementClassicLink) elementItem;
        switch (elementItem.getElementItemType()) {
            case GBELEMENT_TABBAROTHERMENU:
                // The other-menu entry is always a bottom tab, whatever its fullscreen flag.
                return new TabBarBottomClassicLinkIndicator(link);
            case GBELEMENT_CLASSIC_LINK:
                // For example, a classic link with isOnFullscreenMenu true becomes a fullscreen
                // row; otherwise it becomes a bottom tab.
                return link.isOnFullscreenMenu() ? new TabBarFullscreenClassicLinkIndicator(link) : new TabBarBottomClassicLinkIndicator(link);
            case GBELEMENT_BAG:
                return link.isOnFullscreenMenu() ? new TabBarFullscreenBagClassicLinkIndicator(link) : new TabBarBottomBagClassicLinkIndicator(link);
            default:
                return null;
        }
    }
}
