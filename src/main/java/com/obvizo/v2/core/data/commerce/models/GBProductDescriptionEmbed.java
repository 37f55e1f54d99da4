package com.obvizo.v2.core.data.commerce.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An embedded block of a product description (a video or a post); its content object carries
 * the HTML to embed.
 */
public class GBProductDescriptionEmbed extends GBProductDescription {

    public Embed content;

    public GBProductDescriptionEmbed(JSONObject json) {
        super(json);
        content = new Embed(json.optJSONObject("content"));
    }

    public static class Embed implements Serializable {
        public String content;

        Embed(JSONObject json) {
            content = json != null ? json.optString("content", "") : "";
        }
    }
}
