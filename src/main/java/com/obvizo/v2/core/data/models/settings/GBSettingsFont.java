/*
 * Describes a text font: a font type name, a font URL that DataManager resolves to a Typeface, a
 * colour, a selected colour and a size. Instances come from JSON, from explicit values, or from a
 * fallback chain in which each field missing from JSON is taken from a default font. The nested
 * Builder wraps that chain: it holds a JSON node and a default GBSettingsFont, builds the merged
 * font, then applies override values on top. When no default is supplied, the Builder's default
 * comes from the no-argument constructor, which reads the app's default font node.
 */
package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;
import android.graphics.Typeface;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

public class GBSettingsFont implements Serializable {

    private String mFontType;
    private String mUrlFont;
    private int mColor;
    private int mSize;
    private int mSelectedColor;

    public GBSettingsFont() {
        setColor(Color.BLACK);
        setSize(0);
        setSelectedColor(0);

        // URL and font type come from the app's default font node. This goes through the JsonNode
        // constructor, which does not call back into this one. Colour, size and selected colour
        // stay at black and 0 whatever that node holds.
        GBSettingsFont defaultFont = new GBSettingsFont(Settings.getDefaultfontNode());
        setUrlFont(defaultFont.getUrlFont());
        setFontType(defaultFont.getFontType());
    }

    public GBSettingsFont(String fontType, String urlFont, int color, int size) {

        setFontType(fontType);
        setUrlFont(urlFont);
        setSize(size);
        setColor(color);
    }

    public GBSettingsFont(JsonNode fontObject) {

        if (fontObject != null) {
            mFontType = Settings.getString(fontObject, "fontType", null);
            mUrlFont = Settings.getString2(fontObject, "urlFont", "localFont", null);
            mColor = Settings.getColor(fontObject, "color", Color.BLACK);
            mSelectedColor = Settings.getColor(fontObject, "selectedColor", mColor);
            mSize = Settings.getInt(fontObject, "size", 0);
        } else {
            // fontType and urlFont stay null in this branch, while the other fields are still
            // looked up through Settings with the null node.
            mColor = Settings.getColor(fontObject, "color", Color.BLACK);
            mSelectedColor = Settings.getColor(fontObject, "selectedColor", mColor);
            mSize = Settings.getInt(fontObject, "size", 0);
        }

    }

    /**
     * Each field falls back to defaultFontObject when it is missing from JSON, and
     * defaultFontObject may be null. Strings fall back when Utils.isStringValid rejects them, and
     * size falls back when it is 0 and the default is positive. For example, JSON without "size"
     * and a default of 14 gives 14, while a default of 0 leaves 0.
     */
    public GBSettingsFont(JsonNode fontObject, GBSettingsFont defaultFontObject) {

        if (fontObject != null) {

            mFontType = Settings.getString(fontObject, "fontType", null);

            if (!Utils.isStringValid(mFontType) && defaultFontObject != null && Utils.isStringValid(defaultFontObject.getFontType()))
                this.mFontType = defaultFontObject.getFontType();

            mUrlFont = Settings.getString2(fontObject, "urlFont", "localFont", null);
            if (!Utils.isStringValid(mUrlFont) && defaultFontObject != null && Utils.isStringValid(defaultFontObject.getUrlFont())) {
                this.mUrlFont = defaultFontObject.getUrlFont();
            }

            if (defaultFontObject != null)
                mColor = Settings.getColor(fontObject, "color", defaultFontObject.getColor());
            else
                mColor = Settings.getColor(fontObject, "color", Color.BLACK);

            // Without a default object, selected colour mirrors the colour just resolved, so a
            // font with only "color" uses it for both states.
            if (defaultFontObject != null)
                mSelectedColor = Settings.getColor(fontObject, "selectedColor", defaultFontObject.getSelectedColor());
            else
                mSelectedColor = Settings.getColor(fontObject, "selectedColor", mColor);

            mSize = Settings.getInt(fontObject, "size", 0);
            if (mSize == 0 && defaultFontObject != null && defaultFontObject.getSize() > 0) {
                this.mSize = defaultFontObject.getSize();
            }

        } else {
            // With both arguments null, every field keeps its Java default: null strings and 0 for
            // the colours and the size.
            if (defaultFontObject != null) {
                this.mFontType = defaultFontObject.getFontType();
                this.mUrlFont = defaultFontObject.getUrlFont();
                this.mColor = defaultFontObject.getColor();
                this.mSelectedColor = defaultFontObject.getSelectedColor();
                this.mSize = defaultFontObject.getSize();
            }
        }
    }

    public String getFontType() {
        return mFontType;
    }

    public void setFontType(String type) {
        this.mFontType = type;
    }

    public String getUrlFont() {
        return mUrlFont;
    }

    public void setUrlFont(String url) {
        this.mUrlFont = url;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    public int getSize() {
        return mSize;
    }

    public void setSize(int size) {
        this.mSize = size;
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    public void setSelectedColor(int mSelectedColor) {
        this.mSelectedColor = mSelectedColor;
    }

    /**
     * Resolved on every call through the DataManager singleton, keyed by the URL rather than the
     * font type.
     */
    public Typeface getTypeFace() {
        return DataManager.instance().getTypeface(this.mUrlFont);
    }

    // ------------------------
    // CLASS BUILDER
    // ------------------------

    public static Builder Builder() {
        return new Builder();
    }

    public static Builder Builder(JsonNode fontObject) {
        return new Builder(fontObject);
    }

    public static Builder Builder(JsonNode fontObject, JsonNode defaultFontObject) {
        return Builder(fontObject).setDefaultJsonNode(defaultFontObject);
    }

    public static Builder Builder(JsonNode fontObjectNode, GBSettingsFont defaultFontObject) {
        return new Builder(fontObjectNode, defaultFontObject);
    }

    /**
     * Chains setters to describe a font, then build() produces it. The setDefault... setters
     * change the default font object itself, which is the fallback for missing JSON fields, or the
     * result when there is no JSON.
     */
    public static class Builder {
        private JsonNode mJsonNode;
        private GBSettingsFont mDefaultSettingsFont;
        // Override value
        private Integer mOverrideSize, mOverrideColor;
        private String mOverrideFontytpe, mOverrideFontUrl;

        private Builder() {
            mJsonNode = null;
            mDefaultSettingsFont = new GBSettingsFont();
        }

        private Builder(JsonNode jsonNode) {
            this.mJsonNode = jsonNode;
            mDefaultSettingsFont = new GBSettingsFont();
        }

        private Builder(JsonNode jsonNode, GBSettingsFont settingsFont) {
            this.mJsonNode = jsonNode;
            mDefaultSettingsFont = settingsFont;
        }

        public Builder setDefaultJsonNode(JsonNode jsonNode) {
            this.mDefaultSettingsFont = new GBSettingsFont(jsonNode);
            return this;
        }

        public Builder setDefaultFontObject(GBSettingsFont settingsFont) {
            mDefaultSettingsFont = settingsFont;
            return this;
        }

        /**
         * Lazily recreates the default when setDefaultFontObject(null) has cleared it, so the
         * setters and build never see null.
         */
        private GBSettingsFont getDefaultSettingsFont() {
            if (mDefaultSettingsFont == null)
                mDefaultSettingsFont = new GBSettingsFont();
            return this.mDefaultSettingsFont;
        }

        public Builder setDefaultColor(int color) {
            getDefaultSettingsFont().setColor(color);
            return this;
        }

        /**
         * Only strings starting with '#' are parsed; anything else, including null, leaves the
         * colour unchanged.
         */
        public Builder setDefaultColor(String color) {
            if (color != null && color.startsWith("#")) {
                setDefaultColor(Color.parseColor(color));
            }
            return this;
        }

        public Builder setDefaultSize(int size) {
            getDefaultSettingsFont().setSize(size);
            return this;
        }

        public Builder setDefaultUrlFont(String fontUrl) {
            getDefaultSettingsFont().setUrlFont(fontUrl);
            return this;
        }

        /**
         * Applies each override only when it is set: strings must pass Utils.isStringValid, size
         * must be non-null and at least 0, and colour must be non-null. The font passed in is
         * changed in place and returned.
         */
        private GBSettingsFont mergeWithOverrideData(GBSettingsFont settingsFont) {
            if (Utils.isStringValid(mOverrideFontUrl)) {
                settingsFont.setUrlFont(mOverrideFontUrl);
            }
            if (Utils.isStringValid(mOverrideFontytpe)) {
                settingsFont.setFontType(mOverrideFontytpe);
            }
            if (mOverrideSize != null && mOverrideSize >= 0) {
                settingsFont.setSize(mOverrideSize);
            }
            if (mOverrideColor != null) {
                settingsFont.setColor(mOverrideColor);
            }
            return settingsFont;
        }

        /**
         * Without a JSON node, the default font object itself is returned, not a copy. A font
         * given to setDefaultFontObject or to the constructor is therefore the same instance the
         * caller gets back.
         */
        public GBSettingsFont build() {
            GBSettingsFont newSetting;
            if (mJsonNode != null) {
                newSetting = new GBSettingsFont(mJsonNode, getDefaultSettingsFont());
            } else {
                newSetting = getDefaultSettingsFont();
            }

            return mergeWithOverrideData(newSetting);
        }
    }

    /**
     * Returns null for null input. The clone starts from the no-argument constructor, which loads
     * the default font node, then overwrites all five fields, so nothing from that default
     * remains.
     */
    public static GBSettingsFont CloneGBSettinsFont(GBSettingsFont settingsFont) {
        GBSettingsFont clone = null;
        if (settingsFont != null) {
            clone = new GBSettingsFont();
            clone.setSize(settingsFont.getSize());
            clone.setColor(settingsFont.getColor());
            clone.setFontType(settingsFont.getFontType());
            clone.setUrlFont(settingsFont.getUrlFont());
            clone.setSelectedColor(settingsFont.getSelectedColor());
        }
        return clone;
    }
}
