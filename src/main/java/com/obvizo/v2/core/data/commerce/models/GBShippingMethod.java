/*
 * Parses a shipping method from JSON and rebuilds it from an Android Parcel, then formats checkout
 * texts: a title with the price or "free", and a description with the delivery delay and the
 * free-shipping threshold. The three enums turn the stored raw strings into types on each getter
 * call, so it is the strings, not the enums, that get parcelled. Formatting reads the price
 * formatter, the weight unit and the commerce address from the commerce module singleton. The
 * Parcel constructor and writeToParcel must handle the fields in the same order.
 */
package com.obvizo.v2.core.data.commerce.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBShippingMethod extends AbsCommerceBaseModel implements Parcelable {

    private static final long serialVersionUID = 306431427749447156L;

    private static final String TAG =  GBShippingMethod.class.getSimpleName();

    public String name;
    public String description;
    public String deliveryTime;
    public double price;
    public double stripeTotal;
    public boolean isLocalPickup;
    /**
     * Free-shipping threshold in the unit set by pricingType; -1 when absent, and only values
     * above 0 are shown.
     */
    public int freeShippingMin;
    private String pricingType;
    private String shippingType;
    private String deliveryTimeType;
    /**
     * -1 means the bound was not given; getShippingDelaySentence chooses its sentence by which of
     * the two bounds are set.
     */
    private int deliveryTimeMin;
    private int deliveryTimeMax;
    public List<GBDeliverySlots> deliverySlots;

    public GBShippingMethod(final JSONObject objCommerceShipping) {
        super(objCommerceShipping);

        this.name = objCommerceShipping.optString("name");
        this.description = objCommerceShipping.optString("description");
        this.deliveryTime = objCommerceShipping.optString("delivery_time");
        // optDouble gives NaN when "price" is missing, and NaN is neither <= 0 nor > 0, so
        // getTitleWithPrice then adds no price part.
        this.price = objCommerceShipping.optDouble("price");
        this.isLocalPickup = objCommerceShipping.optBoolean("is_local_pickup");
        this.freeShippingMin = objCommerceShipping.optInt("free_shipping_min", -1);
        this.stripeTotal = objCommerceShipping.optDouble("stripe_total");

        this.pricingType = objCommerceShipping.optString("pricing_type");
        this.shippingType = objCommerceShipping.optString("shipping_type");
        // Defaults to "DAYS"; getDeliveryTimeType maps every value except "HOURS" to DAYS in any
        // case.
        this.deliveryTimeType = objCommerceShipping.optString("delivery_time_type", "DAYS");
        this.deliveryTimeMin = objCommerceShipping.optInt("delivery_time_min", -1);
        this.deliveryTimeMax = objCommerceShipping.optInt("delivery_time_max", -1);

        this.deliverySlots = new ArrayList<>();
        // A missing or empty array leaves an empty list, never null.
        JSONArray deliverySlotsJSON = objCommerceShipping.optJSONArray("delivery_slots");
        if (deliverySlotsJSON != null && deliverySlotsJSON.length() > 0) {
            for (int i = 0 ; i < deliverySlotsJSON.length() ; i++) {
                deliverySlots.add(new GBDeliverySlots(deliverySlotsJSON.optJSONObject(i)));
            }
        }

    }

    /**
     * Reads in exactly the order that writeToParcel writes; of the inherited state, only id goes
     * through the parcel.
     */
    protected GBShippingMethod(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.deliveryTime = in.readString();
        this.price = in.readDouble();
        this.stripeTotal = in.readDouble();
        this.isLocalPickup = in.readByte() != 0;
        this.freeShippingMin = in.readInt();
        this.pricingType = in.readString();
        this.shippingType = in.readString();
        this.deliveryTimeType = in.readString();
        this.deliveryTimeMin = in.readInt();
        this.deliveryTimeMax = in.readInt();
        this.deliverySlots = in.createTypedArrayList(GBDeliverySlots.CREATOR);
    }

    /**
     * Returns the name plus " (free)" in the current language for local pickup or a price of 0 or
     * below. Otherwise it adds the formatted price in parentheses, but only while the commerce
     * module is active, so "Express" at 4.9 with the module inactive gives just "Express".
     */
    public String getTitleWithPrice(){

        final StringBuilder builder = new StringBuilder();

        if(Utils.isStringValid(name)) {
            builder.append(name);
        }

        if(isLocalPickup || price <= 0) {
            builder.append(" (" + Languages.getCommerceCheckoutFree() + ")");
        } else if(price > 0 && GBCommerceModuleManager.getInstance().isModuleActivated()) {
            builder.append(" (");
            builder.append(GBCommerceModuleManager.getInstance().getBridgeImplementation().getCommerceUtils().getFormattedPrice(price));
            builder.append(")");
        }

        return builder.toString();
    }

    /**
     * For delivery methods the result is the description, a space, the delay sentence, then the
     * free-from text on a new line. For local pickup it is the commerce legal name and address
     * instead, or "" when the base infos are null.
     */
    public String getDescriptionWithDelivery(){

        final StringBuilder builder = new StringBuilder();

        if(!isLocalPickup) {

            if (Utils.isStringValid(description)) {
                builder.append(description);
            }

            try {
                if (builder.length() > 0) {
                    builder.append(" ");
                }

                // Inside the try, so any failure here or in the free-from part is logged and the
                // text built so far is still returned.
                builder.append(getShippingDelaySentence());

                if (freeShippingMin > 0 && GBCommerceModuleManager.getInstance().isModuleActivated() && GBCommerceModuleManager.getInstance().getBridgeImplementation().getCommerceBaseInfos() != null) {

                    if (builder.length() > 0) {
                        builder.append("\n");
                    }

                    // BY_WEIGHT shows the threshold with the weight unit, so 10 with "kg" gives
                    // "10 kg"; BY_PRICE shows it as a formatted price, and any other type shows
                    // the bare number.
                    switch (getPricingType()) {
                        case BY_WEIGHT:
                            builder.append(Languages.getCommerceCheckoutFreeFrom().replace("[VALUE]", (freeShippingMin + " " + GBCommerceModuleManager.getInstance().getBridgeImplementation().getCommerceBaseInfos().weight_unit)));
                            break;
                        case BY_PRICE:
                            builder.append(Languages.getCommerceCheckoutFreeFrom().replace("[VALUE]", GBCommerceModuleManager.getInstance().getBridgeImplementation().getCommerceUtils().getFormattedPrice(freeShippingMin)));
                            break;
                        default:
                            builder.append(Languages.getCommerceCheckoutFreeFrom().replace("[VALUE]", String.valueOf(freeShippingMin)));
                            break;
                    }

                }
            } catch (Exception e) {
                GBLog.e(TAG, e.getMessage(), e);
            }
        } else {

            GBCommerceBaseInfos baseInfos = GBCommerceModuleManager.getInstance().getBridgeImplementation().getCommerceBaseInfos();

            if (baseInfos != null) {
                builder.append(baseInfos.legal_name);
                builder.append(", ");
                builder.append(baseInfos.commerce_address);
            }
        }

        return builder.toString();
    }

    /**
     * Returns "" for pickup methods. Min 3 with max -1 gives the min-only text, min -1 with max 7
     * gives the max-only text, and min 5 with max 2 is reordered into the range 2 to 5. Min 4 with
     * max 4 gives nothing, because max must exceed min.
     */
    private String getShippingDelaySentence() {

        final StringBuilder builder = new StringBuilder();

        if (getShippingType() != ShippingType.PICKUP) {
            if (deliveryTimeMin != -1 && deliveryTimeMax == -1) {
                // Show only Min value
                builder.append(Languages.getCommerceCheckoutDeliveryMinShipping(deliveryTimeMin, getDeliveryTimeType()));
            } else if (deliveryTimeMin == -1 && deliveryTimeMax != -1) {
                // Show only Max Value
                builder.append(Languages.getCommerceCheckoutDeliveryMaxShipping(deliveryTimeMax, getDeliveryTimeType()));
            } else if (deliveryTimeMin != -1) {
                // Show both min & max (as range) if max > min

                int minValue = Math.min(deliveryTimeMin, deliveryTimeMax);
                int maxValue = Math.max(deliveryTimeMin, deliveryTimeMax);

                if (maxValue > minValue) {
                    builder.append(Languages.getCommerceCheckoutDeliveryMinMaxShipping(minValue, maxValue, getDeliveryTimeType()));
                }
            }
        }

        // Wraps only real content, so an empty sentence stays "" instead of becoming "()".
        if (!builder.toString().isEmpty()) {
            builder.insert(0, "(");
            builder.append(")");
        }

        return builder.toString();
    }

    /**
     * Exact, case-sensitive match, so "by_weight" gives UNKNOWN.
     */
    public PricingType getPricingType() {
        return PricingType.getType(pricingType);
    }

    /**
     * Upper-cased first, so "pickup" matches PICKUP; a missing value, which optString turns into
     * "", gives UNKNOWN.
     */
    public ShippingType getShippingType() {
        return ShippingType.getType(shippingType.toUpperCase(Locale.getDefault()));
    }

    public DeliveryTimeType getDeliveryTimeType() {
        return DeliveryTimeType.getType(deliveryTimeType);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.deliveryTime);
        dest.writeDouble(this.price);
        dest.writeDouble(this.stripeTotal);
        dest.writeByte((byte) (this.isLocalPickup ? 1 : 0));
        dest.writeInt(this.freeShippingMin);
        dest.writeString(this.pricingType);
        dest.writeString(this.shippingType);
        dest.writeString(this.deliveryTimeType);
        dest.writeInt(this.deliveryTimeMin);
        dest.writeInt(this.deliveryTimeMax);
        dest.writeTypedList(deliverySlots);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<GBShippingMethod> CREATOR = new Parcelable.Creator<GBShippingMethod>() {
        @Override
        public GBShippingMethod createFromParcel(Parcel source) {
            return new GBShippingMethod(source);
        }

        @Override
        public GBShippingMethod[] newArray(int size) {
            return new GBShippingMethod[size];
        }
    };

    public enum ShippingType {

        PICKUP, ZIPCODE, TRANSPORT, UNKNOWN;

        public static ShippingType getType(final String pValue) {

            switch (pValue) {

                case "PICKUP": return PICKUP;
                case "ZIPCODE": return ZIPCODE;
                case "TRANSPORT": return TRANSPORT;
            }
            return UNKNOWN;
        }

        /**
         * Sort key: TRANSPORT 0, ZIPCODE 1, PICKUP 2, UNKNOWN -1.
         */
        public int getIndexPosition() {
            switch (this) {
                case PICKUP: return 2;
                case ZIPCODE: return 1;
                case TRANSPORT: return 0;
                default: return -1;
            }
        }

        /**
         * Sorts ascending by getIndexPosition, so a sorted list runs UNKNOWN, TRANSPORT, ZIPCODE,
         * PICKUP; the keys are small, so the subtraction cannot overflow.
         */
        public static class ShippingTypeComparator implements Comparator<ShippingType> {
            @Override
            public int compare(ShippingType o1, ShippingType o2) {
                return o1.getIndexPosition() - o2.getIndexPosition();
            }
        }
    }

    public enum PricingType {

        // value for pricingType
        BY_WEIGHT, // : Based on weight of the products on  cart
        BY_PRICE, // : Based on amount of the  cart
        UNKNOWN;

        public static PricingType getType(final String pValue) {
            switch (pValue) {

                case "BY_WEIGHT": return BY_WEIGHT;
                case "BY_PRICE": return BY_PRICE;
            }
            return UNKNOWN;
        }
    }

    public enum DeliveryTimeType {

        //  value for DeliveryTimeType
        DAYS, // 'Day'
        HOURS; // 'Hour'

        public static DeliveryTimeType getType(final String pValue) {
            switch (pValue) {
                case "HOURS": return HOURS;
            }
            return DAYS;
        }
    }
}
