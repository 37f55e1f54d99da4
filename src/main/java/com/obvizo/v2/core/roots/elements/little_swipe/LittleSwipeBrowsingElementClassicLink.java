/*
 * Builds the little-swipe variant of a classic link element from a JSON node, passing the node,
 * id, item type and the swipe browsing mode to the base class. The constructor then reads the main
 * icon image and an "overridable" block of background colors and per-state icon textures and
 * colors. Parsing happens once, in the constructor, and getters expose the stored values.
 */
package com.obvizo.v2.core.roots.elements.little_swipe;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.data.Settings;

/**
 * Class: LittleSwipeBrowsingElementClassicLink
 * Classic Link class element for the layout LittleSwipe
 */
public class LittleSwipeBrowsingElementClassicLink extends GBBaseBrowsingElementClassicLink {

    /**
     * Built from the "image" object inside "icon"; stays null when the constructor receives a null
     * node.
     */
    private GBSettingsImage icon;
    private int overridableIconSelectedColor;
    private int overridableIconNormalColor;
    private int overridableBackgroundColor;
    private int overridableSelectedBackgroundColor;

    private GBSettingsImage overridableIconNormalTexture;
    private GBSettingsImage overridableIconSelectedTexture;

    public LittleSwipeBrowsingElementClassicLink(JsonNode node, String elementId, GBBaseBrowsingElementItem.ElementItemType itemType) {
        super(node, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE, itemType);

        // A null node skips all parsing, so colors stay 0 and image fields stay null, not the
        // fallback values passed below.
        if (node != null) {
            JsonNode nodeIcon = Settings.getObject(node, "icon");
            icon = new GBSettingsImage(Settings.getObject(nodeIcon, "image"));
            JsonNode nodeOverridable = Settings.getObject(node, "overridable");
            // Background colors use 0 as fallback, while the icon colors below use 0xFFFFFFFF.
            overridableSelectedBackgroundColor = Settings.getColor(nodeOverridable, "selectedBackgroundColor", 0);
            overridableBackgroundColor = Settings.getColor(nodeOverridable, "backgroundColor", 0);
            // Per-state icon settings come from the "icon" object nested in "overridable", not the
            // top-level "icon" used for the main image.
            JsonNode nodeOverridableIcon = Settings.getObject(nodeOverridable, "icon");
            overridableIconSelectedTexture = Settings.getSettingsImage(nodeOverridableIcon, "selectedTexture");
            overridableIconNormalTexture = Settings.getSettingsImage(nodeOverridableIcon, "normalTexture");
            overridableIconNormalColor = Settings.getColor(nodeOverridableIcon, "normalColor", 0xFFFFFFFF);
            overridableIconSelectedColor = Settings.getColor(nodeOverridableIcon, "selectedColor", 0xFFFFFFFF);
        }
    }

    public GBSettingsImage getIcon() {
        return icon;
    }

    public int getOverridableIconSelectedColor() {
        return overridableIconSelectedColor;
    }

    public int getOverridableIconNormalColor() {
        return overridableIconNormalColor;
    }

    public int getOverridableBackgroundColor() {
        return overridableBackgroundColor;
    }

    public int getOverridableSelectedBackgroundColor() {
        return overridableSelectedBackgroundColor;
    }
}
