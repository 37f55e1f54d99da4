/*
 * Holds a shop's settings as read from the server: currency, tax mode, contact and legal texts,
 * price formatting, checkout options and form field visibility. The constructor maps each JSON key
 * onto a field, sometimes under a different name (for example "company_field_status" becomes
 * company_visibility, "delivery_slots" becomes delivery_slots_enabled). Two private helpers turn
 * tax and field-status strings into enums with fallback values. Missing strings become empty and
 * missing booleans become false through the opt calls, and a missing price format is replaced by a
 * built-in default.
 */
package com.obvizo.v2.core.data.commerce.models;

import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONObject;

public class GBCommerceBaseInfos extends AbsCommerceBaseModel{

    private static final String TAG = GBCommerceBaseInfos.class.getSimpleName();

    /**
     * UNKNOWN covers any tax_mode value other than the two recognised strings.
     */
    public enum TaxMode {
        TAX_INCL,
        TAX_EXCL,
        UNKNOWN
    }

    /**
     * The visibility of an optional checkout form field; unrecognised statuses are read as
     * OPTIONAL.
     */
    public enum FieldVisibility {
        HIDDEN,
        OPTIONAL,
        MANDATORY
    }

    public int webzine_id;
    public boolean enabled;
    public String currency;
    public String lang;
    public TaxMode tax_mode;
    public GBAddress commerce_address;
    public String weight_unit;
    public String vat_number;
    public String legal_name;
    public String phone;
    public String contact_mail;
    public String account_mail;
    public String logo;
    public String refund_policy;
    public String refund_policy_title;
    public String privacy_policy;
    public String privacy_policy_title;
    public String terms_of_services;
    public String terms_of_services_title;
    public GBPriceFormat price_format;
    public boolean guest_order_enabled;
    public String local_pickup_range;
    public boolean local_pickup_enabled;
    public String product_types_management;
    public String default_product_type;
    public boolean tax_on_shipping_rates;
    public boolean tax_advanced_settings;
    public String dominant_color;
    public String twitter_url;
    public String facebook_url;
    public String instagram_url;
    public boolean discountsCodeAvailable;
    public String currency_display_symbol;
    public FieldVisibility company_visibility;
    public FieldVisibility vat_number_visibility;
    public FieldVisibility customer_note_visibility;
    public FieldVisibility phone_number_visibility;
    public boolean isFastCheckoutEnabled;
    public GBGeoPoint geo_code;
    public GBCommerceTimezone gbCommerceTimezone;
    public GBCommerceDateTimeFormat gbCommerceDateTimeFormat;
    public boolean delivery_slots_enabled;
    public boolean display_no_stock_products;
    public boolean loyalty_program_enabled;

    public GBCommerceBaseInfos () {

    }

    /**
     * json must be non-null. Unlike the base constructor, the reads below call it directly.
     */
    public GBCommerceBaseInfos(JSONObject json) {
        super(json);

        this.webzine_id = json.optInt("webzine_id");
        this.enabled = json.optBoolean("enabled");
        this.currency = json.optString("currency");
        this.lang = json.optString("lang");
        this.tax_mode = retrieveTaxMode(json.optString("tax_mode"));
        // Nested models here and below are built from optJSONObject's result, which is null when
        // the key is absent or not an object.
        this.commerce_address = new GBAddress(json.optJSONObject("commerce_address"));
        this.weight_unit = json.optString("weight_unit");
        this.vat_number = json.optString("vat_number");
        this.legal_name = json.optString("legal_name");
        this.phone = json.optString("phone");
        this.contact_mail = json.optString("contact_mail");
        this.account_mail = json.optString("account_mail");
        this.logo = json.optString("logo");
        this.refund_policy = json.optString("refund_policy");
        this.refund_policy_title = json.optString("refund_policy_title");
        this.privacy_policy = json.optString("privacy_policy");
        this.privacy_policy_title = json.optString("privacy_policy_title");
        this.terms_of_services = json.optString("terms_of_services");
        this.terms_of_services_title = json.optString("terms_of_services_title");

        // Without a server format, prices use the currency symbol on the right, a space as
        // thousands separator, a dot as decimal separator and 2 decimals.
        if (json.optJSONObject("price_format") != null)
            this.price_format = new GBPriceFormat(json.optJSONObject("price_format"));
        else {
            this.price_format = new GBPriceFormat();
            this.price_format.currency_display = "SYMBOL";
            this.price_format.currency_position = "RIGHT";
            this.price_format.thousand_sep = " ";
            this.price_format.decimal_sep = ".";
            this.price_format.decimal_precision = 2;
        }

        this.guest_order_enabled = json.optBoolean("guest_order_enabled");
        this.local_pickup_range = json.optString("local_pickup_range");
        this.local_pickup_enabled = json.optBoolean("local_pickup_enabled");
        this.product_types_management = json.optString("product_types_management");
        this.default_product_type = json.optString("default_product_type");
        this.tax_on_shipping_rates = json.optBoolean("tax_on_shipping_rates");
        this.tax_advanced_settings = json.optBoolean("tax_advanced_settings");
        this.dominant_color = json.optString("dominant_color");
        this.twitter_url = json.optString("twitter_url");
        this.facebook_url = json.optString("facebook_url");
        this.instagram_url = json.optString("instagram_url");
        this.discountsCodeAvailable = json.optBoolean("discountsCodeAvailable");
        this.currency_display_symbol = json.optString("currency_display_symbol");
        this.company_visibility = retrieveFieldVisibility(json.optString("company_field_status"));
        this.vat_number_visibility = retrieveFieldVisibility(json.optString("vat_number_status"));
        this.customer_note_visibility = retrieveFieldVisibility(json.optString("customer_note_status"));
        this.phone_number_visibility = retrieveFieldVisibility(json.optString("phone_number_status"));
        this.isFastCheckoutEnabled = json.optBoolean("is_fast_checkout_enabled");
        this.geo_code = new GBGeoPoint(json.optJSONObject("commerce_geocode"));
        this.gbCommerceTimezone = new GBCommerceTimezone(json.optJSONObject("timezone"));
        this.gbCommerceDateTimeFormat = new GBCommerceDateTimeFormat(json.optJSONObject("time_format"));
        this.delivery_slots_enabled = json.optBoolean("delivery_slots");
        this.display_no_stock_products = json.optBoolean("display_no_stock_products");
        this.loyalty_program_enabled = json.optBoolean("loyalty_program");
    }

    /**
     * Only strings accepted by Utils.isStringValid are matched; "INCL_TAXES" maps to TAX_INCL,
     * "EXCL_TAXES" to TAX_EXCL, and anything else stays UNKNOWN.
     */
    private TaxMode retrieveTaxMode (String tax) {
        TaxMode taxMode = TaxMode.UNKNOWN;
        if (Utils.isStringValid(tax)) {
            switch (tax) {
                case "INCL_TAXES":
                    taxMode = TaxMode.TAX_INCL;
                    break;
                case "EXCL_TAXES":
                    taxMode = TaxMode.TAX_EXCL;
                    break;
            }
        }
        return taxMode;
    }

    /**
     * Matching is case-sensitive, so "Hidden" gives HIDDEN while "hidden" or an empty value falls
     * back to OPTIONAL.
     */
    private FieldVisibility retrieveFieldVisibility (String fieldStatus) {
        FieldVisibility taxMode = FieldVisibility.OPTIONAL;
        if (Utils.isStringValid(fieldStatus)) {
            switch (fieldStatus) {
                case "Hidden":
                    taxMode = FieldVisibility.HIDDEN;
                    break;
                case "Mandatory":
                    taxMode = FieldVisibility.MANDATORY;
                    break;
                case "Optional":
                    taxMode = FieldVisibility.OPTIONAL;
                    break;
            }
        }
        return taxMode;
    }

}
