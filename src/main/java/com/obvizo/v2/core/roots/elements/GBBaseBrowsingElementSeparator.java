/*
 * Holds the look of a separator line, read once from its JSON node: a thickness, stored in pixels,
 * and a colour that falls back to light grey.
 */
package com.obvizo.v2.core.roots.elements;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.data.Settings;

/**
 * A line between menu elements: "height" (dp) and "color".
 */
public class GBBaseBrowsingElementSeparator extends GBBaseBrowsingElementItem {

    private int height;
    private int color;

    public GBBaseBrowsingElementSeparator(JsonNode jsonNode, String elementId, GBBrowsingModeType gbBrowsingModeType) {
        super(jsonNode, ElementItemType.GBELEMENT_SEPARATOR, elementId, gbBrowsingModeType);
        // Converted from dp here, once, so getHeight hands out pixels and callers must not convert
        // again; a missing "height" gives 1 dp.
        height = UiUtils.convertDpToPixel(Settings.getInt(jsonNode, "height", 1));
        color = Settings.getColor(jsonNode, "color", Color.LTGRAY);
    }

    /**
     * In pixels.
     */
    public int getHeight() {
        return height;
    }

    public int getColor() {
        return color;
    }
}
