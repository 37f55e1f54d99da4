/*
 * Holds a background's colour, selected colour, gradient, opacity and optional image, read from a
 * Jackson JSON node. There are three ways to build one: start from fixed defaults and overlay the
 * keys present in JSON, copy another instance, or overlay JSON onto a second instance that
 * supplies every missing value. Gradient and image are themselves settings objects, so the nested
 * "colorGradient" and "image" nodes are parsed by GBSettingsGradient and GBSettingsImage.
 */
package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

public class GBSettingsBackground implements Serializable {
    private int color;
    private int selectedColor;
    private GBSettingsGradient gradient;
    private float opacity;
    private GBSettingsImage image;

    public GBSettingsBackground() {
        setDefaultValues();
    }

    /**
     * The gradient and image are rebuilt through their own copy constructors rather than shared,
     * so replacing either one on the copy leaves the source's field untouched.
     */
    public GBSettingsBackground(GBSettingsBackground backgroundSettings) {
        color = backgroundSettings.color;
        selectedColor = backgroundSettings.selectedColor;
        gradient = new GBSettingsGradient(backgroundSettings.gradient);
        opacity = backgroundSettings.opacity;
        image = new GBSettingsImage(backgroundSettings.image);
    }

    public GBSettingsBackground(JsonNode backgroundNode) {
        // Defaults are applied first so that keys absent from the node keep a value; image is not
        // set by setDefaultValues and stays null unless the node has an "image" key.
        setDefaultValues();
        if (backgroundNode != null) {
            color = Settings.getColor(backgroundNode, "color", Color.TRANSPARENT);
            selectedColor = Settings.getColor(backgroundNode, "selectedColor", Color.TRANSPARENT);
            if (backgroundNode.has("colorGradient"))
                gradient = new GBSettingsGradient(Settings.getObject(backgroundNode, "colorGradient"));
            if (backgroundNode.has("opacity"))
                opacity = Settings.getFloat(backgroundNode, "opacity", 1f);
            if (backgroundNode.has("image"))
                image = new GBSettingsImage(Settings.getObject(backgroundNode, "image"));
        }
    }

    // Override values from json when existing else use default value from old
    // settings
    public GBSettingsBackground(JsonNode backgroundNode, GBSettingsBackground defaultSettingsBackground) {
        // defaultSettingsBackground is dereferenced in both branches, so it must not be null.
        // Gradient and image taken from it are the same objects, not copies, so later changes to
        // them show in both instances.
        if (backgroundNode != null) {
            color = Settings.getColor(backgroundNode, "color", defaultSettingsBackground.getColor());
            selectedColor = Settings.getColor(backgroundNode, "selectedColor", defaultSettingsBackground.getSelectedColor());
            if (backgroundNode.has("colorGradient"))
                gradient = new GBSettingsGradient(Settings.getObject(backgroundNode, "colorGradient"));
            else
                gradient = defaultSettingsBackground.gradient;
            // Unlike the single-argument constructor, opacity is always read here, with the
            // default instance's opacity used when the key is absent.
            opacity = Settings.getFloat(backgroundNode, "opacity", defaultSettingsBackground.getOpacity());

            if (backgroundNode.has("image"))
                image = new GBSettingsImage(Settings.getObject(backgroundNode, "image"));
            else
                image = defaultSettingsBackground.image;
        } else {
            color = defaultSettingsBackground.getColor();
            gradient = defaultSettingsBackground.gradient;
            image = defaultSettingsBackground.getImage();
            selectedColor = defaultSettingsBackground.getSelectedColor();
            opacity = defaultSettingsBackground.getOpacity();
        }
    }

    private void setDefaultValues() {
        color = Color.TRANSPARENT;
        selectedColor = Color.TRANSPARENT;
        gradient = new GBSettingsGradient();
        opacity = 1f;
    }

    // Getter
    public int getColor() {
        return color;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public GBSettingsGradient getGradient() {
        return gradient;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setImage(GBSettingsImage image) {
        this.image = image;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public float getOpacity() {
        return this.opacity;
    }

    public GBSettingsImage getImage() {
        return this.image;
    }
}
