/*
 * Models a point of interest on a map. The constructor reads it from a feed JSON object,
 * writeToParcel and getFromParcel carry it across an Android Parcel, and createJsonObject writes
 * it back under the same key constants. The two parcel methods depend on each other: both handle
 * the base item first, and they must then write and read the fields in the same order. Display
 * helpers build a tel: link and a distance label that depends on the unit setting. They also fill
 * bracketed tags with field values before the base class handles its own tags.
 */
package com.obvizo.v2.models;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each override calls its GBItem counterpart, first in parcel and JSON handling and last in tag
 * replacement, so the base fields are handled there and only map-specific fields here.
 */
public class GBMaps extends GBItem {

    private static final long serialVersionUID = -8623541988183917309L;

    private static final String TAG = GBMaps.class.getSimpleName();

    private String address;
    private String phoneNumber;
    private String email;
    private String website;
    /**
     * Stored as float, so a double from JSON loses precision; a missing coordinate defaults to 0.
     */
    private float longitude;
    private float latitude;

    private String categoryLabel;
    private String content;
    private String thumbnail;
    private String largeThumbnail;
    private String smallThumbnail;
    private String pinIconUrl; //url of the pin icon
    private int pinIconColor; //color of the pin icon
    private String contentTemplate;
    private String leadin;
    private String summary;
    private String commentsUrl;
    private String commentsPostUrl;
    private boolean commentsEnabled;
    private int nbComments;
    private boolean isHeadline;
    /**
     * Kilometres as given by the feed; -1 marks an unknown value, and getDistanceString shows
     * nothing for any value at or below 0.
     */
    private float distance;
    private String disqusUrl;
    private String disqusIdentifier;
    /**
     * The filtering object kept as JSON text, or "" when the feed has none; getFiltering and
     * createJsonObject parse it again on demand.
     */
    private String filtering;
    /**
     * Not null after the JSON constructor or getFromParcel, though a photo may carry a null id or
     * url.
     */
    private List<GBItemPhoto> images;

    public static final String MAP_LATITUDE = "latitude";
    public static final String MAP_LONGITUDE = "longitude";
    public static final String MAP_EMAIL = "email";
    public static final String MAP_PHONENUMBER = "phoneNumber";
    public static final String MAP_ADDRESS = "address";
    public static final String MAP_WEBSITE = "website";
    public static final String MAP_CATEGORYLABEL = "categoryLabel";
    public static final String MAP_PINICONURL = "pinIconUrl";
    public static final String MAP_PINICONCOLOR = "pinIconColor";

    public static final String MAP_CONTENT = "content";
    public static final String MAP_THUMBNAIL = "thumbnail";
    public static final String MAP_SMALLTHUMBNAIL = "smallThumbnail";
    public static final String MAP_LARGETHUMBNAIL = "largeThumbnail";
    public static final String MAP_CONTENTTEMPLATE = "contentTemplate";
    public static final String MAP_LEADIN = "leadin";
    public static final String MAP_SUMMARY = "summary";
    public static final String MAP_COMMENTSURL = "commentsUrl";
    public static final String MAP_COMMENTSPOSTURL = "commentsPostUrl";
    public static final String MAP_COMMENTSENABLED = "commentsEnabled";
    public static final String MAP_NBCOMMENTS = "nbcomments";
    public static final String MAP_ISHEADLINE = "isHeadline";
    public static final String MAP_DISTANCE = "distance";
    public static final String MAP_DISQUSURL = "disqusUrl";
    public static final String MAP_DISQUSIDENTIFIER = "disqusIdentifier";
    public static final String MAP_FILTERING = "filtering";
    public static final String MAP_IMAGES = "images";

    public GBMaps(JSONObject item) {
        super(item);

        distance =-1;

        String url, id;

        address = item.optString(MAP_ADDRESS, "");
        phoneNumber = item.optString(MAP_PHONENUMBER, "");
        email = item.optString(MAP_EMAIL, "");

        longitude = (float)(item.optDouble(MAP_LONGITUDE, 0));
        latitude = (float)(item.optDouble(MAP_LATITUDE, 0));

        categoryLabel = item.optString(MAP_CATEGORYLABEL, "");
        content = item.optString(MAP_CONTENT, "");
        thumbnail = item.optString(MAP_THUMBNAIL, "");
        smallThumbnail = item.optString(MAP_SMALLTHUMBNAIL, "");
        largeThumbnail = item.optString(MAP_LARGETHUMBNAIL, "");
        pinIconUrl = item.optString(MAP_PINICONURL, null);
        // A missing or empty color means transparent. Any other text goes to Color.parseColor,
        // which accepts forms like "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException on
        // text it cannot parse, aborting construction.
        String color = item.optString(MAP_PINICONCOLOR, "transparent");
        if(color.contentEquals("transparent")||color.contentEquals("")){
        	pinIconColor = Color.TRANSPARENT;
        } else{
        	pinIconColor = Color.parseColor(color);
        }
        
        leadin = item.optString(MAP_LEADIN, "");
        summary = item.optString(MAP_SUMMARY, "");
        // Read as text and then parsed, so a value of 2.5 gives 2.5f; text that is not a number
        // makes parseFloat throw NumberFormatException.
        String currentDistance = item.optString(MAP_DISTANCE, null);
        distance = (currentDistance != null) ? Float.parseFloat(currentDistance) : -1;
        commentsEnabled = item.optBoolean(MAP_COMMENTSENABLED);
        commentsUrl = item.optString(MAP_COMMENTSURL, null);
        commentsPostUrl = item.optString(MAP_COMMENTSPOSTURL, null);
        nbComments = item.optInt(MAP_NBCOMMENTS);
        isHeadline = item.optBoolean(MAP_ISHEADLINE, false);
        contentTemplate = item.optString(MAP_CONTENTTEMPLATE, null);

        // optString turns a JSON null into the text "null", so that text is mapped back to a real
        // null here.
        if(contentTemplate != null && contentTemplate.contentEquals("null")){
            contentTemplate = null;
        }

        // Without a fallback, optString yields "" when the key is missing.
        disqusUrl = item.optString(MAP_DISQUSURL);
        disqusIdentifier = item.optString(MAP_DISQUSIDENTIFIER);

        JSONObject jsonFiltering = item.optJSONObject(MAP_FILTERING);
        filtering = (jsonFiltering == null) ? "" : jsonFiltering.toString();

        images = new ArrayList<>();
        JSONArray mapImages = item.optJSONArray(MAP_IMAGES);
        // Array elements that are not objects are skipped; each object becomes a photo even when
        // its url or id is absent.
        if(mapImages != null) {
            for (int i = 0; i < mapImages.length(); i++) {
                JSONObject jsonImage = mapImages.optJSONObject(i);
                if(jsonImage != null){
                    url = jsonImage.optString("url", null);
                    id = jsonImage.optString("id", null);
                    GBItemPhoto photo = new GBItemPhoto(id, url);
                    images.add(photo);
                }
            }
        }
        // Assigned last because replaceTagsInString reads content, summary, address and the other
        // fields set above. The website field is still null at this point, so a [WEBSITE] tag
        // inside the website value is left as it is.
        website = replaceTagsInString(item.optString(MAP_WEBSITE, ""));
    }
    
    @Override
    public void getFromParcel(Parcel in) {
        // Reads must follow writeToParcel's order exactly, starting with the base part; a mismatch
        // shifts every later field.
        super.getFromParcel(in);

        address = in.readString();
        phoneNumber = in.readString();
        email = in.readString();
        website = in.readString();

        longitude = in.readFloat();
        latitude = in.readFloat();

        categoryLabel = in.readString();
        // Content is written as a length-prefixed byte array, not with writeString; -1 marks null,
        // and an empty content comes back empty after a parcel round trip.
        int size = in.readInt();
        if(size == -1){
            content = null;
        } else {
            byte[] bytesContentStuff = new byte[size];
            in.readByteArray(bytesContentStuff);
            content = new String(bytesContentStuff);
        }

        thumbnail = in.readString();
        smallThumbnail = in.readString();
        largeThumbnail = in.readString();
        pinIconUrl = in.readString();
        pinIconColor = in.readInt();
        leadin = in.readString();
        summary = in.readString();

        distance = in.readFloat();

        // Booleans travel as one byte, 1 for true and 0 for false.
        commentsEnabled = in.readByte() == 1;

        commentsUrl = in.readString();
        commentsPostUrl = in.readString();

        nbComments = in.readInt();

        isHeadline = in.readByte() == 1;

        contentTemplate = in.readString();

        disqusUrl = in.readString();
        disqusIdentifier = in.readString();

        filtering = in.readString();

        // writeTypedList writes -1 for a null list, which createTypedArrayList reads back as null;
        // the fallback keeps images non-null.
        images = in.createTypedArrayList(GBItemPhoto.CREATOR);
        if(images == null){
            images = new ArrayList<>();
        }
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract that getFromParcel reads back.
        super.writeToParcel(dest, flags);

        dest.writeString(address);
        dest.writeString(phoneNumber);
        dest.writeString(email);
        dest.writeString(website);

        dest.writeFloat(longitude);
        dest.writeFloat(latitude);

        dest.writeString(categoryLabel);

        /*
         * Content (String) to byte[]
         */
        if(content != null) {
            // getBytes uses the platform default charset, and the new String call in getFromParcel
            // decodes with that same default.
            byte[] bytesContentStuff = content.getBytes();
            dest.writeInt(bytesContentStuff.length);
            dest.writeByteArray(bytesContentStuff);
        } else {
            dest.writeInt(-1);
        }

        dest.writeString(thumbnail);
        dest.writeString(smallThumbnail);
        dest.writeString(largeThumbnail);
        dest.writeString(pinIconUrl);
        dest.writeInt(pinIconColor);
        dest.writeString(leadin);
        dest.writeString(summary);
        dest.writeFloat(distance);

        dest.writeByte((byte) (commentsEnabled ? 1:0));

        dest.writeString(commentsUrl);
        dest.writeString(commentsPostUrl);

        dest.writeInt(nbComments);

        dest.writeByte((byte) (isHeadline ? 1:0));

        dest.writeString(contentTemplate);
        dest.writeString(disqusUrl);
        dest.writeString(disqusIdentifier);
        dest.writeString(filtering);
        dest.writeTypedList(images);
    }

    /**
     * Rebuilds instances through the private Parcel constructor below.
     */
    public static final Parcelable.Creator<GBMaps> CREATOR = new Parcelable.Creator<GBMaps>() {

        @Override
        public GBMaps[] newArray(int size) {
            return new GBMaps[size];
        }

        @Override
        public GBMaps createFromParcel(Parcel source) {
            return new GBMaps(source);
        }
    };

    /**
     * Used only by CREATOR; the super constructor is expected to fill the fields, distance
     * included, through getFromParcel.
     */
    private GBMaps(Parcel dest){
        super(dest);
    }

    @Override
    public GBItemType getItemType() {
        return GBItemType.MAPS;
    }
    
    public String getAddress() {
        return address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneNumberUrl() {
        StringBuffer sb = new StringBuffer("tel:");
        // Removes every non-digit except '+', so "+33 (0)1 23" gives "tel:+330123".
        sb.append(phoneNumber.replaceAll("(?=[^\\+])\\D", ""));
        return sb.toString();
    }
    
    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }
    
    public float getLongitude() {
        return longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public String getCategoryLabel() {
        return categoryLabel;
    }

    public String getContent() {
        return content;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getSmallThumbnail() {
        return smallThumbnail;
    }

    public String getLargeThumbnail() {
        return largeThumbnail;
    }


    public String getPinIconUrl() {
        return pinIconUrl;
    }
    public int getPinIconColor(){
    	return pinIconColor;
    }
    

    public String getContentTemplate(){
        return contentTemplate;
    }

    public String getLeadin() {
        return leadin;
    }

    public String getSummary() {
        return summary;
    }

    public List<GBItemPhoto> getImages(){
        return images;
    }

    public int getNbComments() {
        return nbComments;
    }

    public boolean isCommentsEnabled() {
        return commentsEnabled;
    }

    public boolean isHeadLine() {
        return isHeadline;
    }

    public String getCommentsUrl() {
        return commentsUrl;
    }

    public JSONObject getFiltering() {
        // An empty filtering string is not valid JSON, so for an item without filtering this logs
        // an error and returns null.
        JSONObject mapsFilteringJson = null;
        try {
            mapsFilteringJson = new JSONObject(filtering);
        } catch (JSONException e) {
            GBLog.e("error while parsing filtering gmap", e.toString());
        }
        return mapsFilteringJson;
    }

    public String getCommentsPostUrl() {
        return commentsPostUrl;
    }

    public String getDistanceString(){
        String stringDistance;

        // Distances of 0 or below, including the -1 used for unknown, give an empty label.
        if(distance > 0){

            //If in miles output
            if(Utils.useMilesFromPreferences()){
                float distanceInMiles = Utils.convertKmIntoMiles(distance);

                // Below 100 miles, one decimal is shown; DecimalFormat drops a trailing zero and
                // uses the default locale's separator, so 12.34 gives "12.3 miles" and 5.0 gives
                // "5 miles". From 100 miles the value is truncated, so 150.9 gives "150 miles".
                if (distanceInMiles < 100) {
                    stringDistance = new DecimalFormat("###.#").format(distanceInMiles) + " miles";
                }else {
                    stringDistance = (int)(distanceInMiles) + " miles";
                }

                return stringDistance;
            }

            //Else (so in Km) output
            if(distance < 1){
                stringDistance = ((int)(distance * 1000)) + "m";
            } else if(distance < 100){
                stringDistance = new DecimalFormat("###.#").format(distance) + "km";
            } else {
                stringDistance = ((int)distance)+ "km";
            }
            return stringDistance;
        }
        return "";
    }

    @Override
    public String replaceTagsInString(String cell){
        // Strings rejected by Utils.isStringValid give "" without running any replacement, the
        // base class tags included.
        if(!Utils.isStringValid(cell)) return "";

        // A null field makes String.replace throw NullPointerException, which the catch only logs.
        // Replacements made before it stay applied, the ones after it are skipped, and the base
        // class tags are still replaced below.
        try {
            cell = cell.replace("[CONTENT]", getContent());
            cell = cell.replace("[COMMENTS]", getCommentsTagValue());
            cell = cell.replace("[SUMMARY]", getSummary());
            cell = cell.replace("[NBCOMMENTS]", String.valueOf(nbComments));
            cell = cell.replace("[LEADIN]", getLeadin());
            cell = cell.replace("[ADDRESS]", getAddress());
            cell = cell.replace("[MAIL]", getEmail());

            if(getWebsite() != null)
                cell = cell.replace("[WEBSITE]", getWebsite());
            cell = cell.replace("[PHONE]", getPhoneNumber());
            // Coordinates use Float.toString, so 48.85f gives "48.85".
            cell = cell.replace("[LAT]", "" + getLatitude());
            cell = cell.replace("[LONG]", "" + getLongitude());
        } catch (Exception e) {
            GBLog.important(TAG, e.getMessage());
        }
        cell = super.replaceTagsInString(cell);
        return cell;
    }


    private String getCommentsTagValue(){
        // The singular pattern is used only for exactly one comment; 0 and 2 both take the plural,
        // with [X] replaced by the count.
        if(nbComments != 1){
            return Languages.getXComments().replace("[X]", String.valueOf(nbComments));
        } else {
            return Languages.getXComment().replace("[X]", String.valueOf(nbComments));
        }
    }

    public String getDisqusUrl(){
        return disqusUrl;
    }

    public String getDisqusIdentifier(){
        return disqusIdentifier;
    }

    public String formatSubtitle(String container){
        //local format
        String localFormat = Settings.getGbsettingsSectionsInfoscontenttype(container, Settings.getGbsettingsMapinfoscontenttype());

        //Use default format if local is null
        String defaultFormat = (localFormat != null) ? localFormat : Languages.getEventSubtitlePatternAdressOnly();

        //Replace tag inside format
        return replaceTagsInString(defaultFormat);
    }

    @Override
    public JSONObject createJsonObject() {
        JSONObject json = super.createJsonObject();

        try {
            // Keys reuse the constructor's constants, so the JSON constructor can read the result
            // back. org.json's put removes a key whose value is null, so a missing commentsUrl,
            // for example, is left out.
            json.put("type", "maps");
            json.put(MAP_NBCOMMENTS, nbComments);
            json.put(MAP_COMMENTSENABLED, commentsEnabled);
            json.put(MAP_COMMENTSURL, commentsUrl);
            json.put(MAP_COMMENTSPOSTURL, commentsPostUrl);
            json.put(MAP_CONTENT, content);
            json.put(MAP_SMALLTHUMBNAIL, smallThumbnail);
            json.put(MAP_THUMBNAIL, thumbnail);
            json.put(MAP_LARGETHUMBNAIL, largeThumbnail);
            json.put(MAP_SUMMARY, summary);
            json.put(MAP_LATITUDE, latitude);
            json.put(MAP_LONGITUDE, longitude);
            json.put(MAP_LEADIN, leadin);
            json.put(MAP_CONTENTTEMPLATE, contentTemplate);
            json.put(MAP_DISQUSURL, disqusUrl);
            json.put(MAP_DISQUSIDENTIFIER, disqusIdentifier);
            json.put(MAP_ISHEADLINE, isHeadline);
            // -1 is written for an unknown distance, and the constructor parses it back to -1.
            json.put(MAP_DISTANCE, distance);

            json.put(MAP_ADDRESS, address);
            json.put(MAP_PHONENUMBER, phoneNumber);
            json.put(MAP_EMAIL, email);
            json.put(MAP_WEBSITE, website);
            json.put(MAP_CATEGORYLABEL, categoryLabel);
            json.put(MAP_PINICONURL, pinIconUrl);
            // The full ARGB value is written, e.g. 0x80FF0000 becomes "#80FF0000", so
            // TRANSPARENT comes out as "#00000000" and parses back as transparent.
            json.put(MAP_PINICONCOLOR, String.format("#%08X", pinIconColor));

            if(images != null) {
                JSONArray mapImages = new JSONArray();
                for (GBItemPhoto photo : images){
                    JSONObject photoJson = new JSONObject();
                    photoJson.put("url", photo.getUrl() );
                    photoJson.put("id", photo.getId());
                    mapImages.put(photoJson);
                }
                json.put(MAP_IMAGES, mapImages);
            }
            // A JSONException from any put, or from parsing filtering here, ends the remaining
            // puts and is only logged. Filtering comes last, so bad filtering text still leaves
            // every other key in place.
            if(filtering != null && !filtering.isEmpty()) {
                json.put(MAP_FILTERING, new JSONObject(filtering));
            }
        } catch (JSONException e) {
            GBLog.important(TAG, "problem creating json");
        }
        return json;
    }

}
