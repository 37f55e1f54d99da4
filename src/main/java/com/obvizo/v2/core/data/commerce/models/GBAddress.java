package com.obvizo.v2.core.data.commerce.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The postal address of the shop; a null JSON object leaves every field null.
 */
public class GBAddress implements Serializable {

    public String street;
    public String zipcode;
    public String city;
    public String state;
    public String country;

    public GBAddress(JSONObject json) {
        if (json != null) {
            street = json.optString("street");
            zipcode = json.optString("zipcode");
            city = json.optString("city");
            state = json.optString("state");
            country = json.optString("country");
        }
    }
}
