/*
 * Builds the old-grid variant of a classic link element from a JSON node, passing the old-grid
 * browsing mode to the base class. The constructor reads the main icon image and an "overridable"
 * block holding a show-icon flag, background colors and per-state icon textures and colors. Unlike
 * the swipe variants, icon textures are kept only as image URL strings taken from the parsed
 * images. Parsing happens once, in the constructor.
 */
package com.obvizo.v2.core.roots.elements.oldgrid;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.data.Settings;

/**
 * Class: OldGridBrowsingElementClassicLink
 * Classic Link class element for the layout Grid
 */
public class OldGridBrowsingElementClassicLink extends GBBaseBrowsingElementClassicLink {

    private GBSettingsImage icon;
    /**
     * URL of the selected-state texture, or null when no texture image is returned or the node is
     * null.
     */
    private String overridableIconSelectedTexture;
    private String overridableIconNormalTexture;
    private int overridableIconSelectedColor;
    private int overridableIconNormalColor;
    /**
     * Read with true as fallback, yet left false when the constructor receives a null node.
     */
    private boolean overridableShowicon;
    private int overridableBackgroundColor;
    private int overridableSelectedBackgroundColor;

    public OldGridBrowsingElementClassicLink(JsonNode node, String elementId, GBBaseBrowsingElementItem.ElementItemType itemType) {
        super(node, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID, itemType);

        if (node != null) {
            JsonNode nodeicon = Settings.getObject(node, "icon");
            icon = new GBSettingsImage(Settings.getObject(nodeicon, "image"));

            JsonNode nodeOverridable = Settings.getObject(node, "overridable");
            overridableShowicon = Settings.getBool(nodeOverridable, "showIcon", true);
            overridableSelectedBackgroundColor = Settings.getColor(nodeOverridable, "selectedBackgroundColor", 0);
            overridableBackgroundColor = Settings.getColor(nodeOverridable, "backgroundColor", 0);
            // The nested "icon" object of "overridable"; distinct from nodeicon above, which only
            // supplies the main image.
            JsonNode nodeIcon = Settings.getObject(nodeOverridable, "icon");
            GBSettingsImage selectedTexture = Settings.getSettingsImage(nodeIcon, "selectedTexture");
            // The null check guards the getImageUrl call; when no texture image is returned the
            // URL field keeps its null default.
            if (selectedTexture != null)
                overridableIconSelectedTexture = selectedTexture.getImageUrl();
            GBSettingsImage normalTexture = Settings.getSettingsImage(nodeIcon, "normalTexture");
            if (normalTexture != null)
                overridableIconNormalTexture = normalTexture.getImageUrl();
            // Icon colors use 0xFFFFFFFF as fallback, while background colors use 0.
            overridableIconNormalColor = Settings.getColor(nodeIcon, "normalColor", 0xFFFFFFFF);
            overridableIconSelectedColor = Settings.getColor(nodeIcon, "selectedColor", 0xFFFFFFFF);
        }
    }

    public GBSettingsImage getIcon() {
        return icon;
    }

    public String getOverridableIconSelectedTexture() {
        return overridableIconSelectedTexture;
    }

    public String getOverridableIconNormalTexture() {
        return overridableIconNormalTexture;
    }

    public int getOverridableIconSelectedColor() {
        return overridableIconSelectedColor;
    }

    public int getOverridableIconNormalColor() {
        return overridableIconNormalColor;
    }
}
