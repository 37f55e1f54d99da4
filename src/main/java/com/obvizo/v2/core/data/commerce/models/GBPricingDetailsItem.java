/*
 * A pricing line parsed from JSON and passed across components as a Parcelable. writeToParcel and
 * the parcel constructor must agree on the field order: id, quantity, total.
 */
package com.obvizo.v2.core.data.commerce.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One line of a checkout's pricing: a variant, its quantity and the line total.
 */
public class GBPricingDetailsItem implements Parcelable {

    public String variantId;
    public int quantity;
    public double total;

    public GBPricingDetailsItem(JSONObject json) {
        if (json != null) {
            // Without a default, optString turns a missing key into an empty id. A null JSON
            // object instead leaves the id null and both numbers at 0.
            variantId = json.optString("variant_id");
            // A missing or non-numeric quantity becomes 0, and so does the total through its
            // explicit 0 default.
            quantity = json.optInt("quantity");
            total = json.optDouble("total", 0);
        }
    }

    protected GBPricingDetailsItem(Parcel in) {
        variantId = in.readString();
        quantity = in.readInt();
        total = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(variantId);
        dest.writeInt(quantity);
        dest.writeDouble(total);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GBPricingDetailsItem> CREATOR = new Creator<GBPricingDetailsItem>() {
        @Override
        public GBPricingDetailsItem createFromParcel(Parcel in) {
            return new GBPricingDetailsItem(in);
        }

        @Override
        public GBPricingDetailsItem[] newArray(int size) {
            return new GBPricingDetailsItem[size];
        }
    };
}
