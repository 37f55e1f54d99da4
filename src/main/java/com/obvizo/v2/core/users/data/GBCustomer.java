/*
 * Models a commerce customer read from server JSON, with shipping addresses kept in a map keyed by
 * address id. Calling refreshCustomerFromJson again overwrites only the scalar fields present in
 * the JSON. The address map is rebuilt on every call. The getters and helpers expose the addresses
 * as a list, a JSON object keyed by id, or a validity check on an id. The birthday is reformatted
 * from the server's year-month-day form.
 */
package com.obvizo.v2.core.users.data;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.commerce.models.AbsCommerceBaseModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBCustomer extends AbsCommerceBaseModel {
    private static final String TAG = GBCustomer.class.getSimpleName();
    /**
     * The quoted dashes are literal separators, so a value such as "1990-04-12" matches this
     * format.
     */
    public static final String CUSTOMER_BDAY_FORMAT = "yyyy'-'MM'-'dd";

    //<editor-fold desc="Json properties naming">

    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private String bday;
    private Map<String, GBCustomerAddress> addressesMap;
    private String defaultAddress;
    private GBCustomerStripeData stripeData;

    //</editor-fold>

    public void refreshCustomerFromJson(JSONObject customerInfosJson) {

        if (customerInfosJson.has("id"))
            id = customerInfosJson.optString("id");
        if (customerInfosJson.has("first_name"))
            firstName = customerInfosJson.optString("first_name", "");
        if(customerInfosJson.has("last_name"))
            lastName = customerInfosJson.optString("last_name", "");
        if(customerInfosJson.has("email"))
            email = customerInfosJson.optString("email", "");
        if(customerInfosJson.has("phone"))
            phone = customerInfosJson.optString("phone", "");
        if(customerInfosJson.has("bday"))
            bday = customerInfosJson.optString("bday", "");
        // The LinkedHashMap keeps addresses in server order. An address whose id repeats replaces
        // the earlier one but keeps that earlier position. The map is replaced even when
        // shipping_address is missing, which leaves the customer with no addresses.
        addressesMap = new LinkedHashMap<>();
        if (customerInfosJson.has("shipping_address")) {
            JSONArray addressesJsonArray = customerInfosJson.optJSONArray("shipping_address");
            if (addressesJsonArray.length() > 0) {
                for (int i=0 ; i < addressesJsonArray.length() ; i++) {
                    GBCustomerAddress address = new GBCustomerAddress(addressesJsonArray.optJSONObject(i));
                    addressesMap.put(address.getId(), address);
                }
            }
        }
        if(customerInfosJson.has("default_shipping_address"))
            defaultAddress = customerInfosJson.optString("default_shipping_address", "");
    }

    //<editor-fold desc="Getters">

    @Override
    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getBday() {
        return bday;
    }

    public boolean hasAddress() {
        return addressesMap != null && !addressesMap.isEmpty();
    }

    public List<GBCustomerAddress> getAllAddresses() {
        // Returns a new list, so changes to it do not alter the customer's map.
        return new ArrayList<GBCustomerAddress>(addressesMap.values());
    }

    public GBCustomerAddress getShippingAddress(String address) {
        return addressesMap.get(address);
    }

    public String getDefaultAddress() {
        return defaultAddress;
    }

    /**
     * Builds an object keyed by address id that carries a subset of each address's fields. Street,
     * prefix, suffix and email are not included. Any exception while building it returns an empty
     * object instead.
     */
    public JSONObject getUserAddressesJSON() {
        try {
            JSONObject userAddressesJson = new JSONObject();
            for (GBCustomerAddress gbAddress: getAllAddresses()) {
                JSONObject gbAddressJSON = new JSONObject();
                gbAddressJSON.put("first_name", gbAddress.getFirstName());
                gbAddressJSON.put("last_name", gbAddress.getLastName());
                gbAddressJSON.put("middle_name", gbAddress.getMiddleName());
                gbAddressJSON.put("city", gbAddress.getCity());
                gbAddressJSON.put("company", gbAddress.getCompany());
                gbAddressJSON.put("country", gbAddress.getCountry());
                gbAddressJSON.put("extra", gbAddress.getExtra());
                gbAddressJSON.put("state", gbAddress.getState());
                gbAddressJSON.put("vat_number", gbAddress.getVatNumber());
                gbAddressJSON.put("zipcode", gbAddress.getZipcode());
                gbAddressJSON.put("localized_address", gbAddress.getLocalizedAddress());
                userAddressesJson.put(gbAddress.getId(), gbAddressJSON);
            }
            return userAddressesJson;
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * True only for a valid id that is a key of the current address map.
     */
    public boolean isAddressValid(String addressId) {
        return Utils.isStringValid(addressId) && (addressesMap != null && addressesMap.keySet().contains(addressId));
    }

    //</editor-fold>

    //<editor-fold desc="Utils">

    public String getFullName() {
        return firstName + " " + lastName;
    }

    /**
     * Parses bday as year-month-day, then formats it with the caller's pattern. For example,
     * "1990-04-12" with "dd/MM/yyyy" gives "12/04/1990". A birthday that fails the check, or fails
     * to parse or format, returns "".
     */
    public String getFormattedBday(String format) {
        if (Utils.isStringNonNull(bday)) {
            Calendar cal = Calendar.getInstance();
            try {
                SimpleDateFormat dateServerFormatter = new SimpleDateFormat(CUSTOMER_BDAY_FORMAT, Locale.getDefault());
                cal.setTime(dateServerFormatter.parse(bday));
                SimpleDateFormat dateFormatter = new SimpleDateFormat(format, Locale.getDefault());
                return dateFormatter.format(cal.getTime());
            } catch (Exception e) {
                GBLog.e(TAG, "Impossible to parse displayed birthday", e);
                return "";
            }
        }
        return "";
    }

    //</editor-fold>

    public GBCustomerStripeData getStripeData() {
        return stripeData;
    }

    public void setPaymentData(GBCustomerStripeData data) {

    }
}
