/*
 * Holds one map point of interest, built either from a JSON object or from a Parcel. The JSON
 * constructor reads the plain fields first and then parses the pin color. It computes
 * localDistance from the device's last known location, and it fills website last, because that
 * value is passed through replaceTagsInString, which reads the other fields. writeToParcel and
 * getFromParcel must keep the exact same field order. DistanceComparator orders items by
 * localDistance, where -1 means unknown.
 */
package com.obvizo.v2.core.data.models.content;

import android.graphics.Color;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GBMaps extends GBItem {
    /**
     * Sorts nearest first and puts items with no local distance (-1) at the end, so 2.5, -1, 0.8
     * sorts as 0.8, 2.5, -1, and two -1 values compare equal through Float.compare.
     */
    public static class DistanceComparator implements Comparator<GBMaps> {
        @Override
        public int compare(GBMaps first, GBMaps second) {
            float d0 = first.localDistance;
            float d1 = second.localDistance;
            if ((d0 == -1) && (d1 != -1)) return 1;
            if ((d0 != -1) && (d1 == -1)) return -1;
            return Float.compare(d0, d1);
        }
    }
    private static final String TAG = GBMaps.class.getSimpleName();

    private String address;
    private String phoneNumber;
    private String email;
    private String website;
    private float longitude;
    private float latitude;
    private String categoryLabel;
    private String content;

    private String pinIconUrl;
    private int pinIconColor;
    private String contentTemplate;
    private String leadin;
    private String summary;
    /**
     * -1 means unknown; getDistanceString shows nothing for values not above 0, and is read in
     * kilometres there.
     */
    private float distance; // Distance from JSON file
    /**
     * -1 until calculateLocalDistance finds a last known location; after that it is the distance
     * to latitude/longitude.
     */
    private float localDistance; // Distance calculated from local geoloc
    private int nbComments;
    private boolean commentsEnabled;
    private boolean isHeadline;
    private String commentsUrl;
    private String commentsPostUrl;

    private List<GBItemPhoto> images;
    private String filtering;

    private String disqusUrl;
    private String disqusIdentifier;

    private GBMaps(Parcel in) {
        super(in);
    }

    public GBMaps(JSONObject jo) {
        super(jo);
        // Both distances start at the -1 sentinel, so they stay "unknown" unless a JSON value or a
        // location fix replaces them.
        distance = -1;
        localDistance = -1;
        address = jo.optString("address", "");
        phoneNumber = jo.optString("phoneNumber", "");
        email = jo.optString("email", "");
        // Missing coordinates default to 0,0, and calculateLocalDistance then measures to that
        // point.
        longitude = (float)jo.optDouble("longitude", 0f);
        latitude = (float)jo.optDouble("latitude",0f);
        categoryLabel = jo.optString("categoryLabel", "");
        content = jo.optString("content", "");
        smallThumbnail = jo.optString("smallThumbnail", "");
        thumbnail = jo.optString("thumbnail", "");
        largeThumbnail = retrieveStringValueFromJsonObject(jo, "largeThumbnail", "");
        xLargeThumbnail = jo.optString("xLargeThumbnail", "");
        xxLargeThumbnail = jo.optString("xxLargeThumbnail", "");
        originalThumbnail = retrieveStringValueFromJsonObject(jo, "originalThumbnail", "");
        pinIconUrl = jo.optString("pinIconUrl", null);
        String itemIconColor = jo.optString("pinIconColor", "transparent");
        // "transparent" or an empty string gives 0, a fully transparent ARGB int; any other text
        // goes to Color.parseColor, which throws for unrecognised values.
        if (!itemIconColor.contentEquals("transparent") && !itemIconColor.contentEquals("")) {
            //Pin icon tint color
            pinIconColor = Color.parseColor(itemIconColor);
        } else {
            pinIconColor = 0;
        }
        leadin = jo.optString("leadin", "");
        summary = jo.optString("summary", "");

        // Distance arrives as text and is parsed only when present; a non-numeric string makes
        // Float.parseFloat throw out of the constructor.
        String strDist = jo.optString("distance", null);
        if (Utils.isStringNonNull(strDist)) {
            distance = Float.parseFloat(strDist);
        }
        commentsEnabled = jo.optBoolean("commentsEnabled");
        commentsUrl = jo.optString("commentsUrl", null);
        commentsPostUrl = jo.optString("commentsPostUrl", null);
        nbComments = jo.optInt("nbcomments");
        isHeadline = jo.optBoolean("isHeadline", false);

        contentTemplate = jo.optString("contentTemplate", null);
        // A JSON null comes back from optString as the text "null", so it is turned back into a
        // real null here.
        if (contentTemplate != null && contentTemplate.contentEquals("null")) {
            contentTemplate = null;
        }

        disqusUrl = jo.optString("disqusUrl");
        disqusIdentifier = jo.optString("disqusIdentifier");

        JSONObject filteringContent = jo.optJSONObject("filtering");
        // Kept as text so it can go through Parcel.writeString; getFiltering parses it again, and
        // an empty string there logs a JSONException and yields null.
        filtering = (filteringContent != null) ? filteringContent.toString() : ""; // Content is just saved as a string

        // Must run after latitude and longitude are read, since it measures to them.
        calculateLocalDistance();

        images = new ArrayList<>();
        JSONArray jsoImages = jo.optJSONArray("images");
        if (jsoImages != null) {
            for (int i = 0; i < jsoImages.length(); i++) {
                // Entries that are not objects are skipped; the thumbnail is the "large" URL under
                // otherImagesUrl, or null when that object is absent.
                JSONObject joImage = jsoImages.optJSONObject(i);
                if (joImage != null) {
                    String photoUrl = joImage.optString("url", null);
                    String photoId = joImage.optString("id", null);
                    JSONObject joOtherImagesUrl = joImage.optJSONObject("otherImagesUrl");
                    String thumbUrl = (joOtherImagesUrl != null) ? joOtherImagesUrl.optString("large", null) : null;
                    images.add(new GBItemPhoto(photoId, photoUrl, thumbUrl));
                }
            }
        }

        // Done last because the tag replacement reads content, summary, leadin, address, distance
        // and the rest. website is still null at this point, so a [WEBSITE] tag inside the value
        // is left for the superclass.
        website = replaceTagsInString(jo.optString("website", ""));
    }

    @Override
    public void getFromParcel(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them; any change to one side must
        // be made on the other.
        super.getFromParcel(in);
        address = in.readString();
        phoneNumber = in.readString();
        email = in.readString();
        website = in.readString();
        longitude = in.readFloat();
        latitude = in .readFloat();
        categoryLabel = in.readString();
        // Content is stored as a length-prefixed byte array rather than a string, and is decoded
        // with the same default charset that getBytes used when writing.
        int dataSize;
        // A length of -1 means null, and an empty content string comes back empty after a round
        // trip.
        dataSize = in.readInt();
        if (dataSize == -1) {
            content = null;
        } else {
            byte[] tmpContent = new byte[dataSize];
            in.readByteArray(tmpContent);
            content = new String(tmpContent);
        }
        smallThumbnail = in.readString();
        thumbnail = in.readString();
        largeThumbnail = in.readString();
        xLargeThumbnail = in.readString();
        xxLargeThumbnail = in.readString();
        originalThumbnail = in.readString();
        pinIconUrl = in.readString();
        pinIconColor = in.readInt();
        leadin = in.readString();
        summary = in.readString();
        distance = in.readFloat();
        // Booleans travel as one byte: 1 is true and anything else is false.
        commentsEnabled = in.readByte() == 1 ? true : false;
        commentsUrl = in.readString();
        commentsPostUrl = in.readString();
        nbComments = in.readInt();
        isHeadline = in.readByte() == 1 ? true : false;
        contentTemplate = in.readString();
        disqusUrl = in.readString();
        disqusIdentifier = in.readString();
        filtering = in.readString();
        // The parcelled value is restored as is, not recomputed from the current location.
        localDistance = in.readFloat();
        images = in.createTypedArrayList(GBItemPhoto.CREATOR);
        // An absent list is replaced by an empty one, so getImages does not return null after
        // unparcelling.
        if (images == null)
            images = new ArrayList<GBItemPhoto>();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(address);
        dest.writeString(phoneNumber);
        dest.writeString(email);
        dest.writeString(website);
        dest.writeFloat(longitude);
        dest.writeFloat(latitude);
        dest.writeString(categoryLabel);

        // Length -1 marks null content so the reader can tell it apart from an empty string.
        if (content != null) {
            byte[] tmpContent = content.getBytes();
            dest.writeInt(tmpContent.length);
            dest.writeByteArray(tmpContent);
        } else {
            dest.writeInt(-1);
        }
        dest.writeString(smallThumbnail);
        dest.writeString(thumbnail);
        dest.writeString(largeThumbnail);
        dest.writeString(xLargeThumbnail);
        dest.writeString(xxLargeThumbnail);
        dest.writeString(originalThumbnail);
        dest.writeString(pinIconUrl);
        dest.writeInt(pinIconColor);
        dest.writeString(leadin);
        dest.writeString(summary);
        dest.writeFloat(distance);
        dest.writeByte((byte) (commentsEnabled ? 1 : 0));
        dest.writeString(commentsUrl);
        dest.writeString(commentsPostUrl);
        dest.writeInt(nbComments);
        dest.writeByte((byte) (isHeadline ? 1 : 0));
        dest.writeString(contentTemplate);
        dest.writeString(disqusUrl);
        dest.writeString(disqusIdentifier);
        dest.writeString(filtering);
        dest.writeFloat(localDistance);
        dest.writeTypedList(images);
    }

    public static final Parcelable.Creator<GBMaps> CREATOR = new Parcelable.Creator<GBMaps>() {
        public GBMaps createFromParcel(Parcel in) {return new GBMaps(in);}
        public GBMaps[] newArray(int size) {return new GBMaps[size];}
    };

    @Override
    public GBItemType getItemType() { return GBItemType.MAPS; }

    public String getAddress() { return address; }
    public String getPhoneNumber(){ return phoneNumber; }
    public String getPhoneNumberUrl(){
        StringBuffer sbPhone = new StringBuffer("tel:");
        // Removes each non-digit character except '+', so "+33 (0)1 23" becomes "tel:+330123".
        sbPhone.append(phoneNumber.replaceAll("(?=[^\\+])\\D",""));
        return sbPhone.toString();
    }
    public String getEmail(){ return email; }
    public String getWebsite(){ return website; }
    public float getLongitude(){ return longitude; }
    public float getLatitude(){ return latitude; }
    public String getCategoryLabel(){ return categoryLabel; }
    public String getContent() {return content;}
    public String getPinIconUrl() {return pinIconUrl;}
    public int getPinIconColor() {return pinIconColor;}
    public String getContentTemplate() {return contentTemplate; }
    public String getLeadin() { return leadin; }
    public String getSummary() { return summary; }
    public List<GBItemPhoto> getImages() {return images;}
    public int getNbComments() { return nbComments; }

    public boolean isCommentsEnabled() {
        return commentsEnabled;
    }

    public boolean isHeadLine() {
        return isHeadline;
    }

    public String getCommentsUrl() {return commentsUrl;}
    public JSONObject getFiltering() {
        JSONObject ret = null;
        try {
            ret = new JSONObject(filtering);
        } catch (JSONException je) {
            GBLog.e("error while parsing filtering gmap", je.toString());
        }
        return ret;
    }
    public String getCommentsPostUrl() {return commentsPostUrl;}

    /**
     * Uses distance (from JSON or setDistance), not localDistance. In kilometres, 0.35 gives "350
     * m", 12.34 gives "12.3 km" and 150.7 gives "150 km". DecimalFormat drops a trailing .0 and
     * uses the default locale's separator. With miles, the value is converted first and the same
     * 100 cutoff applies. Zero or -1 gives "".
     */
    public String getDistanceString() {
        if (distance > 0) {
            if (Utils.useMilesFromPreferences()) {
                float distanceMiles = Utils.convertKmIntoMiles(distance);
                if (distanceMiles < 100) {
                    return new DecimalFormat("###.#").format(distanceMiles)+" miles";
                } else {
                    return ((int)(distanceMiles))+" miles";
                }
            } else {
                if (distance < 1) {
                    return ((int)(distance*1000))+" m";
                } else if (distance < 100) {
                    return new DecimalFormat("###.#").format(distance)+" km";
                } else {
                    return ((int)(distance))+" km";
                }
            }
        } else {
            return "";
        }
    }

    /**
     * Overwrites distance with the distance from the last known location to the given point. A
     * null point or no location fix leaves it unchanged, and a result under one metre becomes -1
     * so nothing is shown.
     */
    public void setDistance(LatLng gmapsCoord) {
        if (gmapsCoord == null) return;
        Location lastLocation = GBGeolocManager.getInstance().getLastLocation();
        if (lastLocation == null) return;
        double lat = gmapsCoord.latitude;
        double log = gmapsCoord.longitude;
        distance = (float) Utils.getDistance(
                new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()),
                new LatLng(lat, log));
        if ((distance * 1000) < 1) {
            distance = -1;
        }
    }

    private void calculateLocalDistance() {
        Location lastLocation = GBGeolocManager.getInstance().getLastLocation();
        // Without a location fix, localDistance keeps whatever it held, which is -1 when called
        // from the constructor.
        if (lastLocation != null) {
            localDistance = (float)Utils.getDistance(
                    new LatLng(lastLocation.getLatitude(),lastLocation.getLongitude()),
                    new LatLng(latitude, longitude)
            );
        }
    }

    /**
     * Replaces each known tag in turn, then hands the result to the superclass for the remaining
     * tags. An empty or invalid input returns "" without reaching the superclass. If a replacement
     * throws (for example a null value), it is logged, and the tags already replaced stay
     * replaced.
     */
    public String replaceTagsInString(String in) {
        if (Utils.isStringValid(in) == false) {
            return "";
        }
        String out = in;
        try {
            out = out.replace("[CONTENT]", getContent());
            out = out.replace("[COMMENTS]", getCommentsTagValue());
            out = out.replace("[SUMMARY]", getSummary());
            out = out.replace("[NBCOMMENTS]", String.valueOf(nbComments));
            out = out.replace("[LEADIN]", getLeadin());
            out = out.replace("[ADDRESS]", getAddress());
            out = out.replace("[MAIL]", getEmail());
            if (getWebsite() != null)
                out = out.replace("[WEBSITE]", getWebsite());
            out = out.replace("[PHONE]", getPhoneNumber());
            out = out.replace("[LAT]", getLatitude()+"");
            out = out.replace("[LONG]", getLongitude()+"");
            out = out.replace("[CATEGORY]", getCategoryLabel()+"");
            out = out.replace("[SUMMARY]", getSummary());
            out = out.replace("[DISTANCE]", getDistanceString());
        } catch (Exception e) {
            GBLog.important(TAG, e.getMessage());
        }
        return super.replaceTagsInString(out);
    }

    private String getCommentsTagValue() {
        // Only exactly 1 uses the singular pattern; 0 and 3 both use the plural, with [X] replaced
        // by the count.
        String commentsTagValue = nbComments != 1 ?
                Languages.getXComments()
                :
                Languages.getXComment();

        return commentsTagValue.replace("[X]", String.valueOf(nbComments));
    }

    public String getDisqusUrl() {
        return disqusUrl;
    }

    public String getDisqusIdentifier() {
        return disqusIdentifier;
    }

    public String formatSubtitle(String type) {
        // The pattern comes from Settings for the given section type. When that yields null, the
        // address-only subtitle pattern from Languages is used, and its tags are then filled in.
        String contentType = Settings.getGbsettingsSectionsInfoscontenttype(type, Settings.getGbsettingsMapinfoscontenttype());
        if (contentType == null) contentType = Languages.getEventSubtitlePatternAdressOnly();
        return replaceTagsInString(contentType);
    }

}
