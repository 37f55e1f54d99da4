package com.obvizo.v2.core.data.commerce.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The resized versions of a shop image: "single" (cropped square) and "full" (whole image), each
 * in "small" and "large" sizes, e.g. {"single": {"small": url}, "full": {"small": url}}.
 */
public class GBThumbnails implements Serializable {

    private String singleSmall;
    private String singleLarge;
    private String fullSmall;
    private String fullLarge;

    public GBThumbnails(JSONObject json) {
        if (json != null) {
            JSONObject single = json.optJSONObject("single");
            if (single != null) {
                singleSmall = single.optString("small", null);
                singleLarge = single.optString("large", null);
            }
            JSONObject full = json.optJSONObject("full");
            if (full != null) {
                fullSmall = full.optString("small", null);
                fullLarge = full.optString("large", null);
            }
        }
    }

    /**
     * The square or whole version in the asked size, falling back to the other size; null when
     * that version has none.
     */
    public String getUrl(boolean square, boolean large) {
        String small = square ? singleSmall : fullSmall;
        String big = square ? singleLarge : fullLarge;
        if (large) {
            return big != null ? big : small;
        }
        return small != null ? small : big;
    }
}
