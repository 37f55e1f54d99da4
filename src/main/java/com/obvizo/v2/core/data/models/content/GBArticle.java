/*
 * Builds an article from a JSON object and copies it to and from an Android Parcel. The JSON
 * constructor and getFromParcel fill the same fields, and writeToParcel must write them in exactly
 * the order getFromParcel reads them, after the superclass part, so the two methods change
 * together. replaceTagsInString fills bracketed tags such as [CONTENT], [MAP] and [CATEGORY] in a
 * template with the article's values, then passes the text to the superclass. The format methods
 * choose a template and send it through that same method.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.TokenSystem;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBArticle extends GBItem {

	/**
	 * Used as the log tag when tag replacement throws.
	 */
	private static final String TAG = GBArticle.class.getSimpleName();
					
	// ///////////////////// PRIVATE VARS ////////////////////////// //	
	private int nbComments;
	private boolean commentsEnabled;
	private String commentsUrl;
	private String commentsPostUrl;
	private String content;
	private String summary;
	private String subtitle;
	private String latitude;
	private String longitude;
	private String leadin;
	private String isFeatured;
	private String contentTemplate;
	private List<GBItemPhoto> images;
	private String disqusUrl;
	private String disqusIdentifier;
	/**
	 * True only when the JSON "isHeadline" value is the integer 1.
	 */
	private boolean isHeadline;
	private String distance;
	/**
	 * Maps each section id to its subsection strings, kept in array order; the first entry of each
	 * list feeds the CAT_ tokens.
	 */
	private Map<String, List<String>> subsections;
	/**
	 * Stays null when the JSON has no "rubrique" object, and becomes "" when that object has no
	 * "label".
	 */
	private String rubriqueLabel;
	
// ///////////////////// CONSTRUCTOR ////////////////////////// //
	/**
	 * Builds an article from a JSON object
	 * 
	 * @param articleJson : the JSON object
	 */
	public GBArticle(JSONObject articleJson) {
		super(articleJson);
		// optInt gives 0 when the key is missing, so the comment count never needs a null check.
		nbComments = articleJson.optInt("nbcomments");
		commentsEnabled = articleJson.optBoolean("commentsEnabled");
		// The null fallback keeps absent keys as null instead of optString's default empty string.
		commentsUrl = articleJson.optString("commentsUrl", null);
		commentsPostUrl = articleJson.optString("commentsPostUrl", null);

		content = articleJson.optString("content", null);
		smallThumbnail = articleJson.optString("smallThumbnail", null);
		thumbnail = articleJson.optString("thumbnail", null);
		// These two thumbnails are read through a helper that this class calls without defining,
		// rather than through optString.
		largeThumbnail = retrieveStringValueFromJsonObject(articleJson, "largeThumbnail", null);
		xLargeThumbnail = articleJson.optString("xLargeThumbnail", null);
		xxLargeThumbnail = articleJson.optString("xxLargeThumbnail", null);
		originalThumbnail = retrieveStringValueFromJsonObject(articleJson, "originalThumbnail", null);
		summary = articleJson.optString("summary", null);
		// Collapses each run of whitespace to one space, so "a\n\t b" becomes "a b".
		if(summary != null)  summary = summary.replaceAll("\\s+"," "); //replace Whitespace characters by space
		// Subtitle and leadin fall back to "" rather than null.
		subtitle = articleJson.optString("subtitle", "");
		latitude = articleJson.optString("latitude",null);
		longitude = articleJson.optString("longitude",null);
		leadin = articleJson.optString("leadin", ""); 
		isFeatured = articleJson.optString("isFeatured",null);
		contentTemplate = articleJson.optString("contentTemplate", null);
		// A literal "null" text is treated the same as a missing template.
		if(contentTemplate != null && contentTemplate.contentEquals("null")) contentTemplate = null;
		// No fallback is given, so a missing key gives an empty string, not null.
		disqusUrl = articleJson.optString("disqusUrl");
		disqusIdentifier = articleJson.optString("disqusIdentifier");

		images = new ArrayList<GBItemPhoto>();
		JSONArray imagesJson = articleJson.optJSONArray("images");
		if (imagesJson != null) {
			for (int i = 0; i < imagesJson.length(); i++) {
				// Entries that are not objects are skipped. An image without "otherImagesUrl"
				// keeps a null large URL.
				JSONObject imageJson = imagesJson.optJSONObject(i);
				if (imageJson != null) {
					String thumb = imageJson.optString("url", null);
					String id = imageJson.optString("id", null);
					String large = null;
					JSONObject otherImages = imageJson.optJSONObject("otherImagesUrl");
					if(otherImages != null)
						large = otherImages.optString("large", null);
					
					images.add(new GBItemPhoto(id,thumb,large));
				}
			}
		}
		
		int featured = articleJson.optInt("isHeadline", 0);
		isHeadline = (featured == 1);
		
		distance = articleJson.optString("distance", null);

		subsections = new HashMap<String, List<String>>();
		JSONObject subsectionsJson = articleJson.optJSONObject("subsections");
		if (subsectionsJson != null) {
			Iterator<String> sectionIds = subsectionsJson.keys();
			while (sectionIds.hasNext()) {
				String sectionId = sectionIds.next();
				List<String> subsectionList = new ArrayList<String>();

				// A section whose value is not an array still gets an entry, with an empty list.
				JSONArray sectionJson = subsectionsJson.optJSONArray(sectionId);
				if (sectionJson != null) {
					int length = sectionJson.length();
					for (int i = 0; i < length; i++) {
						// optString(i) turns non-string values into their text form.
						String subsection = sectionJson.optString(i);
						subsectionList.add(subsection);
					}
				}
				subsections.put(sectionId, subsectionList);
			}
		}
		
		JSONObject rubiriqueJson = articleJson.optJSONObject("rubrique");
		if(rubiriqueJson != null)
			rubriqueLabel = rubiriqueJson.optString("label");
	} 
	
	// ///////////////////// GBITEM METHODS ////////////////////// //
	
		@Override
		public void getFromParcel(Parcel in) {
			super.getFromParcel(in);
			nbComments = in.readInt();
			commentsEnabled = in.readByte() == 1;
			commentsUrl = in.readString();
			commentsPostUrl = in.readString();
			// Content is read as a length followed by exactly that many bytes, which matches how
			// writeToParcel stores it. It is decoded with the platform default charset, the same
			// charset getBytes uses when writing.
			final int contentLenght = in.readInt();
			byte[] tmpContent = new byte[contentLenght];
			in.readByteArray(tmpContent);
			content = new String(tmpContent);
			smallThumbnail = in.readString();
			thumbnail = in.readString();
			largeThumbnail = in.readString();
			xLargeThumbnail = in.readString();
			xxLargeThumbnail = in.readString();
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
			// A list written as null comes back as null here, so it is replaced with an empty
			// list.
			images = in.createTypedArrayList(GBItemPhoto.CREATOR);
			if (images == null) {
				images = new ArrayList<GBItemPhoto>();
			}
			isHeadline = in.readByte() == 1;
			distance = in.readString();
			subsections = new HashMap<String, List<String>>();
			// Subsections arrive as a count followed by that many key and list pairs.
			int subsectionSize = in.readInt();
			for(int i = 0; i < subsectionSize; i++){
				String sectionId = in.readString();
				List<String> subSectionTitles = new ArrayList<String>();
				in.readList(subSectionTitles, List.class.getClassLoader());
				subsections.put(sectionId, subSectionTitles);
			}
			rubriqueLabel = in.readString();
		}
		
		/**
		 * Used only by CREATOR; the fields below the superclass are restored by getFromParcel.
		 */
		private GBArticle(Parcel in) {
			super(in);
		}

		public static final Parcelable.Creator<GBArticle> CREATOR = new Parcelable.Creator<GBArticle>() {
			@Override
			public GBArticle createFromParcel(Parcel in) {
				return new GBArticle(in);
			}

			@Override
			public GBArticle[] newArray(int size) {
				return new GBArticle[size];
			}
		};
		
		@Override
		public void writeToParcel(Parcel out, int flags) {
			// The write order must match getFromParcel field for field, or every later read picks
			// up the wrong value.
			super.writeToParcel(out, flags);
			out.writeInt(nbComments);
			out.writeByte((byte)(commentsEnabled?1:0));
			out.writeString(commentsUrl);
			out.writeString(commentsPostUrl);
			// Content is written as a length then the raw bytes; a null content, left by articles
			// built from JSON without a "content" key, is written as an empty array.
			byte[] contentArray = content != null ? content.getBytes() : new byte[0];
			out.writeInt(contentArray.length);
			out.writeByteArray(contentArray);
			out.writeString(smallThumbnail);
			out.writeString(thumbnail);
			out.writeString(largeThumbnail);
			out.writeString(xLargeThumbnail);
			out.writeString(xxLargeThumbnail);
			out.writeString(originalThumbnail);
			out.writeString(summary);
			out.writeString(subtitle);
			out.writeString(latitude);
			out.writeString(longitude);
			out.writeString(leadin);
			out.writeString(isFeatured);
			out.writeString(contentTemplate);
			out.writeString(disqusUrl);
			out.writeString(disqusIdentifier);
			out.writeTypedList(images);
			out.writeByte((byte)(isHeadline ? 1 : 0));
			out.writeString(distance);
			// The size is written first so the reader knows how many key and list pairs follow.
			out.writeInt(subsections.size());
			for (Map.Entry<String, List<String>>  entry : subsections.entrySet()) {
				out.writeString(entry.getKey());
				out.writeList(entry.getValue());
			}
			out.writeString(rubriqueLabel);
		}

	/**
	 * All fields keep their Java defaults, so the lists, map and strings start out null.
	 */
	public GBArticle() {
		
	}

	public int getNbComments() {
		return nbComments;
	}

	public boolean isCommentsEnabled() {
		return commentsEnabled;
	}

	public String getCommentsUrl() {
		return commentsUrl;
	}

	public String getCommentsPostUrl() {
		return commentsPostUrl;
	}

	public String getContent() {
		return content;
	}
	
	public String getSummary() {
		return summary;
	}
	
	/**
	 * Returns a single space when there is no summary. Example: summary "Hello world" with
	 * nbCharPerLign 5 gives "Hell..." (four characters plus "..."). A shorter summary comes back
	 * whole, with tabs and line breaks turned into spaces. nbCharPerLign must be at least 1.
	 */
	public String getSummaryWithCesure(int nbCharPerLign){
		if(summary == null) 
			return " ";
		if(summary.length() >= nbCharPerLign)
			return summary.substring(0,nbCharPerLign-1).concat("...").replaceAll("[\\t\\n\\r]+"," ");
		return summary.replaceAll("[\\t\\n\\r]+"," ");
	}
	
	public String getSubtitle() {
		return subtitle;
	}
	
	public String getLatitude(){
		return latitude;
	}
	
	public String getLongitude(){
		return longitude;
	}
	public String getLeadin(){
		return leadin;
	}
	
	public String getIsfeatured(){
		return isFeatured;
	}
	
	public String getContentTemplate(){
		return contentTemplate;
	}
	
	public List<GBItemPhoto> getImages(){
		return images;
	}

	/**
	 * Both values must be present and must not both be the text "0". The check compares text, so
	 * "0","2.35" and "0.0","0.0" both count as valid, while "0","0" does not.
	 */
	public boolean hasValidCoordinates() {
		if (latitude != null && longitude != null
				&& (!latitude.contentEquals("0") || !longitude.contentEquals("0")))
			return true;
		return false;
	}
	
	/**
	 * Searches for the first subsection in a given category
	 * @param sectionId
	 * @return category subsection, empty String if not found
	 */
	private String getFirstSubsectionForSectionId(String sectionId){
		// Returns "" when the section is unknown or its list is empty.
		String firstSubsection = "";
		List<String> subsectionList;
		subsectionList = subsections.get(sectionId);
		if(subsectionList != null && !subsectionList.isEmpty())
			firstSubsection = subsectionList.get(0);
		return firstSubsection;
	}

	@Override
	public String replaceTagsInString(String txt) {
		// A null subtitle or summary is replaced by an empty string; any other exception is logged
		// and the text keeps whatever tags were already replaced before being passed on to the
		// superclass.
		try {
			txt = txt.replace("[CONTENT]",Utils.formatNewLinesInContent(getContent()));
			txt = txt.replace("[COMMENTS]", getCommentsTagValue());
			txt = txt.replace("[NBCOMMENTS]", String.valueOf(nbComments));
			txt = txt.replace("[SUBTITLE]", getSubtitle() != null ? getSubtitle() : "");
			// [SUMMARYONLY] is filled with the leadin, not with the summary.
			txt = txt.replace("[LEADIN]", getLeadin());
			txt = txt.replace("[SUMMARYONLY]", getLeadin());
			txt = txt.replace("[SUMMARY]", getSummary() != null ? getSummary() : "");
			
			// The same coordinates go into both the maps link and the static map image. [MAP] is
			// removed when the coordinates fail the check.
			if (this.hasValidCoordinates()) {
				txt = txt.replace(
						"[MAP]",
						"<a href=\"https://maps.google.com/maps?ll="
								+ this.getLatitude() + "," + this.getLongitude()
								+ "&q=" + this.getLatitude() + ","
								+ this.getLongitude()
								+ "\"><img src=\""
								+ "https://maps.googleapis.com/maps/api/staticmap?center="
								+ this.getLatitude() + "," + this.getLongitude()
								+ "&markers=color:red%7C" + this.getLatitude()
								+ "," + this.getLongitude()
								+ "&zoom=15&size=600x300&maptype=roadmap&sensor=false"
								+ "\"></img></a>");
			} else {
				txt = txt.replace("[MAP]", "");
			}
			// Only for this settings group: CAT_ tokens are resolved, and literal backslash-n
			// pairs in the template become real line breaks.
			if(Settings.isLaProvenceGroup()){
				txt = processCatReplacement(txt);
				txt = txt.replace("\\n", "\n");
			}			
			// When the label is missing or not a valid string, [CATEGORY] is left in the text for
			// the superclass.
			if(Utils.isStringValid(rubriqueLabel))
				txt = txt.replace("[CATEGORY]", rubriqueLabel);
		} catch (Exception e) {
			// Any failure stops the remaining steps, but the partly replaced text still goes to
			// the superclass.
			GBLog.important(TAG, e.getMessage());
		}
		return super.replaceTagsInString(txt);
	}

	private String getCommentsTagValue() {
		// If there is only one comment, use the singular version
		String repl = (nbComments != 1) ? Languages.getXComments()
				: Languages.getXComment();
		repl = repl.replace("[X]", String.valueOf(nbComments));
		return repl;
	}
	
	/**
	 * Replaces the CAT_ tokens with the first subsection of each section
	 * and removes the tokens left empty
	 * @param txt
	 * @return the text with the category tokens replaced
	 */
	private String processCatReplacement(String txt){
		// Each section id becomes a token named "CAT_" plus that id, holding the first subsection
		// of the section. For example, a section "12" with ["Sport","Foot"] gives CAT_12 set to
		// "Sport".
		if(subsections != null && !subsections.isEmpty()){
			Map<String, String> tokens = new HashMap<String, String>();
			for (Map.Entry<String,List<String>> entry : subsections.entrySet()) {
				tokens.put("CAT_"+entry.getKey(), getFirstSubsectionForSectionId(entry.getKey()));
		    }			
			txt = TokenSystem.replaceGBAttributes(txt, tokens);
		}
		// Empty tokens are removed even when there are no subsections to substitute.
		txt = TokenSystem.removeEmptyTokens(txt);
		return txt;
	}
	
	public String formatSubtitle(String infosContentType){
		// Looks up the line format for the given content type, falling back to the article's
		// default setting. When neither is set, the language's article subtitle is used instead.
		String formatLine = Settings.getGbsettingsSectionsInfoscontenttype(infosContentType,Settings.getGbsettingsArticleinfoscontenttype());
		String s = null;
		if(formatLine == null)
			s = Languages.getArticleSubtitle();
		else
			s = formatLine;
		
		return replaceTagsInString(s);
	}

	public String formatSubtitleWithInfosContentType(String infosContentType){
		String s = null;
		// Here the argument itself is the template, not a key to look up.
		if(infosContentType == null)
			s = Languages.getArticleSubtitle();
		else
			s = infosContentType;
		return replaceTagsInString(s);
	}
	
	public String formatTextWithTextContentType(String textContentType){
		String s = "";
		// An invalid or empty template gives "" without running any tag replacement.
		if(Utils.isStringValid(textContentType))
			s = replaceTagsInString(textContentType);
		return s;
	}

	@Override
	public GBItemType getItemType() {
		return GBItemType.ARTICLE;
	}

	public String getDisqusUrl() {
		return disqusUrl;
	}

	public String getDisqusIdentifier() {
		return disqusIdentifier;
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
