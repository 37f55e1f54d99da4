/*
 * Reads a payment intent's object type and client secret from JSON, taking them from a nested
 * "data" object when the response has one. The id comes from the base class, which is given the
 * outer object.
 */
package com.obvizo.v2.core.data.commerce.models;

import org.json.JSONObject;

public class GBStripePaymentIntent extends AbsCommerceBaseModel {

    private String object;

    private String clientSecret;

    public GBStripePaymentIntent(JSONObject objCommerceShipping) {
        super(objCommerceShipping);
        if(objCommerceShipping.has("data")) {
            objCommerceShipping = objCommerceShipping.optJSONObject("data");
        }

        // Null when "data" is present but is not an object; object and clientSecret then stay
        // null.
        if(objCommerceShipping != null) {
            this.object = objCommerceShipping.optString("object");
            this.clientSecret = objCommerceShipping.optString("client_secret");
        }
    }

    public GBStripePaymentIntent() {}

    @Override
    public String getId() {
        return id;
    }

    public String getObject() {
        return object;
    }

    public String getClientSecret() {
        return clientSecret;
    }
}
