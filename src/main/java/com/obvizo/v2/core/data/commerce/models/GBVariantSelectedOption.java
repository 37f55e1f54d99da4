package com.obvizo.v2.core.data.commerce.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The value a variant takes for one product option, e.g. option "size" with label "M". Options
 * sort by their position in the product.
 */
public class GBVariantSelectedOption implements Serializable, Comparable<GBVariantSelectedOption> {

    public GBProductOption option;
    public String label;
    public int position;

    public GBVariantSelectedOption(JSONObject json) {
        if (json != null) {
            option = new GBProductOption(json.optJSONObject("option"));
            label = json.optString("label");
            position = json.optInt("position");
        } else {
            option = new GBProductOption(null);
        }
    }

    @Override
    public int compareTo(GBVariantSelectedOption another) {
        return Integer.compare(position, another.position);
    }
}
