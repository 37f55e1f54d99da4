/*
 * Shortcuts row of the Grid menu: the row and each of its links are parsed by the inherited code
 * with the mode fixed to BROWSING_MODE_OLDGRID.
 */
package com.obvizo.v2.core.roots.elements.oldgrid;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;

/**
 * Shortcuts element for the layout Grid
 */
public class OldGridBrowsingElementShortcuts extends GBBaseBrowsingElementShortcuts {

    public OldGridBrowsingElementShortcuts(JsonNode node, String elementId) {
        super(node, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID);
    }
}
