/*
 * Base for the commerce models, each of which can be built from a server JSON object. The
 * constructor keeps the object's "id", or an empty string if it is absent, and keeps the whole
 * object as text in itemJsonString. Subclasses either send that text back to the server or rebuild
 * their JSON from it. The no-argument constructor leaves both fields null.
 */
package com.obvizo.v2.core.data.commerce.models;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class AbsCommerceBaseModel implements Serializable {

    public static final String ID = "id";
    private static final long serialVersionUID = 306438427749447156L;

    public String id;

    // Json String in original format
    public String itemJsonString;

    public AbsCommerceBaseModel(){}

    public AbsCommerceBaseModel(JSONObject json) {
        if (json != null)
        {
            this.id = json.optString(AbsCommerceBaseModel.ID, "");
            // Serialised once, at build time, so later field changes in a subclass don't show up
            // here unless the subclass rewrites this string, as GBBag.setItems does.
            this.itemJsonString = json.toString();;
        }
    }

    public String getItemJsonString() {
        return itemJsonString;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
