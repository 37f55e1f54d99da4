package com.obvizo.v2.core.data.commerce.models;

import org.json.JSONObject;

/**
 * A text block of a product description; content is HTML.
 */
public class GBProductDescriptionText extends GBProductDescription {

    public String content;

    public GBProductDescriptionText(JSONObject json) {
        super(json);
        content = json.optString("content", "");
    }
}
