/*
 * Reads a payment configuration object: service names become PaymentType values sorted by a fixed
 * display rank, a parallel list keeps their names in that same order, and the Stripe and Google
 * Pay settings are stored as strings that default to empty. A null object leaves both lists empty
 * and the strings null.
 */
package com.obvizo.v2.core.data.commerce.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBPaymentServicesInfo {
    //<editor-fold desc="Fields">
    private ArrayList<PaymentType> services = new ArrayList<>();
    /**
     * Same order as services after sorting; unrecognised names appear here as "unknown".
     */
    public ArrayList<String> listServicesNames = new ArrayList<>();
    private String stripeCountry;
    @Deprecated
    private String stripePublicKey;
    private String platformPublicKey;
    private String stripeAccountId;
    private String gpayMerchantId;
    //</editor-fold>

    //<editor-fold desc="Constructors">
    public GBPaymentServicesInfo(JSONObject obj) {
        super();
        if (obj != null) {
            if (obj.has("services")) {
                JSONArray tmp = obj.optJSONArray("services");
                for (int i = 0; i < tmp.length(); i++) {
                    // Each entry maps through getTypeByName, so unrecognised names add UNKNOWN
                    // entries rather than being skipped.
                    services.add(PaymentType.getTypeByName(tmp.optString(i)));
                }
            }

            // Sorting happens before the names are copied so that both lists share the rank order.
            Collections.sort(this.services, new PaymentType.PaymentTypeComparator());
            for (PaymentType tmp : this.services) {
                listServicesNames.add(tmp.serviceName);
            }

            // Absent keys store an empty string rather than null.
            stripeCountry = obj.optString("stripe_country", "");
            stripePublicKey = obj.optString("stripe_public_key", "");
            platformPublicKey = obj.optString("platform_public_key", "");
            stripeAccountId = obj.optString("stripe_account_id", "");
            gpayMerchantId = obj.optString("gpay_merchant_id", "");
        }
    }
    //</editor-fold>

    //<editor-fold desc="Getters">
    public ArrayList<PaymentType> getServices() {
        return services;
    }
    //</editor-fold>

    //<editor-fold desc="Enum">
    public enum PaymentType {
        STRIPE("stripe"), PAYPAL("paypal"), MERCADOPAGO("mercado"),
        APPLEPAY("apple_pay"), GPAY("google_pay"), OFFLINE("offline"),
        SANDBOX("sandbox"), CLASSIC("classic"), ONECLICK("one_click"),
        CB_ONECLICK("cb_one_click"), STRIPE_ELEMENTS("stripe_elements"), UNKNOWN("unknown");
        //<editor-fold desc="Fields">
        public String serviceName;
        //</editor-fold>

        //<editor-fold desc="Constructor">
        PaymentType(String name) {
            this.serviceName = name;
        }
        //</editor-fold>

        //<editor-fold desc="Helpers">
        public int getIndexPosition() {
            // Rank differs from declaration order, e.g. GPAY is declared fifth but ranks 2;
            // UNKNOWN and any unlisted value rank 11, last.
            switch (this) {
                case STRIPE:
                    return 0;
                case PAYPAL:
                    return 1;
                case GPAY:
                    return 2;
                case APPLEPAY:
                    return 3;
                case MERCADOPAGO:
                    return 4;
                case STRIPE_ELEMENTS:
                    return 5;
                case OFFLINE:
                    return 6;
                case SANDBOX:
                    return 7;
                case ONECLICK:
                    return 8;
                case CB_ONECLICK:
                    return 9;
                case CLASSIC:
                    return 10;
                default:
                    return 11;
            }
        }

        static public PaymentType getTypeByName(String name) {
            // Null yields UNKNOWN; matching ignores case, and "apple_pay" also yields UNKNOWN here
            // because APPLEPAY has no branch.
            if (name != null) {
                if (name.equalsIgnoreCase(STRIPE.serviceName)) return STRIPE;
                else if (name.equalsIgnoreCase(MERCADOPAGO.serviceName)) return MERCADOPAGO;
                else if (name.equalsIgnoreCase(PAYPAL.serviceName)) return PAYPAL;
                else if (name.equalsIgnoreCase(GPAY.serviceName)) return GPAY;
                else if (name.equalsIgnoreCase(OFFLINE.serviceName)) return OFFLINE;
                else if (name.equalsIgnoreCase(SANDBOX.serviceName)) return SANDBOX;
                else if (name.equalsIgnoreCase(CLASSIC.serviceName)) return CLASSIC;
                else if (name.equalsIgnoreCase(ONECLICK.serviceName)) return ONECLICK;
                else if (name.equalsIgnoreCase(CB_ONECLICK.serviceName)) return CB_ONECLICK;
                else if (name.equalsIgnoreCase(STRIPE_ELEMENTS.serviceName)) return STRIPE_ELEMENTS;
            }
            return UNKNOWN;
        }
        //</editor-fold>

        //<editor-fold desc="Inner Comparator Class">
        static public class PaymentTypeComparator
                implements Comparator<PaymentType> {
            @Override
            public int compare(PaymentType arg0, PaymentType arg1) {
                // Ranks lie between 0 and 11, so the difference cannot overflow; e.g. STRIPE
                // against PAYPAL gives -1, placing STRIPE first.
                return arg0.getIndexPosition() - arg1.getIndexPosition();
            }
        }
        //</editor-fold>
    }
    //</editor-fold>
}
