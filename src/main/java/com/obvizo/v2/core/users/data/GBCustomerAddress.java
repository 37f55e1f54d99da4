/*
 * Holds one customer address, built either from server JSON, with "" for missing strings and
 * is_shipping defaulting to true, or from a Parcel. writeToParcel and the Parcel constructor must
 * read and write the same fields in the same order. They store the two booleans as bytes and the
 * checkout type as its enum ordinal, with -1 meaning null. The public fields can be edited
 * directly, and toUpdateOnServer starts false in every constructor.
 */
package com.obvizo.v2.core.users.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class GBCustomerAddress implements Parcelable {

    private static final String TAG = GBCustomerAddress.class.getSimpleName();

    /**
     * Lets Android rebuild addresses that were passed through a Parcel, for example inside an
     * Intent or Bundle.
     */
    public static final Creator<GBCustomerAddress> CREATOR = new Creator<GBCustomerAddress>() {
        @Override
        public GBCustomerAddress createFromParcel(Parcel in) {
            return new GBCustomerAddress(in);
        }

        @Override
        public GBCustomerAddress[] newArray(int size) {
            return new GBCustomerAddress[size];
        }
    };

    private String id;
    public boolean isShipping;
    public String prefix;
    public String firstName;
    public String middleName;
    public String lastName;
    public String suffix;
    public String street;
    public String city;
    public String zipcode;
    public String state;
    public String country;
    public String extra;
    public String localizedAddress;
    public String company;
    public String vatNumber;
    public String email;
    public boolean toUpdateOnServer;

    public CheckoutAddressType checkoutAddressType;

    public enum CheckoutAddressType {
        CHECKOUT_ADDRESS_NORMAL, CHECKOUT_ADDRESS_FAST
    }

    /**
     * Addresses from JSON always start as CHECKOUT_ADDRESS_NORMAL and are not marked for a server
     * update.
     */
    public GBCustomerAddress(JSONObject addressInfosJson) {
        id = addressInfosJson.optString("id", "");
        isShipping = addressInfosJson.optBoolean("is_shipping", true);
        prefix = addressInfosJson.optString("prefix", "");
        firstName = addressInfosJson.optString("first_name", "");
        middleName = addressInfosJson.optString("middle_name", "");
        lastName = addressInfosJson.optString("last_name", "");
        suffix = addressInfosJson.optString("suffix", "");
        street = addressInfosJson.optString("street", "");
        city = addressInfosJson.optString("city", "");
        zipcode = addressInfosJson.optString("zipcode", "");
        state = addressInfosJson.optString("state", "");
        country = addressInfosJson.optString("country", "");
        extra = addressInfosJson.optString("extra", "");
        localizedAddress = addressInfosJson.optString("localized_address", "");
        company = addressInfosJson.optString("company", "");
        vatNumber = addressInfosJson.optString("vat_number", "");
        email = addressInfosJson.optString("email", "");

        toUpdateOnServer = false;
        checkoutAddressType = CheckoutAddressType.CHECKOUT_ADDRESS_NORMAL;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them, or every later field
     * shifts. The type is restored from its ordinal, so reordering the enum constants would change
     * how written values are read back.
     */
    protected GBCustomerAddress(Parcel in) {
        this.id = in.readString();
        this.isShipping = in.readByte() != 0;
        this.prefix = in.readString();
        this.firstName = in.readString();
        this.middleName = in.readString();
        this.lastName = in.readString();
        this.suffix = in.readString();
        this.street = in.readString();
        this.city = in.readString();
        this.zipcode = in.readString();
        this.state = in.readString();
        this.country = in.readString();
        this.extra = in.readString();
        this.localizedAddress = in.readString();
        this.company = in.readString();
        this.vatNumber = in.readString();
        this.email = in.readString();
        this.toUpdateOnServer = in.readByte() != 0;
        int tmpCheckoutAddressType = in.readInt();
        this.checkoutAddressType = tmpCheckoutAddressType == -1 ? null : CheckoutAddressType.values()[tmpCheckoutAddressType];
    }

    /**
     * All strings start as "". checkoutAddressType is left null here, unlike in the JSON
     * constructor.
     */
    public GBCustomerAddress() {
        this.id = "";
        this.isShipping = true;
        this.prefix = "";
        this.firstName = "";
        this.middleName = "";
        this.lastName = "";
        this.suffix = "";
        this.street = "";
        this.city = "";
        this.zipcode = "";
        this.state = "";
        this.country = "";
        this.extra = "";
        this.localizedAddress = "";
        this.company = "";
        this.vatNumber = "";
        this.email = "";
        this.toUpdateOnServer = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    //<editor-fold desc="Getters">

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCity() {
        return city;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getLocalizedAddress() {
        return localizedAddress;
    }

    public String getCompany() {
        return company;
    }

    public String getVatNumber() {
        return vatNumber;
    }

    public String getExtra() {
        return extra;
    }

    //</editor-fold>

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeByte((byte) (this.isShipping ? 1 : 0));
        dest.writeString(this.prefix);
        dest.writeString(this.firstName);
        dest.writeString(this.middleName);
        dest.writeString(this.lastName);
        dest.writeString(this.suffix);
        dest.writeString(this.street);
        dest.writeString(this.city);
        dest.writeString(this.zipcode);
        dest.writeString(this.state);
        dest.writeString(this.country);
        dest.writeString(this.extra);
        dest.writeString(this.localizedAddress);
        dest.writeString(this.company);
        dest.writeString(this.vatNumber);
        dest.writeString(this.email);
        dest.writeByte((byte) (this.toUpdateOnServer ? 1 : 0));
        // An ordinal of -1 stands for a null checkout type. The Parcel constructor depends on that
        // marker.
        dest.writeInt(this.checkoutAddressType == null ? -1 : this.checkoutAddressType.ordinal());
    }
}
