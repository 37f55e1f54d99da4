/*
 * Builds an app member from user JSON or a Parcel. The photo url and distance come from the top
 * level, while name, description, location, contact flag, social account urls and intern profile
 * fields come from the nested "attribs" object, falling back to "" and "1" when it is absent. The
 * parcel methods write and read these fields after the GBItem ones in one fixed order, each map as
 * a count followed by key/value pairs. replaceTagsInString expands the user tags and passes the
 * rest to GBItem; formatSubtitle feeds it the section's infos template from Settings.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * A member of the app as listed by the users sections, read from the same user JSON as the
 * logged user (urlPhoto, distance and the "attribs" object).
 */
public class GBUser extends GBItem {

    private String urlPhoto;
    private String distance;
    private String displayName;
    private String description;
    private String location;
    /**
     * Kept as text. Only "0" turns contact off, so the "1" default and any other value allow it.
     */
    private String allowContact;
    /** Social service name -> account url, in the order the JSON gives them */
    private LinkedHashMap<String, String> socialAccounts;
    /** Profile field id -> value */
    private HashMap<String, String> internAttribs;

    public GBUser(JSONObject jsonUser) {
        super(jsonUser);
        urlPhoto = retrieveStringValueFromJsonObject(jsonUser, "urlPhoto", null);
        distance = retrieveStringValueFromJsonObject(jsonUser, "distance", null);

        // Both maps are created before attribs is read, so the getters also work for a user
        // without attribs, giving null or a zero count.
        socialAccounts = new LinkedHashMap<String, String>();
        internAttribs = new HashMap<String, String>();
        JSONObject attribs = jsonUser.optJSONObject("attribs");
        if (attribs != null) {
            displayName = retrieveStringValueFromJsonObject(attribs, "displayName", "");
            description = retrieveStringValueFromJsonObject(attribs, "description", "");
            location = retrieveStringValueFromJsonObject(attribs, "location", "");
            allowContact = retrieveStringValueFromJsonObject(attribs, "allowContact", "1");

            JSONObject socials = attribs.optJSONObject("socialAccountsUrl");
            if (socials != null) {
                // Keys are visited in the JSONObject's own order and put into the LinkedHashMap in
                // that order, which is the order getSocialService indexes.
                for (Iterator<String> keys = socials.keys(); keys.hasNext(); ) {
                    String service = keys.next();
                    socialAccounts.put(service, socials.optString(service));
                }
            }
            // Each intern field is an object whose "value" is kept; fields without one are skipped.
            JSONObject intern = attribs.optJSONObject("intern");
            if (intern != null) {
                for (Iterator<String> keys = intern.keys(); keys.hasNext(); ) {
                    String fieldId = keys.next();
                    JSONObject field = intern.optJSONObject(fieldId);
                    if (field != null && field.has("value")) {
                        internAttribs.put(fieldId, field.optString("value", ""));
                    }
                }
            }
        } else {
            displayName = "";
            description = "";
            location = "";
            allowContact = "1";
        }
        // Users carry no title of their own; the display name stands in for it.
        if (title == null) {
            title = displayName;
        }
    }

    @Override
    public void getFromParcel(Parcel in) {
        // Reads must match writeToParcel exactly: GBItem fields first, then the six strings, then
        // each map as its size and that many key/value pairs. A change to one method must be made
        // in the other too.
        super.getFromParcel(in);
        urlPhoto = in.readString();
        distance = in.readString();
        displayName = in.readString();
        description = in.readString();
        location = in.readString();
        allowContact = in.readString();
        // The maps are rebuilt from scratch, so reading replaces any earlier content. Pairs are
        // re-inserted in the order they were written, so the social account order survives the
        // parcel.
        socialAccounts = new LinkedHashMap<String, String>();
        int nbSocials = in.readInt();
        for (int i = 0; i < nbSocials; i++) {
            // Java evaluates arguments left to right, so the key is read before its value,
            // matching the write order.
            socialAccounts.put(in.readString(), in.readString());
        }
        internAttribs = new HashMap<String, String>();
        int nbAttribs = in.readInt();
        for (int i = 0; i < nbAttribs; i++) {
            internAttribs.put(in.readString(), in.readString());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(urlPhoto);
        dest.writeString(distance);
        dest.writeString(displayName);
        dest.writeString(description);
        dest.writeString(location);
        dest.writeString(allowContact);
        // The size goes before the pairs so the reader knows how many to read; for a size of 0 no
        // pairs follow.
        dest.writeInt(socialAccounts.size());
        for (Map.Entry<String, String> entry : socialAccounts.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeInt(internAttribs.size());
        // HashMap iteration order is arbitrary, but each value is written right after its key, so
        // every pair comes back intact.
        for (Map.Entry<String, String> entry : internAttribs.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    /**
     * The section's infos template, or the user's location when the section sets none.
     */
    public String formatSubtitle(String sectionId) {
        return formatSubtitleWithInfosContentType(Settings.getGbsettingsSectionsInfosContentType(sectionId));
    }

    /**
     * A null template falls back to "[LOCATION]", so the subtitle is just the location. With
     * location "Paris" and distance "3 km", "[LOCATION], [DISTANCE]" gives "Paris, 3 km".
     */
    public String formatSubtitleWithInfosContentType(String infosContentType) {
        return replaceTagsInString(infosContentType == null ? "[LOCATION]" : infosContentType);
    }

    /**
     * Expands [NAME], [LOCATION], [DESCRIPTION] and [DISTANCE] before the common tags; null gives "".
     */
    @Override
    public String replaceTagsInString(String str) {
        if (str == null) {
            return "";
        }
        // The user tags are replaced in this order before GBItem sees the string. A value that
        // itself contains a later tag's text, such as a name holding "[LOCATION]", is expanded
        // too.
        str = str.replace("[NAME]", displayName == null ? "" : displayName)
                .replace("[LOCATION]", location == null ? "" : location)
                .replace("[DESCRIPTION]", description == null ? "" : description)
                .replace("[DISTANCE]", distance == null ? "" : distance);
        return super.replaceTagsInString(str);
    }

    public String getUrlPhoto() { return urlPhoto; }

    public String getDistanceString() { return distance; }

    public String getDisplayName() { return displayName; }

    public String getDescription() { return description; }

    public String getLocation() { return location; }

    /**
     * Contact is allowed unless the user's "allowContact" is "0".
     */
    public boolean isAllowContact() {
        return !"0".equals(allowContact);
    }

    public int getSocialAccountCount() {
        return socialAccounts.size();
    }

    /**
     * The name of the index-th social service, in the JSON order; null when out of range.
     */
    public String getSocialService(int index) {
        // The key set is copied into a list on each call so it can be indexed in insertion order;
        // each call costs time in the number of accounts.
        List<String> services = new ArrayList<String>(socialAccounts.keySet());
        return index >= 0 && index < services.size() ? services.get(index) : null;
    }

    public String getSocialServiceURL(String service) {
        // Null for a null service and for a service the user has no account for.
        return service != null ? socialAccounts.get(service) : null;
    }

    /**
     * Null when the field is absent from "intern" or had no "value" there.
     */
    public String getInternAttribWithId(String fieldId) {
        return internAttribs.get(fieldId);
    }

    @Override
    public GBItemType getItemType() {
        return GBItemType.USER;
    }

    public static final Parcelable.Creator<GBUser> CREATOR = new Parcelable.Creator<GBUser>() {
        @Override
        public GBUser createFromParcel(Parcel in) {
            return new GBUser(in);
        }

        @Override
        public GBUser[] newArray(int size) {
            return new GBUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    protected GBUser(Parcel in) {
        super(in);
    }
}
