package com.obvizo.v2.core.data.commerce.models;

import org.json.JSONObject;

/**
 * A quote block of a product description; content is HTML.
 */
public class GBProductDescriptionQuote extends GBProductDescription {

    public String content;

    public GBProductDescriptionQuote(JSONObject json) {
        super(json);
        content = json.optString("content", "");
    }
}
