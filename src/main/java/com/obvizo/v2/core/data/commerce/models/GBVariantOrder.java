/*
 * One ordered variant parsed from JSON and passed between components as a Parcelable. The parcel
 * constructor reads id, title, quantity and price in the order writeToParcel writes them, so the
 * two must change together.
 */
package com.obvizo.v2.core.data.commerce.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One ordered variant of an order: which variant, its title, how many and at what unit price.
 */
public class GBVariantOrder implements Parcelable {

    public String variantId;
    public String title;
    public int quantity;
    public double price;

    public GBVariantOrder(JSONObject json) {
        // With a null object the strings stay null and the numbers 0. With an object, missing
        // strings become empty and missing numbers become 0.
        if (json != null) {
            variantId = json.optString("variant_id");
            title = json.optString("title");
            quantity = json.optInt("quantity");
            price = json.optDouble("price", 0);
        }
    }

    protected GBVariantOrder(Parcel in) {
        variantId = in.readString();
        title = in.readString();
        quantity = in.readInt();
        price = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(variantId);
        dest.writeString(title);
        dest.writeInt(quantity);
        dest.writeDouble(price);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GBVariantOrder> CREATOR = new Creator<GBVariantOrder>() {
        @Override
        public GBVariantOrder createFromParcel(Parcel in) {
            return new GBVariantOrder(in);
        }

        @Override
        public GBVariantOrder[] newArray(int size) {
            return new GBVariantOrder[size];
        }
    };
}
