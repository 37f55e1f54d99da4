/*
 * A shipping total parsed from JSON and carried as a Parcelable, written to and read from the
 * parcel as one double.
 */
package com.obvizo.v2.core.data.commerce.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The shipping part of a checkout's pricing; a null JSON object leaves the total at 0.
 */
public class GBPricingDetailsShipping implements Parcelable {

    public double total;

    public GBPricingDetailsShipping(JSONObject json) {
        if (json != null) {
            // A missing or non-numeric total also reads as 0, the same value a free shipping would
            // give.
            total = json.optDouble("total", 0);
        }
    }

    protected GBPricingDetailsShipping(Parcel in) {
        total = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(total);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GBPricingDetailsShipping> CREATOR = new Creator<GBPricingDetailsShipping>() {
        @Override
        public GBPricingDetailsShipping createFromParcel(Parcel in) {
            return new GBPricingDetailsShipping(in);
        }

        @Override
        public GBPricingDetailsShipping[] newArray(int size) {
            return new GBPricingDetailsShipping[size];
        }
    };
}
