package com.obvizo.v2.core.data.models;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An icon of the settings: its image and the colour it is tinted with. With a null node the
 * image is empty (not valid) and the colour black.
 */
public class GBIconImage implements Serializable {

    private final GBSettingsImage image;
    private final int color;

    public GBIconImage(JsonNode node) {
        image = new GBSettingsImage(Settings.getObject(node, "image"));
        color = Settings.getColor(node, "color", Color.BLACK);
    }

    /**
     * The same icon read from an org.json object (link navigation elements); an unreadable colour
     * is black.
     */
    public GBIconImage(JSONObject json) {
        image = new GBSettingsImage(json != null ? json.optJSONObject("image") : null);
        int parsedColor = Color.BLACK;
        if (json != null && json.optString("color").length() != 0) {
            try {
                parsedColor = Color.parseColor(json.optString("color"));
            } catch (IllegalArgumentException e) {
                parsedColor = Color.BLACK;
            }
        }
        color = parsedColor;
    }

    public GBSettingsImage getImage() {
        return image;
    }

    public int getColor() {
        return color;
    }

    /**
     * An icon is usable only when its image has a url.
     */
    public boolean isValid() {
        return image.isValid();
    }
}
