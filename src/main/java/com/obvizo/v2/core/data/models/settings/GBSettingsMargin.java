/*
 * Reads left, right, top and bottom margins from a JSON node through Settings.getDimension, each
 * defaulting to 0, with the convertToPx flag passed through and stored. setupFromJsonNode can be
 * called again to replace all four values; only the left margin has a getter.
 */
package com.obvizo.v2.core.data.models.settings;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

public class GBSettingsMargin {
    private int mLeftMargin;
    private int mRightMargin;
    private int mTopMargin;
    private int mBottomMargin;
    private boolean isConvertToPx;

    public GBSettingsMargin(JsonNode marginSettingsNode, boolean convertToPx)
    {
        setupFromJsonNode(marginSettingsNode, convertToPx);
    }

    public void setupFromJsonNode(JsonNode marginSettingsNode, boolean convertToPx)
    {
        isConvertToPx = convertToPx;
        mLeftMargin = Settings.getDimension(marginSettingsNode, "left", 0, convertToPx);
        mRightMargin = Settings.getDimension(marginSettingsNode, "right", 0, convertToPx);
        mTopMargin = Settings.getDimension(marginSettingsNode, "top", 0, convertToPx);
        mBottomMargin = Settings.getDimension(marginSettingsNode, "bottom", 0, convertToPx);
    }

    public int getLeftMargin()
    {
        return mLeftMargin;
    }
}
