/*
 * Logo element of the LittleSwipe menu, holding a single image read from the node's "image"
 * object; the constructor fixes both the browsing mode and the logo item type.
 */
package com.obvizo.v2.core.roots.elements.little_swipe;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.data.Settings;

/**
 * Logo ("image") for the layout LittleSwipe
 */
public class LittleSwipeBrowsingElementLogo extends GBBaseBrowsingElementItem {

    private GBSettingsImage image;

    public LittleSwipeBrowsingElementLogo(JsonNode node, String elementId) {
        super(node, ElementItemType.GBELEMENT_LOGO, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE);
        // Built once at construction; getImage returns this same instance each time.
        image = new GBSettingsImage(Settings.getObject(node, "image"));
    }

    public GBSettingsImage getImage() {
        return image;
    }
}
