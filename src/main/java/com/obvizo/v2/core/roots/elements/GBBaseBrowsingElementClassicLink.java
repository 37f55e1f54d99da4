/*
 * Reads the fields every menu link shares from its JSON node: the "title" text, the "isOverride"
 * switch and, from the nested "overridable" object, a title font and two bullet colours.
 * Subclasses only fix the browsing mode and pass the item type through, so a link and a bag item
 * parse the same way.
 */
package com.obvizo.v2.core.roots.elements;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.data.Settings;

/**
 * A menu link ("title", "link") of any mode. With "isOverride" the element keeps its own look
 * ("overridable": title font, bullet colours) instead of the mode's.
 */
public abstract class GBBaseBrowsingElementClassicLink extends GBBaseBrowsingElementItem {

    private String titleText;
    private boolean isOverridable;
    private GBSettingsFont overridableTitlefont;

    /**
     * Public and mutable, unlike the other fields; both bullet colours are read from "overridable"
     * even when "isOverride" is false, falling back to white and red.
     */
    public int bulletColor;
    public int bulletBackgroundColor;

    public GBBaseBrowsingElementClassicLink(JsonNode jsonNode, String elementId, GBBrowsingModeType gbBrowsingModeType, ElementItemType elementItemType) {
        super(jsonNode, elementItemType, elementId, gbBrowsingModeType);

        titleText = Settings.getString(jsonNode, "title", "");
        isOverridable = Settings.getBool(jsonNode, "isOverride", false);

        JsonNode nodeOverridable = Settings.getObject(jsonNode, "overridable");
        overridableTitlefont = GBSettingsFont.Builder(Settings.getObject(nodeOverridable, "titleFont")).build();
        bulletColor = Settings.getColor(nodeOverridable, "bulletColor", Color.WHITE);
        bulletBackgroundColor = Settings.getColor(nodeOverridable, "bulletBackgroundColor", Color.RED);
    }

    public String getTitleText() {
        return titleText;
    }

    public boolean isOverridable() {
        return isOverridable;
    }

    public GBSettingsFont getOverridableTitlefont() {
        return overridableTitlefont;
    }
}
