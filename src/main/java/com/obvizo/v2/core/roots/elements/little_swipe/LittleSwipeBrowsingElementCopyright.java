package com.obvizo.v2.core.roots.elements.little_swipe;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.data.Settings;

/**
 * Copyright line ("title" in "titleFont") for the layout LittleSwipe
 */
public class LittleSwipeBrowsingElementCopyright extends GBBaseBrowsingElementItem {

    private String title;
    private GBSettingsFont titleFont;

    public LittleSwipeBrowsingElementCopyright(JsonNode node, String elementId) {
        // The mode is fixed here, so callers pass only the node and id; a missing "title" becomes
        // an empty string rather than null.
        super(node, ElementItemType.GBELEMENT_COPYRIGHT, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE);
        title = Settings.getString(node, "title", "");
        titleFont = GBSettingsFont.Builder(Settings.getObject(node, "titleFont")).build();
    }

    public String getTitle() {
        return title;
    }

    public GBSettingsFont getTitleFont() {
        return titleFont;
    }
}
