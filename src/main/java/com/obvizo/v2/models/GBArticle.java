/*
 * Models an article item that is built from a JSON feed object, written to and restored from an
 * Android Parcel, and turned back into JSON. Getters apply fallbacks (original thumbnail to large
 * to plain thumbnail) and summary truncation. replaceTagsInString substitutes bracketed tags such
 * as [CONTENT], [COMMENTS] and [MAP] in a template, then hands the text to the superclass.
 * Subsections map a section id to its subsection names, whose first entries feed CAT_ tokens under
 * one settings flag. getFromParcel must read fields in exactly the order writeToParcel writes
 * them, after the superclass's data.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.TokenSystem;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.data.GBNativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GBArticle extends GBItem
{
    // Serial version
    private static final long serialVersionUID = -5641738061932200301L;

    // Log
    private static final String TAG = GBArticle.class.getSimpleName();

    // Json fields
    public static final String ARTICLE_NBCOMMENTS      = "nbcomments";
    /**
     * Keys read by the JSON constructor; createJsonObject writes the same keys for the fields it
     * outputs, so renaming one changes both formats.
     */
    public static final String ARTICLE_SUBSECTIONS     = "subsections";
    public static final String ARTICLE_COMMENTSENABLED = "commentsEnabled";
    public static final String ARTICLE_COMMENTSURL = "commentsUrl";
    public static final String ARTICLE_COMMENTSPOSTURL = "commentsPostUrl";
    public static final String ARTICLE_CONTENT       = "content";

    /**
     * The JSON constructor and createJsonObject read and write images, isHeadline and distance
     * with matching literal strings rather than these constants.
     */
    public static final String  ARTICLE_THUMBNAIL           = "thumbnail";
    public static final String  ARTICLE_LARGETHUMBNAIL      = "largeThumbnail";
    public static final String  ARTICLE_ORIGINALTHUMBNAIL   = "originalThumbnail";
    public static final String  ARTICLE_SUBTITLE            = "subtitle";
    public static final String  ARTICLE_SUMMARY             = "summary";
    public static final String  ARTICLE_LATITUDE            = "latitude";
    public static final String  ARTICLE_LONGITUDE           = "longitude";
    public static final String  ARTICLE_LEADIN              = "leadin";
    public static final String  ARTICLE_ISFEATURED          = "isFeatured";
    public static final String  ARTICLE_CONTENTTEMPLATE     = "contentTemplate";
    public static final String  ARTICLE_DISQUSURL           = "disqusUrl";
    public static final String  ARTICLE_DISQUSIDENTIFIER    = "disqusIdentifier";
    public static final String  ARTICLE_IMAGES              = "images";
    public static final String  ARTICLE_ISHEADLINE          = "isHeadline";
    public static final String  ARTICLE_DISTANCE            = "distance";

    // Fields
    private int    nbComments;
    private boolean      commentsEnabled;
    private String       commentsUrl;

    private String       commentsPostUrl;
    private String     content;
    private String       thumbnail;
    private String       largeThumbnail;
    private String       originalThumbnail;
    private String       summary;
    private String       subtitle;
    private String       latitude;
    private String       longitude;
    private String       leadin;
    /**
     * Kept as the raw feed string, not parsed into a boolean.
     */
    private String       isFeatured;
    private String       contentTemplate;
    private String       disqusUrl;
    private String       disqusIdentifier;
    /**
     * Non-null after the JSON or parcel path; a parcelled null list is turned into an empty one on
     * reading.
     */
    private List<GBItemPhoto> images;
    private GBNativeAd mNativeAd;

    private boolean isHeadline;
    private String  distance;

    /**
     * Section id to subsection names in feed order; only the first name of each list is used for
     * CAT_ tokens.
     */
    private Map<String,List<String>> subsections;
    private String cta;

    // Creator for Parcelable
    public static final Parcelable.Creator<GBArticle> CREATOR = new Parcelable.Creator<GBArticle>()
    {
        // Required by Android's Parcelable contract; delegates to the private parcel constructor.
        public GBArticle createFromParcel(Parcel in)
        {
            return new GBArticle(in);
        }

        public GBArticle[] newArray(int size)
        {
            return new GBArticle[size];
        }
    };

    // Parcel constructors
    private GBArticle(Parcel in)
    {
        super(in);
    }

    /**
     * Reads in the same order writeToParcel writes; adding or moving a field in one method without
     * the other shifts every later read.
     */
    public void getFromParcel(Parcel in)
    {
        super.getFromParcel(in);

        nbComments = in.readInt();
        // Booleans travel as one byte, 1 for true.
        commentsEnabled = (in.readByte() == 1);
        commentsUrl = in.readString();
        commentsPostUrl = in.readString();

        // The length comes first because readByteArray needs an array of exactly the written size
        // before it can fill it.
        int sizeArray = in.readInt();
        byte[] byteArray = new byte[sizeArray];
        in.readByteArray(byteArray);
        // Decoded with the platform default charset, the same one getBytes uses in writeToParcel.
        content = new String(byteArray);

        thumbnail = in.readString();
        largeThumbnail = in.readString();
        originalThumbnail = in.readString();
        summary = in.readString();
        subtitle = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        leadin = in.readString();
        isFeatured = in.readString();
        contentTemplate = in.readString();
        disqusUrl = in.readString();
        disqusIdentifier = in.readString();
        images = in.createTypedArrayList(GBItemPhoto.CREATOR);
        if(images == null){
        	images = new ArrayList<>();
        }
        isHeadline = (in.readByte() == 1);
        distance = in.readString();

        // The pair count was written first, so the loop knows how many key and list pairs follow.
        subsections = new HashMap<>();
        int nbSubsections = in.readInt();
        String key;
        List<String> values;
        for (int i=0; i<nbSubsections; i++)
        {
            key = in.readString();
            values = new ArrayList<>();
            in.readList(values, List.class.getClassLoader());
            subsections.put(key, values);
        }
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);

        dest.writeInt(nbComments);
        dest.writeByte((byte) (this.commentsEnabled ? 1 : 0));
        dest.writeString(commentsUrl);
        dest.writeString(commentsPostUrl);

        // A null content, which the JSON constructor allows when the field is absent, is written
        // as an empty array.
        byte[] byteArray = content != null ? content.getBytes() : new byte[0];
        // The length prefix lets getFromParcel size its byte array before reading.
        dest.writeInt(byteArray.length);
        dest.writeByteArray(byteArray);

        dest.writeString(thumbnail);
        dest.writeString(largeThumbnail);
        dest.writeString(originalThumbnail);
        dest.writeString(summary);
        dest.writeString(subtitle);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(leadin);
        dest.writeString(isFeatured);
        dest.writeString(contentTemplate);
        dest.writeString(disqusUrl);
        dest.writeString(disqusIdentifier);
        // A null list is written as a marker that createTypedArrayList reads back as null.
        dest.writeTypedList(images);
        dest.writeByte((byte) (this.isHeadline ? 1 : 0));
        dest.writeString(distance);
        dest.writeInt(subsections.size());
        for (Map.Entry<String, List<String>> entry : 
        	subsections.entrySet())
        {
        	dest.writeString(entry.getKey());
        	dest.writeList(entry.getValue());
        }
    }

    public GBArticle(JSONObject jsonObject)
    {
        super(jsonObject);
        // Missing numeric and boolean keys default to 0 and false.
        nbComments = jsonObject.optInt(ARTICLE_NBCOMMENTS);
        commentsEnabled = jsonObject.optBoolean(ARTICLE_COMMENTSENABLED);
        // The null fallback leaves these fields null when the key is absent, unlike subtitle and
        // leadin below, which default to an empty string.
        commentsUrl = jsonObject.optString(ARTICLE_COMMENTSURL, null);
        commentsPostUrl = jsonObject.optString(ARTICLE_COMMENTSPOSTURL, null);

        content = jsonObject.optString(ARTICLE_CONTENT, null);
        thumbnail = jsonObject.optString(ARTICLE_THUMBNAIL, null);
        largeThumbnail = retrieveStringValueFromJsonObject(jsonObject, ARTICLE_LARGETHUMBNAIL, null);
        originalThumbnail = retrieveStringValueFromJsonObject(jsonObject, ARTICLE_ORIGINALTHUMBNAIL, null);
        summary = jsonObject.optString(ARTICLE_SUMMARY, null);
        if(summary!=null){
            // Collapses every whitespace run, newlines included, into one space: "Big\n\n  news"
            // becomes "Big news".
            summary = summary.replaceAll("\\s+", " ");
        }
        subtitle = jsonObject.optString(ARTICLE_SUBTITLE,"");
        latitude = jsonObject.optString(ARTICLE_LATITUDE, null);
        longitude = jsonObject.optString(ARTICLE_LONGITUDE, null);
        leadin = jsonObject.optString(ARTICLE_LEADIN,"");
        isFeatured = jsonObject.optString(ARTICLE_ISFEATURED, null);
        contentTemplate = jsonObject.optString(ARTICLE_CONTENTTEMPLATE, null);
        // A literal "null" string, which optString returns for a JSON null value, is treated as no
        // template.
        if(contentTemplate!=null && contentTemplate.contentEquals("null")){
            contentTemplate = null;
        }
        // No fallback is given, so an absent key yields an empty string rather than null.
        disqusUrl = jsonObject.optString(ARTICLE_DISQUSURL);
        disqusIdentifier = jsonObject.optString(ARTICLE_DISQUSIDENTIFIER);
        images = new ArrayList<>();
        JSONArray jsonImages = jsonObject.optJSONArray("images");
		if(jsonImages!=null){

			// Entries that are not objects are skipped; a missing url or id is passed to the photo
			// as null.
			for(int i=0; i<jsonImages.length(); i++){
				JSONObject item = jsonImages.optJSONObject(i);
				if(item!=null){
					String url = item.optString("url", null);
					String id = item.optString("id", null);
					images.add(new GBItemPhoto(id,url));
				}
			}
		}

        // Only the value 1 counts as a headline; any other number or a missing key gives false.
        isHeadline = jsonObject.optInt("isHeadline",0)==1;
        distance = jsonObject.optString("distance",null);
        subsections = new HashMap<>();

        JSONObject subsectionsJson = jsonObject.optJSONObject(ARTICLE_SUBSECTIONS);
        // Keys without an array value still get an empty list, so a section id can be present with
        // no names.
        if(subsectionsJson!=null){
            Iterator<String> iterator = subsectionsJson.keys();
            while (iterator.hasNext()){
                String key = iterator.next();
                List<String> subSectionsList = new ArrayList<>();
                JSONArray subSections = subsectionsJson.optJSONArray(key);
                if(subSections!=null){
                    int size = subSections.length();
                    for(int j = 0; j<size; j++){
                        subSectionsList.add(subSections.optString(j));
                    }
                }
                subsections.put(key,subSectionsList);
            }
        }
    }
    
    /**
     * Leaves every field at its default, so images and subsections stay null until set.
     */
    public GBArticle(){
    	
    }

    public int getNbComments()
    {
        return nbComments;
    }

    public boolean isCommentsEnabled()
    {
        return commentsEnabled;
    }

    public String getCommentsUrl()
    {
        return commentsUrl;
    }

    public String getCommentsPostUrl()
    {
        return commentsPostUrl;
    }

    public String getContent()
    {
        return content;
    }

    public String getThumbnail()
    {
        return thumbnail;
    }

    public String getLargeThumbnail()
    {
        // Falls back to the plain thumbnail when no large one was given.
        if (largeThumbnail == null)
        {
            return thumbnail;
        }
        return largeThumbnail;
    }

    public String getOriginalThumbnail() {
        // Chains through getLargeThumbnail, so the order is original, then large, then plain
        // thumbnail.
        if (Utils.isStringValid(originalThumbnail)) {
            return originalThumbnail;
        } else {
            return getLargeThumbnail();
        }
    }

    public String getSummary()
    {
        return summary;
    }

    /**
     * A null summary gives a single space. A summary at least nbCharacters long keeps nbCharacters
     * - 1 characters plus "...": "Hello world" with 5 gives "Hell...". Shorter summaries come back
     * whole; in both cases tabs and line breaks become spaces.
     */
    public String getSummaryWithCesure(int nbCharacters)
    {
        String summaryResult;
        if (summary == null)
        {
            summaryResult = " ";
        }
        else if (summary.length() >= nbCharacters)
        {
            summaryResult = summary.substring(0, nbCharacters - 1) + "...";
            summaryResult = summaryResult.replaceAll("[\\t\\n\\r]+", " ");
        }
        else
        {
            summaryResult = summary.replaceAll("[\\t\\n\\r]+", " ");
        }
        return summaryResult;
    }

    public String getSubtitle()
    {
        return subtitle;
    }

    public String getLatitude(){
        return this.latitude;
    }

    public String getLongitude(){
        return this.longitude;
    }

    public String getLeadin(){
        return this.leadin;
    }
    
    public String getIsfeatured(){
        return this.isFeatured;
    }

    public String getContentTemplate()
    {
        return contentTemplate;
    }

    public List<GBItemPhoto> getImages(){
    	return images;
    }


    public boolean hasValidCoordinates()
    {
        // Both must be present and not both exactly "0": "0","0" is false, "0","5.3" is true, and
        // "0.0","0.0" is true because the comparison is textual.
        return (latitude != null && longitude != null && !(latitude.contentEquals("0") && longitude.contentEquals("0")));
    }
    
    public boolean isHeadLine(){
    	return isHeadline;
    }

    public String getDistance()
    {
        return distance;
    }
    
    /**
     * Returns an empty string when the id is unknown or its list is empty.
     */
    private String getFirstSubsectionForSectionId(String sectionId) {
    	List<String> subsectionsList = subsections.get(sectionId);
    	if (subsectionsList != null && !subsectionsList.isEmpty()) {
    		return subsectionsList.get(0);
    	}
    	return "";
    }

    @Override
    public String replaceTagsInString(String text)
    {
        try
        {
            // String.replace throws on a null replacement, so a null content or summary is
            // replaced with an empty string. The catch keeps whatever replacements were already made.
            text = text.replace("[CONTENT]",  getContent() != null ? getContent() : "");
            // Because [CONTENT] went in first, any tags inside the article content are also
            // replaced by this and the later steps.
            text = text.replace("[COMMENTS]", getCommentsTagValue());
            text = text.replace("[NBCOMMENTS]", String.valueOf(nbComments));
            text = text.replace("[SUBTITLE]", getSubtitle());
            text = text.replace("[LEADIN]", getLeadin());
            text = text.replace("[SUMMARY]", getSummary() != null ? getSummary() : "");
            if(hasValidCoordinates()){
                // With latitude 43.3 and longitude 5.4 the tag becomes a link to the map service
                // wrapping a 600x300 static roadmap image centred there at zoom 15 with a red
                // marker; the coordinate strings are inserted verbatim.
                text = text.replace("[MAP]", "<a href=\"https://maps.google.com/maps?ll=" + getLatitude() + "," + getLongitude() + "&q=" + getLatitude() + "," + getLongitude() + "\"><img src=\"https://maps.googleapis.com/maps/api/staticmap?center=" + getLatitude() + "," + getLongitude() + "&markers=color:red%7C" + getLatitude() + "," + getLongitude() + "&zoom=15&size=600x300&maptype=roadmap&sensor=false\"></img></a>");
            }else{
                text = text.replace("[MAP]", "");
            }

            // Only under this settings flag are CAT_ tokens resolved, empty tokens removed and
            // escaped line breaks converted.
            if (Settings.isLaProvenceGroup())
            {
            	text = processCatReplacement(text);
            	
				// Turn escaped "\n" sequences into real line breaks, after the token processing.
				text = text.replace("\\n", "\n");
            }
			
        }
        catch (Exception e)
        {
            GBLog.important(TAG, e.getMessage());
        }

        // Reached even after an exception, so the superclass still handles its own tags.
        return super.replaceTagsInString(text);
    }

    private String getCommentsTagValue()
    {
        // The singular form is used only for exactly one comment: 0 gives the plural text with [X]
        // set to 0, and 1 the singular with 1.
        String result = nbComments != 1 ? Languages.getXComments() : Languages.getXComment();
        return result.replace("[X]", String.valueOf(nbComments));
    }

    private String processCatReplacement(String text) {
    	if (subsections != null && !subsections.isEmpty()){
    		// Each section id becomes a CAT_ attribute: subsections {"12": ["Sport","Foot"]} gives
    		// CAT_12 = "Sport".
    		Map<String, String> attributesMap = new HashMap<>();
    		String key = null;
			
			for (Map.Entry<String, List<String>> entry : subsections.entrySet()) {
				key = entry.getKey();
				attributesMap.put("CAT_" + key, getFirstSubsectionForSectionId(key));
			}

    		text = TokenSystem.replaceGBAttributes(text, attributesMap);
    	}
    	// Applied whether or not any subsections exist.
    	text = TokenSystem.removeEmptyTokens(text);
    	
    	return text;
    }
    
    public String formatSubtitle(String siteuid){

        // Looks up the section-specific template for this site uid, falling back to the language's
        // default article subtitle when none is set, then fills its tags.
        String subtitle = Settings.getGbsettingsSectionsInfoscontenttype(siteuid, Settings.getGbsettingsArticleinfoscontenttype());
        if(subtitle == null) {
            subtitle = Languages.getArticleSubtitle();
        }

        return replaceTagsInString(subtitle);
    }
    
    @Override
    public GBItemType getItemType(){
    	return GBItemType.ARTICLE;
    	
    }

    public GBNativeAd getNativeAd() {
        return mNativeAd;
    }

    public String getCta(){
        return cta;
    }

    public String getDisqusUrl() {
        return disqusUrl;
    }

    public String getDisqusIdentifier() {
        return disqusIdentifier;
    }

    @Override
    public JSONObject createJsonObject() {
        // Starts from the superclass JSON and adds "type" = "article"; org.json's put removes the
        // key when given null, so null fields are left out.
        final JSONObject json = super.createJsonObject();
        try {
            json.put("type", "article");
            json.put(ARTICLE_NBCOMMENTS, nbComments);
            json.put(ARTICLE_COMMENTSENABLED, commentsEnabled);
            json.put(ARTICLE_COMMENTSURL, commentsUrl);
            json.put(ARTICLE_COMMENTSPOSTURL, commentsPostUrl);
            json.put(ARTICLE_CONTENT, content);
            json.put(ARTICLE_THUMBNAIL, thumbnail);
            json.put(ARTICLE_LARGETHUMBNAIL, largeThumbnail);
            json.put(ARTICLE_ORIGINALTHUMBNAIL, originalThumbnail);
            json.put(ARTICLE_SUMMARY, summary);
            json.put(ARTICLE_SUBTITLE, subtitle);
            json.put(ARTICLE_LATITUDE, latitude);
            json.put(ARTICLE_LONGITUDE, longitude);
            json.put(ARTICLE_LEADIN, leadin);
            json.put(ARTICLE_ISFEATURED, isFeatured);
            json.put(ARTICLE_CONTENTTEMPLATE, contentTemplate);
            json.put(ARTICLE_DISQUSURL, disqusUrl);
            json.put(ARTICLE_DISQUSIDENTIFIER, disqusIdentifier);
            json.put("isHeadline",isHeadline);
            json.put("distance",distance);
            // Each photo is written as an object with url and id, the same shape the JSON
            // constructor reads.
            if(images!=null){
				final JSONArray jsonImages = new JSONArray();
				final int size = images.size();
				GBItemPhoto image;
				JSONObject jsonImage;
				for(int i=0; i<size; i++){
					image = images.get(i);
					jsonImage = new JSONObject();
					jsonImage.put("url",image.getUrl());
					jsonImage.put("id", image.getId());
					jsonImages.put(jsonImage);
				}
                json.put("images", jsonImages);
            }
        } catch (final JSONException e) {
            // Only logged; the partly filled object is still returned.
            GBLog.important(TAG, "problem creating json");
        }
        return json;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written to the parcel.
        return 0;
    }
}
