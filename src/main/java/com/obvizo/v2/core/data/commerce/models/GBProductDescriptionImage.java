package com.obvizo.v2.core.data.commerce.models;

import org.json.JSONObject;

/**
 * A photo block of a product description; its content is the shop image.
 */
public class GBProductDescriptionImage extends GBProductDescription {

    public GBMedia content;

    public GBProductDescriptionImage(JSONObject json) {
        super(json);
        content = new GBMedia(json.optJSONObject("content"));
    }
}
