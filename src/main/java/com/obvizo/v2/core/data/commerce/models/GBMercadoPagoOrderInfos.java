/*
 * Holds the two checkout identifiers of an order, read from the order JSON and carried between
 * Android components as a Parcelable. The parcel constructor reads the fields back in the order
 * writeToParcel writes them.
 */
package com.obvizo.v2.core.data.commerce.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The MercadoPago checkout of an order: the payment preference and the page that pays it. A null
 * JSON object leaves both null.
 */
public class GBMercadoPagoOrderInfos implements Parcelable {

    public String preferenceId;
    public String initPoint;

    public GBMercadoPagoOrderInfos(JSONObject json) {
        if (json != null) {
            // The null fallback keeps a missing key as null rather than an empty string, so
            // callers can test for absence.
            preferenceId = json.optString("preference_id", null);
            initPoint = json.optString("init_point", null);
        }
    }

    protected GBMercadoPagoOrderInfos(Parcel in) {
        // Reads in the same order writeToParcel writes: the preference id first, then the init
        // point.
        preferenceId = in.readString();
        initPoint = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(preferenceId);
        dest.writeString(initPoint);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GBMercadoPagoOrderInfos> CREATOR = new Creator<GBMercadoPagoOrderInfos>() {
        @Override
        public GBMercadoPagoOrderInfos createFromParcel(Parcel in) {
            return new GBMercadoPagoOrderInfos(in);
        }

        @Override
        public GBMercadoPagoOrderInfos[] newArray(int size) {
            return new GBMercadoPagoOrderInfos[size];
        }
    };
}
