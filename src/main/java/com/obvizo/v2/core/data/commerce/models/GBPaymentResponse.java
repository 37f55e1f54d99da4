/*
 * Parses a payment result into the order number, status and email, keeping two redirect URLs
 * private and exposing the one to follow through getFinalRedirectUrl.
 */
package com.obvizo.v2.core.data.commerce.models;

import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONObject;

public class GBPaymentResponse
        extends AbsCommerceBaseModel {
    public String orderNum;
    public PaymentStatus status;
    public String email;

    private String redirectUrl;
    private String approvalUrl;

    //<editor-fold desc="Public Methods">
    public GBPaymentResponse(JSONObject obj) {
        super(obj);
        // A null object leaves every field, including status, null.
        if (null != obj) {
            this.orderNum = obj.optString("order_num");
            // A missing status key gives an empty string, which maps to UNKNOWN.
            this.status = PaymentStatus.getTypeByValue(obj.optString("status"));
            this.email = obj.optString("email");
            this.redirectUrl = obj.optString("redirect_url");
            this.approvalUrl = obj.optString("approval_url");
        }
    }

    public GBPaymentResponse() {
        super();
    }

    public String getFinalRedirectUrl() {
        // Prefers redirectUrl, then approvalUrl, and returns null when both are blank.
        if (Utils.isStringValid(redirectUrl)) {
            return this.redirectUrl;
        } else if (Utils.isStringValid(approvalUrl)) {
            return this.approvalUrl;
        }
        return null;
    }
    //</editor-fold>

    //<editor-fold desc="Enum">
    public enum PaymentStatus {
        SUCCESS("success"), PENDING("pending"), OFFLINEPAYMENT("offline_payment"),
        FAILED("failed"), CANCELED("canceled"), UNKNOWN("unknown");

        public String value;

        PaymentStatus(String value) {
            this.value = value;
        }

        static public PaymentStatus getTypeByValue(String value) {
            // Input must be non-null; matching ignores case but not spelling, e.g. "Canceled"
            // gives CANCELED while "cancelled" gives UNKNOWN.
            if (value.equalsIgnoreCase(SUCCESS.value)) return SUCCESS;
            if (value.equalsIgnoreCase(PENDING.value)) return PENDING;
            if (value.equalsIgnoreCase(OFFLINEPAYMENT.value)) return OFFLINEPAYMENT;
            if (value.equalsIgnoreCase(FAILED.value)) return FAILED;
            if (value.equalsIgnoreCase(CANCELED.value)) return CANCELED;
            return UNKNOWN;
        }
    }
    //</editor-fold>

}
