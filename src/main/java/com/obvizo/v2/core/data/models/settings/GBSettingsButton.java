/*
 * Describes a button from a JSON node: background, border colours, title text and font, corner
 * style, and uppercase and visibility flags. Defaults are set first, then the JSON keys that are
 * present overwrite them; background and titleFont are parsed from nested nodes by their own
 * settings classes. isJsonNull records whether a non-null node was ever supplied. isSettingsValid
 * combines it with shouldValidJson, so callers can reject buttons that were never configured
 * unless validation has been turned off.
 */
package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.io.Serializable;

/**
 * GBSettingsButton Model
 */
public class GBSettingsButton implements Serializable {
    private static final SettingsConstants.ButtonStyleV2 DEFAULT_STYLE = SettingsConstants.ButtonStyleV2.SQUARE_ROUNDED;
    private GBSettingsBackground background;
    /**
     * Stays true for buttons built without JSON or from a null node; only the JSON constructor
     * clears it, after a non-null node is read.
     */
    private boolean isJsonNull = true;
    private int borderColor;
    private int selectedBorderColor;
    private String title;
    private SettingsConstants.ButtonStyleV2 style;
    private GBSettingsFont titleFont;
    private boolean isUppercase;
    private boolean display;

    private boolean shouldValidJson = true;

    public GBSettingsButton() {
        setDefaultValues();
    }

    public GBSettingsButton(JsonNode jsonNode) {
        setDefaultValues();
        if (null != jsonNode) {
            if (jsonNode.has("background")) {
                background = new GBSettingsBackground(Settings.getObject(jsonNode, "background"));
            }

            if (jsonNode.has("titleFont")) {
                titleFont = new GBSettingsFont(Settings.getObject(jsonNode, "titleFont"));
            }
            borderColor = Settings.getColor(jsonNode, "borderColor", Color.TRANSPARENT);
            selectedBorderColor = Settings.getColor(jsonNode, "selectedBorderColor", Color.TRANSPARENT);
            title = Settings.getString(jsonNode, "title", null);
            // style keeps DEFAULT_STYLE unless the key is present; Settings maps the string to a
            // ButtonStyleV2.
            if (jsonNode.has("style"))
                style = Settings.getButtonstyleV2(Settings.getString(jsonNode, "style", null));
            isUppercase = Settings.getBool(jsonNode, "uppercase", true);
            // A missing "display" key means shown. setDefaultValues does not set display, so a
            // button built with no node keeps the field's false default.
            display = Settings.getBool(jsonNode, "display", true);
            isJsonNull = false;
        }
    }

    private void setDefaultValues() {
        titleFont = new GBSettingsFont(null);
        borderColor = Color.TRANSPARENT;
        selectedBorderColor = Color.TRANSPARENT;
        style = DEFAULT_STYLE;
        background = new GBSettingsBackground();
        isUppercase = true;
    }

    // Getter
    public GBSettingsBackground getBackground() {
        return background;
    }

    public void setBackground(GBSettingsBackground background) {
        this.background = background;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getSelectedBorderColor() {
        return this.selectedBorderColor;
    }

    public GBSettingsFont getTitleFont() {
        return this.titleFont;
    }

    public void setTitleFont(GBSettingsFont titleFont) {
        this.titleFont = titleFont;
    }

    /**
     * Falls back to white only when titleFont has been set to null, since both constructors assign
     * a font through setDefaultValues.
     */
    public int getTitleColor() {
        return titleFont != null ? titleFont.getColor() : Color.WHITE;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public SettingsConstants.ButtonStyleV2 getStyle() {
        return style;
    }

    public void setStyle(SettingsConstants.ButtonStyleV2 style) {
        this.style = style;
    }

    public boolean isUppercase() {
        return isUppercase;
    }

    public void setUppercase(boolean isUppercase) {
        this.isUppercase = isUppercase;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public boolean isJsonNull() {
        return isJsonNull;
    }

    /**
     * True when the button came from a non-null JSON node, or when validation was switched off via
     * setShouldValidateJson(false).
     */
    public boolean isSettingsValid() {
        return !isJsonNull() || !shouldValidJson;
    }

    public void setShouldValidateJson(boolean shouldJsonBeNull) {
        this.shouldValidJson = shouldJsonBeNull;
    }
}
