/*
 * Builds a checkout order from a server JSON object, decoding addresses, line items, shipping
 * methods, shipping types, payment services and the first transaction, then derives the selected
 * shipping method's name, the list of method ids and a sorted list of shipping types. The order
 * can travel in an Android Parcel, but only part of its fields do: the Parcel constructor must
 * read in exactly the order writeToParcel writes. Query helpers check for shipping methods, a
 * selected method and payment services, and resolve the shipping cost and type from the selected
 * method. Statistics info is built last in the JSON constructor, which also resets the checkout
 * path to regular.
 */
package com.obvizo.v2.core.data.commerce.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.banner_message.ErrorDescriptionExtended;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBCustomerAddress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBOrder
        extends AbsCommerceBaseModel
        implements Parcelable {
    public String createdAt;
    public String status;
    /**
     * Resolved from status in the JSON constructor; left null by the Parcel constructor and then
     * filled lazily by getStatusType.
     */
    public GBOrderStatusType statusType;
    public boolean readyToPay;
    public boolean acceptTerms;
    public String orderNumber;
    public GBCustomerAddress billingAddress = null;
    public GBCustomerAddress shippingAddress = null;
    public String firstName;
    public String lastName;
    public String email;
    public String company;
    public String customerNote;
    public boolean hasReceipt = false;
    /**
     * Numeric fields read with optDouble hold NaN, not 0, when their key is absent from the JSON.
     */
    public double subtotal;
    public double taxRate;
    public double total;
    public double shippingCost;
    public double discount;
    public double taxAmount;
    public String promoCode;
    public String bagId;
    public String userId;
    public String origin;
    public String shippingAddressId;
    public String billingAddressId;
    public List<GBVariantOrder> items;
    public ErrorDescriptionExtended deliveryPlaceholderMessage;
    public List<GBShippingMethod> availableShippingMethods;
    public String shippingMethodName;
    public GBOrderShippingMethod shippingMethod = null;
    public GBPaymentServicesInfo availablePaymentMethods;
    public String invoiceUrl;
    public GBCheckoutPricingDetails pricingDetails = null;
    /**
     * Derived from availableShippingMethods in the JSON constructor only; a Parcel-restored order
     * leaves it null.
     */
    public ArrayList<String> listShippingMethodIDS;
    public String trackingUrl;
    /**
     * Sorted copy of availableShippingTypes mapped to enum values; not restored from a Parcel.
     */
    public ArrayList<GBShippingMethod.ShippingType> listShippingTypes;
    public List<String> availableShippingTypes;
    public String phone;
    public String vatNumber;
    public GBTransactionOrderInfo transactionOrderInfo;
    public GBMercadoPagoOrderInfos mercadoPagoOrderInfos;
    /**
     * Always false after JSON parsing.
     */
    public boolean toUpdateOnServer;
    /**
     * The three stats fields are not parcelled; after a Parcel restore only statsCheckoutPath has
     * a value, from its initializer.
     */
    private StatsManager.OrderStatsInfos statsOrder;
    private StatsManager.PaymentMethod statsPaymentMethod;
    private StatsManager.CheckoutPath statsCheckoutPath = StatsManager.CheckoutPath.REGULAR;

    //<editor-fold desc="Constructors">
    public GBOrder(final JSONObject obj) {
        super(obj);
        this.id = obj.optString("id");

        // Keeps the text before the first dot and appends a UTC offset, e.g. "12:30:45.123"
        // becomes "12:30:45+00:00"; a missing key gives "" and so just "+00:00".
        String date = obj.optString("created_at").split("\\.")[0];
        this.createdAt = date + "+00:00";

        this.status = obj.optString("status");
        // Values matching no enum constant, or missing, become UNKNOWN.
        this.statusType = GBOrderStatusType.getTypeFromValue(this.status);
        this.acceptTerms = obj.optBoolean("accept_terms");
        this.readyToPay = obj.optBoolean("ready_to_pay");

        this.subtotal = obj.optDouble("subtotal");
        this.taxRate = obj.optDouble("tax_rate");
        this.total = obj.optDouble("total");

        this.promoCode = obj.optString("promo_code");
        this.bagId = obj.optString("bag_id");
        this.userId = obj.optString("user_id");
        this.origin = obj.optString("origin");

        this.discount = obj.optDouble("discount");
        this.taxAmount = obj.optDouble("tax_amount");

        JSONObject billingObj = obj.optJSONObject("billing_address");
        // An empty address object is treated like a missing one, so the address stays null.
        if (billingObj != null && billingObj.length() > 0) {
            this.billingAddress = new GBCustomerAddress(billingObj);
        }
        this.billingAddressId = obj.optString("billing_address_id");

        JSONObject shippingObj = obj.optJSONObject("shipping_address");
        if (shippingObj != null && shippingObj.length() > 0) {
            this.shippingAddress = new GBCustomerAddress(shippingObj);
        }
        this.shippingAddressId = obj.optString("shipping_address_id");

        // Must be parsed before the shipping methods loop below, because getShippingMethodId reads
        // this field to find the selected method's name.
        if (obj.optJSONObject("shipping_method") != null) {
            this.shippingMethod = new GBOrderShippingMethod(obj.optJSONObject("shipping_method"));
        }
        // Built even when the key is absent, so pricingDetails is never null after JSON parsing;
        // the argument may be null.
        this.pricingDetails = new GBCheckoutPricingDetails(obj.optJSONObject("pricing_details"));

        this.invoiceUrl = obj.optString("invoice_url");
        this.orderNumber = obj.optString("order_num");
        this.email = obj.optString("email");
        this.trackingUrl = obj.optString("shipping_tracking_url");
        this.phone = obj.optString("phone");
        this.vatNumber = obj.optString("vat_number");
        // Always a list, empty when the JSON has no items array.
        this.items = new ArrayList<>();
        JSONArray tmpArray = obj.optJSONArray("items");
        if (tmpArray != null) {
            for (int i = 0; i < tmpArray.length(); i++) {
                this.items.add(new GBVariantOrder(tmpArray.optJSONObject(i)));
            }
        }

        this.availableShippingMethods = new ArrayList<>();
        tmpArray = obj.optJSONArray("available_shipping_methods");
        if (tmpArray != null) {
            for (int i = 0; i < tmpArray.length(); i++) {
                GBShippingMethod method = new GBShippingMethod((tmpArray.optJSONObject(i)));
                this.availableShippingMethods.add(method);
                // Case-insensitive id match; if several methods match, the last one's name wins,
                // and with no selected method shippingMethodName stays null.
                if (Utils.isStringValid(getShippingMethodId()) && method.id.equalsIgnoreCase(getShippingMethodId())) {
                    shippingMethodName = method.name;
                }
            }
        }
        // Runs after the loop so the id list covers every parsed method, in the same order.
        listShippingMethodIDS = getListShippingMethodsIds();

        // A missing key passes null, which leaves the payment info with empty service lists rather
        // than a null field.
        this.availablePaymentMethods = new GBPaymentServicesInfo(obj.optJSONObject("available_payment_methods"));

        this.shippingCost = obj.optDouble("shipping_cost");
        this.mercadoPagoOrderInfos = new GBMercadoPagoOrderInfos(obj.optJSONObject("mercado_infos"));
        tmpArray = obj.optJSONArray("transactions");
        // Only the first transaction is kept; an empty or missing array leaves
        // transactionOrderInfo null.
        if (tmpArray != null && tmpArray.length() > 0) {
            this.transactionOrderInfo = new GBTransactionOrderInfo(tmpArray.optJSONObject(0));
        }
        this.company = obj.optString("company");
        this.customerNote = obj.optString("customer_note");

        this.availableShippingTypes = new ArrayList<>();
        tmpArray = obj.optJSONArray("available_shipping_types");
        if (tmpArray != null) {
            for (int i = 0; i < tmpArray.length(); i++) {
                String tmpStr = tmpArray.optString(i);
                // Blank entries are dropped and the rest upper-cased with the default locale, e.g.
                // "pickup" becomes "PICKUP".
                if (Utils.isStringValid(tmpStr))
                    this.availableShippingTypes.add(tmpStr.toUpperCase(Locale.getDefault()));
            }
        }

        // Must follow the loop above, since it maps availableShippingTypes as filled there.
        this.listShippingTypes = getListShippingTypes();
        Collections.sort(listShippingTypes, new GBShippingMethod.ShippingType.ShippingTypeComparator());

        this.firstName = obj.optString("first_name");
        this.lastName = obj.optString("last_name");
        this.hasReceipt = obj.optBoolean("has_receipt");
        this.toUpdateOnServer = false;

        // Runs last so the stats snapshot sees every parsed field; it also sets the checkout path
        // back to REGULAR.
        setStatsOrder(this);
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; statusType, readyToPay,
     * acceptTerms, taxRate, taxAmount, promoCode, bagId, userId, origin, the address ids, the
     * payment methods and both derived lists are not carried and keep their defaults.
     */
    protected GBOrder(Parcel in) {
        this.id = in.readString();
        this.orderNumber = in.readString();
        this.createdAt = in.readString();
        this.status = in.readString();
        this.total = in.readDouble();
        this.items = in.createTypedArrayList(GBVariantOrder.CREATOR);
        this.billingAddress = in.readParcelable(GBCustomerAddress.class.getClassLoader());
        this.shippingAddress = in.readParcelable(GBCustomerAddress.class.getClassLoader());
        this.shippingCost = in.readDouble();
        this.subtotal = in.readDouble();
        this.availableShippingMethods = in.createTypedArrayList(GBShippingMethod.CREATOR);
        this.shippingMethodName = in.readString();
        this.shippingMethod = in.readParcelable(GBOrderShippingMethod.class.getClassLoader());
        this.invoiceUrl = in.readString();
        this.pricingDetails = in.readParcelable(GBCheckoutPricingDetails.class.getClassLoader());
        this.trackingUrl = in.readString();
        this.discount = in.readDouble();
        this.mercadoPagoOrderInfos = in.readParcelable(GBMercadoPagoOrderInfos.class.getClassLoader());
        this.transactionOrderInfo = in.readParcelable(GBTransactionOrderInfo.class.getClassLoader());
        this.company = in.readString();
        this.customerNote = in.readString();
        // The list must exist before readStringList can fill it.
        this.availableShippingTypes = new ArrayList<>();
        in.readStringList(this.availableShippingTypes);
        this.firstName = in.readString();
        this.lastName = in.readString();
        // The boolean travels as an int, 1 for true.
        this.hasReceipt = in.readInt() != 0;
        this.itemJsonString = in.readString();
        this.email = in.readString();
        this.phone = in.readString();
        this.vatNumber = in.readString();
    }
    //</editor-fold>

    //<editor-fold desc="Private helpers">
    private ArrayList<GBShippingMethod.ShippingType> getListShippingTypes() {
        ArrayList<GBShippingMethod.ShippingType> list = new ArrayList<>();

        if (availableShippingTypes != null) {
            for (String tmp : availableShippingTypes) {
                list.add(GBShippingMethod.ShippingType.getType(tmp));
            }
        }
        return list;
    }

    private ArrayList<String> getListShippingMethodsIds() {
        ArrayList<String> list = new ArrayList<>();
        if (availableShippingMethods != null) {
            for (GBShippingMethod tmp : availableShippingMethods) {
                list.add(tmp.id);
            }
        }
        return list;
    }
    //</editor-fold>

    //<editor-fold desc="Public helpers">
    public boolean isShippingMethodValid(String id) {
        if (this.hasShippingMethods() && Utils.isStringValid(id)) {
            for (GBShippingMethod tmp : this.availableShippingMethods) {
                if (id.equalsIgnoreCase(tmp.id)) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean hasShippingMethods() {
        return this.availableShippingMethods != null && this.availableShippingMethods.size() > 0;
    }

    public boolean hasShippingMethodsWithShippingType(GBShippingMethod.ShippingType shippingType) {
        if (this.hasShippingMethods() == false) {
            return false;
        }

        for (GBShippingMethod method : availableShippingMethods) {
            // Enum values are compared by identity, so UNKNOWN only matches methods that also
            // resolve to UNKNOWN.
            if (method.getShippingType() == shippingType) {
                return true;
            }
        }

        return false;
    }

    public boolean hasShippingMethodSelected() {
        // A selection counts only if its id is non-blank and also appears among the available
        // methods.
        return Utils.isStringValid(this.getShippingMethodId()) && this.isShippingMethodValid(this.getShippingMethodId());
    }

    public boolean isSelectedShippingMethodValid() {
        return this.hasShippingMethods() && this.hasShippingMethodSelected();
    }

    public boolean hasShippingTypes() {
        return this.availableShippingTypes != null && !this.availableShippingTypes.isEmpty();
    }

    public boolean hasPaymentMethods() {
        // False after a Parcel restore, where availablePaymentMethods is not carried and stays
        // null.
        return this.availablePaymentMethods != null && this.availablePaymentMethods.getServices().size() > 0;
    }

    /**
     * A positive shippingCost wins; zero, a negative value or NaN (missing key) falls back to the
     * pricing details, e.g. shippingCost NaN with a shipping total of 4.5 returns 4.5, and with
     * neither it returns 0.
     */
    public double getShippingCost() {
        if (shippingCost > 0) {
            return shippingCost;
        }
        if (pricingDetails != null && pricingDetails.shipping != null) {
            return pricingDetails.shipping.total;
        }
        return 0;
    }

    public GBShippingMethod.ShippingType getShippingType() {
        if (availableShippingMethods != null && Utils.isStringNonNull(getShippingMethodId())) {
            for (GBShippingMethod method : availableShippingMethods) {
                // Unlike isShippingMethodValid, this comparison is case-sensitive; the first
                // matching method decides the type.
                if (method.id.contentEquals(getShippingMethodId())) {
                    return method.getShippingType();
                }
            }
        }
        return GBShippingMethod.ShippingType.UNKNOWN;
    }

    /**
     * Returns null when there are no methods at all but an empty list when methods exist and none
     * match, so callers must handle both.
     */
    public List<GBShippingMethod> getShippingMethodsWithShippingType(GBShippingMethod.ShippingType shippingType) {
        if (availableShippingMethods.isEmpty()) {
            return null;
        }
        List<GBShippingMethod> methods = new ArrayList<>();
        for (GBShippingMethod method : availableShippingMethods) {
            if (method.getShippingType() == shippingType) {
                methods.add(method);
            }
        }
        return methods;
    }

    /**
     * The id must be non-null; the first case-insensitive match returns that method's own
     * deliverySlots list, otherwise a new empty list.
     */
    public List<GBDeliverySlots> getDeliverySlotsForShippingMethod(String shippingMethodId) {
        if (availableShippingMethods.isEmpty()) {
            return new ArrayList<>();
        }
        for (GBShippingMethod method : availableShippingMethods) {
            if (shippingMethodId.equalsIgnoreCase(method.id)) {
                return method.deliverySlots;
            }
        }
        return new ArrayList<>();
    }
    //</editor-fold>

    //<editor-fold desc="Getters">

    public List<GBVariantOrder> getItems() {
        return items;
    }

    public GBOrderStatusType getStatusType() {
        // Fills the type lazily when it was not set, as after a Parcel restore.
        if (statusType == null) {
            statusType = GBOrderStatusType.getTypeFromValue(this.status);
        }
        return statusType;
    }

    public boolean isAcceptTerms() {
        return acceptTerms;
    }

    public boolean isReadyToPay() {
        return readyToPay;
    }

    public double getSubtotal() {
        return subtotal;
    }

    public double getTaxRate() {
        return taxRate;
    }

    public double getTotal() {
        return total;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public String getBagId() {
        return bagId;
    }

    public String getUserId() {
        return userId;
    }

    public String getOrigin() {
        return origin;
    }

    public double getDiscount() {
        return discount;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public GBCustomerAddress getBillingAddress() {
        return billingAddress;
    }

    public GBCustomerAddress getShippingAddress() {
        return shippingAddress;
    }

    public String getShippingAddressId() {
        return shippingAddressId;
    }

    public String getBillingAddressId() {
        return billingAddressId;
    }

    public List<GBShippingMethod> getAvailableShippingMethods() {
        return availableShippingMethods;
    }

    public String getShippingMethodId() {
        // Empty string rather than null when no shipping method is selected, so callers can pass
        // it straight to string checks.
        return shippingMethod != null ? shippingMethod.getId() : "";
    }

    public String getShippingMethodName() {
        return shippingMethodName;
    }

    public GBCheckoutPricingDetails getPricingDetails() {
        return pricingDetails;
    }

    public String getInvoiceUrl() {
        return invoiceUrl;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getEmail() {
        return email;
    }

    public GBPaymentServicesInfo getAvailablePaymentMethods() {
        return availablePaymentMethods;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public ArrayList<String> getListShippingMethodIDS() {
        return listShippingMethodIDS;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public StatsManager.OrderStatsInfos getStatsOrder() {
        return statsOrder;
    }

    /**
     * Replaces any earlier stats with a snapshot of the given order and resets the checkout path,
     * so a path chosen before this call is lost.
     */
    public GBOrder setStatsOrder(GBOrder order) {
        this.statsOrder = new StatsManager.OrderStatsInfos(order);
        this.setStatsCheckoutPath(StatsManager.CheckoutPath.REGULAR);
        return this;
    }

    public StatsManager.PaymentMethod getStatsPaymentMethod() {
        return statsPaymentMethod;
    }

    public GBOrder setStatsPaymentMethod(StatsManager.PaymentMethod statsPaymentMethod) {
        this.statsPaymentMethod = statsPaymentMethod;
        return this;
    }

    public StatsManager.CheckoutPath getStatsCheckoutPath() {
        return statsCheckoutPath;
    }

    public GBOrder setStatsCheckoutPath(StatsManager.CheckoutPath statsCheckoutPath) {
        this.statsCheckoutPath = statsCheckoutPath;
        return this;
    }

    public GBMercadoPagoOrderInfos getMercadoPagoOrderInfos() {
        return mercadoPagoOrderInfos;
    }

    public GBTransactionOrderInfo getTransactionOrderInfo() {
        return transactionOrderInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.orderNumber);
        dest.writeString(this.createdAt);
        dest.writeString(this.status);
        dest.writeDouble(this.total);
        dest.writeTypedList(this.items);
        dest.writeParcelable(this.billingAddress, flags);
        dest.writeParcelable(this.shippingAddress, flags);
        dest.writeDouble(this.shippingCost);
        dest.writeDouble(this.subtotal);
        dest.writeTypedList(this.availableShippingMethods);
        dest.writeString(this.shippingMethodName);
        dest.writeParcelable(this.shippingMethod, flags);
        dest.writeString(this.invoiceUrl);
        dest.writeParcelable(this.pricingDetails, flags);
        dest.writeString(this.trackingUrl);
        dest.writeDouble(this.discount);
        dest.writeParcelable(this.mercadoPagoOrderInfos, flags);
        dest.writeParcelable(this.transactionOrderInfo, flags);
        dest.writeString(this.company);
        dest.writeString(this.customerNote);
        dest.writeStringList(this.availableShippingTypes);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeInt(this.hasReceipt ? 1 : 0);
        dest.writeString(this.itemJsonString);
        dest.writeString(this.email);
        dest.writeString(this.phone);
        dest.writeString(this.vatNumber);
    }

    public static final Creator<GBOrder> CREATOR = new Creator<GBOrder>() {
        @Override
        public GBOrder createFromParcel(Parcel in) {
            return new GBOrder(in);
        }

        @Override
        public GBOrder[] newArray(int size) {
            return new GBOrder[size];
        }
    };

    //</editor-fold>

    //<editor-fold desc="Enums">
    public enum GBOrderStatusType {
        /**
         * Each constant carries the server string it is matched against; OFFLINEPAYMENT's string
         * contains an underscore unlike its name.
         */
        CANCELLED("CANCELLED"), DELIVERED("DELIVERED"), EXPIRED("EXPIRED"),
        PAID("PAID"), RECOVERED("RECOVERED"), REFUND("REFUND"), FULFILLED("FULFILLED"),
        ONGOING("ONGOING"), PENDING("PENDING"), OFFLINEPAYMENT("OFFLINE_PAYMENT"),
        UNKNOWN("unknown");

        private String value;

        GBOrderStatusType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public static GBOrderStatusType getTypeFromValue(String name) {
            // Null or blank input yields UNKNOWN without scanning; otherwise matching ignores
            // case, e.g. "offline_payment" gives OFFLINEPAYMENT.
            if (Utils.isStringValid(name)) {
                for (GBOrderStatusType tmp : GBOrderStatusType.values()) {
                    if (tmp.getValue().equalsIgnoreCase(name)) {
                        return tmp;
                    }
                }
            }
            return GBOrderStatusType.UNKNOWN;
        }
    }
    //</editor-fold>
}
