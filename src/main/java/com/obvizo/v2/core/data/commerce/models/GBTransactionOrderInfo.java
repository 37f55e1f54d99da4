/*
 * Holds a transaction's payment details read from JSON, with the card fields under the "cb_" keys,
 * and can travel through an Android Parcel. The nested enum maps payment endpoint strings to
 * constants, and getValue turns a constant back into its string.
 */
package com.obvizo.v2.core.data.commerce.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONObject;

public class GBTransactionOrderInfo  implements Parcelable {

    public String paymentType;
    public String cbType;
    public String cbLastDigits;
    public String stripeAutoPaymentMethod;

    public GBTransactionOrderInfo(final JSONObject jsonObject) {
        // A null object leaves all four fields null; a missing key gives "" through optString.
        if (jsonObject != null) {
            paymentType = jsonObject.optString("payment_type");
            cbType = jsonObject.optString("cb_type");
            cbLastDigits = jsonObject.optString("cb_last_four");
            stripeAutoPaymentMethod = jsonObject.optString("stripe_automatic_payment_method");
        }
    }

    /**
     * Must read the fields in the order that writeToParcel writes the same four strings.
     */
    protected GBTransactionOrderInfo(Parcel in) {
        this.paymentType = in.readString();
        this.cbType = in.readString();
        this.cbLastDigits = in.readString();
        this.stripeAutoPaymentMethod = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.paymentType);
        dest.writeString(this.cbType);
        dest.writeString(this.cbLastDigits);
        dest.writeString(this.stripeAutoPaymentMethod);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GBTransactionOrderInfo> CREATOR = new Parcelable.Creator<GBTransactionOrderInfo>() {
        @Override
        public GBTransactionOrderInfo createFromParcel(Parcel source) {
            return new GBTransactionOrderInfo(source);
        }

        @Override
        public GBTransactionOrderInfo[] newArray(int size) {
            return new GBTransactionOrderInfo[size];
        }
    };

    public enum GBPaymentMethodEndpointType {
        /* Order Options - Payment */

        PaymentMethodEndpointOneClick("one_click_payment"),
        PaymentMethodEndpointNoCb("stripe_no_cb"),
        PaymentMethodEndpointCb("stripe_cb"),
        PaymentMethodEndpointCbThreeDSecure("stripe_cb_three_d_secure"),
        PaymentMethodEndpointPaypal("paypal"),
        PaymentMethodEndpointSandbox("sandbox"),
        PaymentMethodEndpointMercadoPago("mercado"),
        PaymentMethodEndpointOffline("offline"),
        PaymentMethodStripeAutomatic("stripe_automatic"),
        PaymentMethodEndpointUnknown("unknown");


        /**
         * Endpoint string for this payment method; getTypeFromValue matches against it.
         */
        private String value;

        GBPaymentMethodEndpointType(final String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Case-insensitive search over all constants, so "PayPal" gives
         * PaymentMethodEndpointPaypal; a value that Utils.isStringValid rejects, or that matches
         * no constant, gives PaymentMethodEndpointUnknown.
         */
        public static GBPaymentMethodEndpointType getTypeFromValue(final String pValue) {
            if (Utils.isStringValid(pValue)) {
                for (GBPaymentMethodEndpointType type : GBPaymentMethodEndpointType.values()) {
                    if (type.getValue().equalsIgnoreCase(pValue)) {
                        return type;
                    }
                }
            }
            return PaymentMethodEndpointUnknown;
        }
    }
}
