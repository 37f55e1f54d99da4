/*
 * Classic link or bag item of the Slate menu: all fields come from the inherited parser, and the
 * constructor fixes the mode to BROWSING_MODE_SLATE while passing the caller's item type through.
 */
package com.obvizo.v2.core.roots.elements.slate;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

/**
 * Class: SlateBrowsingElementClassicLink
 * Classic Link class element for the layout Slate
 */
public class SlateBrowsingElementClassicLink extends GBBaseBrowsingElementClassicLink {

    public SlateBrowsingElementClassicLink(JsonNode node, String elementId, GBBaseBrowsingElementItem.ElementItemType itemType) {
        super(node, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE, itemType);
    }
}
