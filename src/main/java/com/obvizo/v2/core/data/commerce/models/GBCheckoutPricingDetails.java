/*
 * Holds the price breakdown of a checkout: subtotal, total, tax figures, discount, per-item lines
 * and optional shipping. It can be built from JSON, or moved between Android components as a
 * Parcelable. The Parcel constructor reads fields in exactly the order writeToParcel writes them:
 * the seven doubles, then shipping, then the item list. Any change to one side must be mirrored on
 * the other.
 */
package com.obvizo.v2.core.data.commerce.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBCheckoutPricingDetails implements Parcelable {
    public double subtotal;
    public double total;
    public List<GBPricingDetailsItem> items;
    public double stripeTotal;
    public double taxableAmount;
    public double taxAmount;
    public double taxRate;
    public double discount;
    public GBPricingDetailsShipping shipping;

    /**
     * With a null object every double stays 0 and items stays null. A missing numeric key yields
     * NaN from optDouble rather than 0.
     */
    public GBCheckoutPricingDetails(JSONObject tempObj) {
        if (tempObj != null) {
            subtotal = tempObj.optDouble("subtotal");
            total = tempObj.optDouble("total");
            stripeTotal = tempObj.optDouble("stripe_total");
            taxableAmount = tempObj.optDouble("taxable_amount");
            taxAmount = tempObj.optDouble("tax_amount");
            taxRate = tempObj.optDouble("tax_rate");
            discount = tempObj.optDouble("discount");

            items = new ArrayList<>();
            JSONArray tmpItemsList = tempObj.optJSONArray("items");
            // A missing or empty "items" array leaves an empty list, not null.
            if (tmpItemsList != null && tmpItemsList.length() > 0) {
                for (int i = 0 ; i < tmpItemsList.length() ; i++) {
                    items.add(new GBPricingDetailsItem(tmpItemsList.optJSONObject(i)));
                }
            }
            // Shipping stays null unless the key is present.
            if (tempObj.has("shipping")) {
                shipping = new GBPricingDetailsShipping(tempObj.optJSONObject("shipping"));
            }
        }
    }

    protected GBCheckoutPricingDetails(Parcel in) {
        subtotal = in.readDouble();
        total = in.readDouble();
        stripeTotal = in.readDouble();
        taxableAmount = in.readDouble();
        taxAmount = in.readDouble();
        taxRate = in.readDouble();
        discount = in.readDouble();
        shipping = in.readParcelable(GBPricingDetailsShipping.class.getClassLoader());

        // Falls back to an empty list so readers get a non-null list after unparcelling.
        items = in.createTypedArrayList(GBPricingDetailsItem.CREATOR);
        if (items == null) {
            items = new ArrayList<>();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(subtotal);
        dest.writeDouble(total);
        dest.writeDouble(stripeTotal);
        dest.writeDouble(taxableAmount);
        dest.writeDouble(taxAmount);
        dest.writeDouble(taxRate);
        dest.writeDouble(discount);
        dest.writeParcelable(shipping, flags);
        dest.writeTypedList(items);
    }

    /**
     * Used by the Android framework to rebuild instances from a Parcel through the protected
     * constructor.
     */
    public static final Creator<GBCheckoutPricingDetails> CREATOR = new Creator<GBCheckoutPricingDetails>() {
        @Override
        public GBCheckoutPricingDetails createFromParcel(Parcel in) {
            return new GBCheckoutPricingDetails(in);
        }

        @Override
        public GBCheckoutPricingDetails[] newArray(int size) {
            return new GBCheckoutPricingDetails[size];
        }
    };
}
