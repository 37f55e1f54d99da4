/*
 * Login element of the LittleSwipe menu: all parsing is inherited, and the constructor only fixes
 * the browsing mode, so callers pass just the node and id.
 */
package com.obvizo.v2.core.roots.elements.little_swipe;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogin;

/**
 * Login element for the layout LittleSwipe
 */
public class LittleSwipeBrowsingElementLogin extends GBBaseBrowsingElementLogin {

    public LittleSwipeBrowsingElementLogin(JsonNode node, String elementId) {
        super(node, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE);
    }
}
