/*
 * Parses a shortcuts row: one title font and icon colour for the whole row, then one
 * ElementShortcutLink per entry of the "links" array. Each link is itself an element with the
 * shortcuts item type, so a click on it follows the shortcuts path, and the row keeps the links'
 * location in step with its own.
 */
package com.obvizo.v2.core.roots.elements;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of small links ("links": [{"title", "icon", "link"}]) drawn with one "titleFont" and one
 * "iconColor".
 */
public class GBBaseBrowsingElementShortcuts extends GBBaseBrowsingElementItem {

    private GBSettingsFont titleFont;
    private int iconColor;
    private List<ElementShortcutLink> listLinks = new ArrayList<>();

    public GBBaseBrowsingElementShortcuts(JsonNode jsonNode, String elementId, GBBrowsingModeType gbBrowsingModeType) {
        super(jsonNode, ElementItemType.GBELEMENT_SHORTCUTS, elementId, gbBrowsingModeType);
        titleFont = GBSettingsFont.Builder(Settings.getObject(jsonNode, "titleFont")).build();
        iconColor = Settings.getColor(jsonNode, "iconColor", Color.BLACK);

        // A missing or non-array "links" leaves the list empty rather than failing.
        JsonNode links = Settings.getObject(jsonNode, "links");
        if (links != null && links.isArray()) {
            for (int i = 0; i < links.size(); i++) {
                // Child ids derive from the row's id and index: a row "menu" with three links
                // yields "menu_0", "menu_1" and "menu_2".
                listLinks.add(new ElementShortcutLink(links.get(i), elementId + "_" + i, gbBrowsingModeType));
            }
        }
    }

    @Override
    public void setBrowsingElementLocation(BrowsingElementLocation browsingElementLocation) {
        // Each link receives the same location, so after this call the links report the location
        // of the row that holds them.
        super.setBrowsingElementLocation(browsingElementLocation);
        for (ElementShortcutLink link : listLinks) {
            link.setBrowsingElementLocation(browsingElementLocation);
        }
    }

    public GBSettingsFont getTitleFont() {
        return titleFont;
    }

    public int getIconColor() {
        return iconColor;
    }

    /**
     * Returns the list itself, not a copy, so changes made by a caller show in the row.
     */
    public List<ElementShortcutLink> getListLinks() {
        return listLinks;
    }

    /**
     * One link of the row; a click on it is handled as a click on a shortcuts element.
     */
    public static class ElementShortcutLink extends GBBaseBrowsingElementItem {

        private String title;
        private GBSettingsImage icon;

        public ElementShortcutLink(JsonNode jsonNode, String elementId, GBBrowsingModeType gbBrowsingModeType) {
            super(jsonNode, ElementItemType.GBELEMENT_SHORTCUTS, elementId, gbBrowsingModeType);
            title = Settings.getString(jsonNode, "title", "");
            icon = new GBSettingsImage(Settings.getObject(Settings.getObject(jsonNode, "icon"), "image"));
        }

        public String getTitle() {
            return title;
        }

        public GBSettingsImage getIcon() {
            return icon;
        }
    }
}
