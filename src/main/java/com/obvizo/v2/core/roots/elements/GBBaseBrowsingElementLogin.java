package com.obvizo.v2.core.roots.elements;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.data.Settings;

/**
 * The login element of a menu: shows the user once logged in, else its "title" and "icon"; a click
 * opens the profile section.
 */
public class GBBaseBrowsingElementLogin extends GBBaseBrowsingElementItem {

    private String title;
    private GBSettingsImage icon;
    private int color;

    public GBBaseBrowsingElementLogin(JsonNode jsonNode, String elementId, GBBrowsingModeType gbBrowsingModeType) {
        super(jsonNode, ElementItemType.GBELEMENT_LOGIN, elementId, gbBrowsingModeType);
        title = Settings.getString(jsonNode, "title", "");
        icon = new GBSettingsImage(Settings.getObject(Settings.getObject(jsonNode, "icon"), "image"));
        color = Settings.getColor(jsonNode, "color", Color.BLACK);
    }

    public String getTitle() {
        return title;
    }

    public GBSettingsImage getIcon() {
        return icon;
    }

    public int getColor() {
        return color;
    }
}
