package com.obvizo.v2.core.data.commerce.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * How the shop writes prices: currency shown as symbol or code, on the left or right, separators
 * and number of decimals.
 */
public class GBPriceFormat implements Serializable {

    public String currency_display;
    public String currency_position;
    public String thousand_sep;
    public String decimal_sep;
    public int decimal_precision;

    public GBPriceFormat() {
    }

    public GBPriceFormat(JSONObject json) {
        currency_display = json.optString("currency_display", "SYMBOL");
        currency_position = json.optString("currency_position", "RIGHT");
        thousand_sep = json.optString("thousand_sep", " ");
        decimal_sep = json.optString("decimal_sep", ".");
        decimal_precision = json.optInt("decimal_precision", 2);
    }
}
