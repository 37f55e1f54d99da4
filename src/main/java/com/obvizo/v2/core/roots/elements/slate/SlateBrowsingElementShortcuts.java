/*
 * Shortcuts row of the Slate menu, parsed entirely by the inherited code; its links are created
 * with BROWSING_MODE_SLATE as well.
 */
package com.obvizo.v2.core.roots.elements.slate;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;

/**
 * Shortcuts element for the layout Slate
 */
public class SlateBrowsingElementShortcuts extends GBBaseBrowsingElementShortcuts {

    public SlateBrowsingElementShortcuts(JsonNode node, String elementId) {
        super(node, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE);
    }
}
