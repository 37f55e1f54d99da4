/*
 * Describes one list element: its texts, a background image, an icon with its colour, an optional
 * button and the GBLinkNavigation it opens. The JSONObject and JsonNode constructors fill the same
 * fields but with different defaults, notably for buttonEnabled and for absent texts, so the
 * source format changes the result.
 */
package com.obvizo.v2.core.data.models;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

import org.json.JSONObject;

public class GBLinkNavigationElement implements Serializable {
    private String title;
    private String description;
    private GBSettingsImage cellBackgroundImage;
    private GBIconImage icon;
    private boolean buttonEnabled;
    private String buttonTitle;
    private GBLinkNavigation link;
    private int iconColor;

    public GBLinkNavigationElement() {

    }

    public GBLinkNavigationElement(JSONObject json) {
        // A null json leaves every field at its Java default: null references, buttonEnabled false
        // and iconColor 0, which equals Color.TRANSPARENT.
        if(json!= null){
            // Without a fallback argument optString returns an empty string for absent keys,
            // whereas the JsonNode constructor stores null.
            title = json.optString("title");
            description = json.optString("description");
            cellBackgroundImage = new GBSettingsImage(json.optJSONObject("cellBackgroundImage"));
            icon = new GBIconImage(json.optJSONObject("icon"));
            // An absent key means enabled; only the value 1 counts as true, so 0 or 2 both disable
            // the button.
            buttonEnabled = json.optInt("buttonEnabled", 1) == 1;
            buttonTitle = json.optString("buttonTitle");
            // A missing "link" key still yields a GBLinkNavigation, with all fields null and type
            // UNKNOWN, so after this constructor getLink returns an object rather than null.
            link = new GBLinkNavigation(json.optJSONObject("link"));

            try {
                // An absent key gives an empty string, which parseColor rejects by throwing, so
                // the catch covers both missing and malformed colours.
                iconColor = Color.parseColor(json.optString("iconColor"));
            } catch (Exception e) {
                iconColor = Color.TRANSPARENT;
            }
        }
    }

    public GBLinkNavigationElement(JsonNode json) {
        if(json!= null){
            title = Settings.getString(json, "title", null);
            description = Settings.getString(json, "description", null);
            cellBackgroundImage = new GBSettingsImage(Settings.getObject(json, "cellBackgroundImage"));
            icon = new GBIconImage(Settings.getObject(json, "icon"));
            // Unlike the JSONObject constructor, an absent key here defaults to false.
            buttonEnabled = Settings.getBool(json, "buttonEnabled", false);
            buttonTitle = Settings.getString(json, "buttonTitle", null);
            link = new GBLinkNavigation(Settings.getObject(json, "link"));
            iconColor = Settings.getColor(json, "iconColor", Color.TRANSPARENT);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public GBSettingsImage getCellBackgroundImage() {
        return cellBackgroundImage;
    }

    public void setCellBackgroundImage(GBSettingsImage cellBackgroundImage) {
        this.cellBackgroundImage = cellBackgroundImage;
    }

    public GBIconImage getIcon() {
        return icon;
    }

    public void setIcon(GBIconImage icon) {
        this.icon = icon;
    }

    public boolean isButtonEnabled() {
        return buttonEnabled;
    }

    public void setButtonEnabled(boolean buttonEnabled) {
        this.buttonEnabled = buttonEnabled;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public GBLinkNavigation getLink() {
        return link;
    }

    public void setLink(GBLinkNavigation link) {
        this.link = link;
    }

    public int getIconColor() {
        return iconColor;
    }
}
