/*
 * Models a sound item built from server JSON and passed between screens as a Parcel. The JSON
 * constructor reads comments settings, text, URLs, thumbnails and a list of images, then fills the
 * two purchase URLs through replaceTagsInString. That step substitutes the sound's content and
 * summary into the text. writeToParcel and getFromParcel keep a strict shared field order after
 * the superclass's part, and createJsonObject writes the same keys back. The thumbnail getters
 * fall back from original to large to the plain thumbnail.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GBSound extends GBItem{
	private static final long serialVersionUID = 63160726530977009L;

	public static final String SOUND_COMMENTSENABLED = "commentsEnabled";
	public static final String SOUND_COMMENTSURL = "commentsUrl";
	public static final String SOUND_COMMENTSPOSTURL = "commentsPostUrl";
	public static final String SOUND_CONTENT = "content";
	public static final String SOUND_DOWNLOADURL = "downloadUrl";
	public static final String SOUND_LENGTH = "length";
	public static final String SOUND_NBFAVORITINGS = "nbFavoritings";
	public static final String SOUND_NBCOMMENTS = "nbcomments";
	public static final String SOUND_PURCHASEURL = "purchaseUrl";
	public static final String SOUND_PURCHASEURLANDROID = "purchaseUrlAndroid";
	public static final String SOUND_STREAMURL = "streamUrl";
	public static final String SOUND_SUMMARY = "summary";
	public static final String SOUND_THUMBNAIL = "thumbnail";
	public static final String SOUND_SMALLTHUMBNAIL = "smallThumbnail";
	public static final String SOUND_LARGETHUMBNAIL = "largeThumbnail";
	public static final String SOUND_ORIGINALTHUMBNAIL = "originalThumbnail";
	public static final String SOUND_DISQUSURL = "disqusUrl";
	public static final String SOUND_DISQUSIDENTIFIER = "disqusIdentifier";
	public static final String SOUND_IMAGES = "images";
	
	private boolean commentsEnabled;
	private String commentsUrl;
	private String commentsPostUrl;
	private String content;
	private String downloadUrl;
	private int length;
	private int nbFavoritings;
	private int nbcomments;
	private String purchaseUrl;
	private String purchaseUrlAndroid;
	private String streamUrl;
	private String summary;
	private String disqusUrl;
	private String disqusIdentifier;
	
	private String thumbnail;
	private String smallThumbnail;
	private String largeThumbnail;
	private String originalThumbnail;
	
	/**
	 * Unlike GBPhoto, these are a plain list in server order with no fixed slots, so missing
	 * entries are simply left out.
	 */
	private List<GBItemPhoto> images;
	
	/**
	 * Content and summary default to "" so that tag replacement and getBytes in writeToParcel have
	 * non-null text. Most URLs default to null.
	 */
	public GBSound(JSONObject data) {
		super(data);
		this.commentsEnabled = data.optBoolean(SOUND_COMMENTSENABLED);
		this.commentsUrl = data.optString(SOUND_COMMENTSURL, null);
		this.commentsPostUrl = data.optString(SOUND_COMMENTSPOSTURL, null);
		this.content = data.optString(SOUND_CONTENT, "");
		this.downloadUrl = data.optString(SOUND_DOWNLOADURL, null);
		this.length = data.optInt(SOUND_LENGTH);
		this.nbFavoritings = data.optInt(SOUND_NBFAVORITINGS);
		this.nbcomments = data.optInt(SOUND_NBCOMMENTS);
		this.streamUrl = data.optString(SOUND_STREAMURL, null);
		this.summary = data.optString(SOUND_SUMMARY, "");
		this.thumbnail = data.optString(SOUND_THUMBNAIL, null);
		this.smallThumbnail = data.optString(SOUND_SMALLTHUMBNAIL, null);
		this.largeThumbnail = data.optString(SOUND_LARGETHUMBNAIL, null);
		this.originalThumbnail = data.optString(SOUND_ORIGINALTHUMBNAIL, null);
		
		// No fallback is given here, so an absent key yields "" rather than null, unlike the other
		// URL fields.
		this.disqusUrl = data.optString(SOUND_DISQUSURL);
		this.disqusIdentifier = data.optString(SOUND_DISQUSIDENTIFIER);
		
		this.images = new ArrayList<GBItemPhoto>();
		// Each object entry becomes a GBItemPhoto from its id and url. Non-object entries are
		// skipped, and a missing array leaves the list empty.
		JSONArray imagesJSON = data.optJSONArray(SOUND_IMAGES);
		if (imagesJSON != null){
			for (int i = 0; i < imagesJSON.length(); i++) {
				JSONObject imageJSON = imagesJSON.optJSONObject(i);
				if(imageJSON != null) {
					String url = imageJSON.optString("url", null);
					String id = imageJSON.optString("id", null);
					this.images.add(new GBItemPhoto(id, url));
				}
				
			}
		}
		
		// These run last because replaceTagsInString reads content and summary, which must already
		// be set. An absent or rejected URL is stored as "" rather than null.
		this.purchaseUrl = replaceTagsInString(data.optString(SOUND_PURCHASEURL, null));
		this.purchaseUrlAndroid = replaceTagsInString(data.optString(SOUND_PURCHASEURLANDROID, null));
	}
	
	
	/**
	 * Only passes the parcel to the superclass. The sound's own fields are restored in
	 * getFromParcel in the order writeToParcel uses.
	 */
	protected GBSound(Parcel parcel) {
		super(parcel);
	}
	
	
	/**
	 * Reads the superclass fields first, then each sound field in exactly the order writeToParcel
	 * writes them.
	 */
	@Override
	public void getFromParcel(Parcel parcel) {
		super.getFromParcel(parcel);
		
		this.commentsEnabled = parcel.readByte() == 0x01;
		this.commentsUrl =parcel.readString();
		this.commentsPostUrl = parcel.readString();
		// Content was written as its byte count plus raw bytes. This sizes the buffer and decodes
		// with the default charset, matching getBytes on the write side.
		int byteLeng = parcel.readInt();
		byte [] bytes = new byte[byteLeng];
		
		parcel.readByteArray(bytes);
		this.content = new String(bytes);
		this.downloadUrl = parcel.readString();
		this.length = parcel.readInt();
		this.nbFavoritings = parcel.readInt();
		this.nbcomments = parcel.readInt();
		this.purchaseUrl = parcel.readString();
		this.purchaseUrlAndroid = parcel.readString();
		this.streamUrl = parcel.readString();
		this.summary = parcel.readString();
		this.thumbnail = parcel.readString();
		this.smallThumbnail = parcel.readString();
		this.largeThumbnail = parcel.readString();
		this.originalThumbnail = parcel.readString();
		this.disqusUrl = parcel.readString();
		this.disqusIdentifier = parcel.readString();
		
		
		
		// An empty list is substituted when the parcel gives back null, so getImages and
		// createJsonObject can iterate it.
		this.images = parcel.createTypedArrayList(GBItemPhoto.CREATOR);

		if(this.images  == null) {
			this.images = new ArrayList<GBItemPhoto>();
		}
		
	}

	@Override
	public int describeContents() {
		return 0;
	}


	/**
	 * The write order starts with commentsEnabled as one byte (1 or 0), then the strings and ints.
	 * It must stay in step with getFromParcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		
		dest.writeByte((byte) (this.commentsEnabled ? 0x01 : 0x00));
		dest.writeString(this.commentsUrl);
		dest.writeString(this.commentsPostUrl);
		// content must be non-null here. Both constructors leave it at least "".
		byte[] bytes = this.content.getBytes();
		dest.writeInt(bytes.length);
		dest.writeByteArray(bytes);
		dest.writeString(this.downloadUrl);
		dest.writeInt(this.length);
		dest.writeInt(this.nbFavoritings);
		dest.writeInt(this.nbcomments);
		dest.writeString(this.purchaseUrl);
		dest.writeString(this.purchaseUrlAndroid);
		dest.writeString(this.streamUrl);
		dest.writeString(this.summary);
		dest.writeString(this.thumbnail);
		dest.writeString(this.smallThumbnail);
		dest.writeString(this.largeThumbnail);
		dest.writeString(this.originalThumbnail);
		dest.writeString(this.disqusUrl);
		dest.writeString(this.disqusIdentifier);
		dest.writeTypedList(this.images);
		
	}
	
	/**
	 * Rebuilds a GBSound from a parcel through the protected constructor.
	 */
	public static final Parcelable.Creator<GBSound> CREATOR = new Parcelable.Creator<GBSound>() {
		
		@Override
		public GBSound[] newArray(int size) {
			return new GBSound[size];
		}
		
		@Override
		public GBSound createFromParcel(Parcel source) {
			return new GBSound(source);
		}
	};
	
	
	/**
	 * Takes the per-section label template from Settings and uses the default sound subtitle when
	 * none is set. It then fills in the tags from this sound.
	 */
	public String formatSubtitle(String parentScreenId) {
		String sublabel = Settings.getGbsettingsSectionsInfoscontenttype(parentScreenId,
				Settings.getGbsettingsSoundinfoscontenttype());
		return replaceTagsInString(sublabel==null?Languages.getSoundSubtitle():sublabel);
		
	}
	
	/**
	 * Replaces [CONTENT] and [SUMMARY] first, then lets the superclass handle any tags it knows.
	 * For example, "[CONTENT] - [SUMMARY]" with content "Live" and summary "Intro" becomes "Live -
	 * Intro" before the superclass pass.
	 */
	@Override
	public String replaceTagsInString(String string) {
		if(Utils.isStringValid(string)){
			string = string.replace("[CONTENT]", this.getContent());
			string = string.replace("[SUMMARY]", this.getSummary());
			return super.replaceTagsInString(string);
		}
		// A string that fails the validity check, null included, becomes "" instead of being
		// returned unchanged.
		return "";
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
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public int getLength() {
		return length;
	}
	
	public int getNbFavoritings() {
		return nbFavoritings;
	}
	public int getNbcomments() {
		return nbcomments;
	}
	/**
	 * Prefers the Android-specific purchase URL and falls back to the generic one only when the
	 * Android URL fails the validity check.
	 */
	public String getPurchaseUrl() {
		return Utils.isStringValid(this.purchaseUrlAndroid) ? this.purchaseUrlAndroid : this.purchaseUrl;
	}
	public String getStreamUrl() {
		return streamUrl;
	}
	public String getSummary() {
		return summary;
	}
	
	public String getThumbnail() {
		return thumbnail;
	}
	
	/**
	 * Falls back only on null. An empty string from the server is returned as it is.
	 */
	public String getLargeThumbnail() {
		if(largeThumbnail == null){
			return getThumbnail();
		}
		return largeThumbnail;
	}
	
	public String getSmallThumbnail() {
		return smallThumbnail;
	}
	
	/**
	 * Chains through getLargeThumbnail. With only "thumbnail" set, all three getters return that
	 * same URL.
	 */
	public String getOriginalThumbnail() {
		if(originalThumbnail == null){
			return getLargeThumbnail();
		}
		return originalThumbnail;
	}
	
	public String getDisqusUrl() {
		return disqusUrl;
	}
	
	public String getDisqusIdentifier() {
		return disqusIdentifier;
	}
	
	public List<GBItemPhoto> getImages() {
		return images;
	}
	
	@Override
	public GBItemType getItemType() {
		return GBItemType.SOUND;
	}

	
	/**
	 * Adds sound fields to the superclass's JSON. A JSONException is logged and the partly filled
	 * object is still returned.
	 */
	@Override
	public JSONObject createJsonObject() {
		JSONObject jsonObject = super.createJsonObject();
		
		try {
			jsonObject.put("type", "sound");
			jsonObject.put(SOUND_NBCOMMENTS, this.nbcomments);
			jsonObject.put(SOUND_COMMENTSENABLED, this.commentsEnabled);
			jsonObject.put(SOUND_COMMENTSURL, this.commentsUrl);
			jsonObject.put(SOUND_COMMENTSPOSTURL, this.commentsPostUrl);
			jsonObject.put(SOUND_LENGTH,this.length);
			jsonObject.put(SOUND_DOWNLOADURL, this.downloadUrl);
			jsonObject.put(SOUND_CONTENT, this.content);
			jsonObject.put(SOUND_SMALLTHUMBNAIL,this.smallThumbnail);
			jsonObject.put(SOUND_THUMBNAIL, this.thumbnail);
			jsonObject.put(SOUND_LARGETHUMBNAIL, this.largeThumbnail);
			jsonObject.put(SOUND_ORIGINALTHUMBNAIL, this.originalThumbnail);
			jsonObject.put(SOUND_SUMMARY, this.summary);
			jsonObject.put(SOUND_DISQUSURL, this.disqusUrl);
			jsonObject.put(SOUND_DISQUSIDENTIFIER, this.disqusIdentifier);
			// The purchase URLs written here already have their tags replaced, and absent ones are
			// "" rather than null.
			jsonObject.put(SOUND_PURCHASEURL, this.purchaseUrl);
			jsonObject.put(SOUND_PURCHASEURLANDROID, this.purchaseUrlAndroid);
			jsonObject.put(SOUND_STREAMURL, this.streamUrl);
			
			if(this.images != null) {
				JSONArray arrayImages = new JSONArray();
				JSONObject jsonImage;
				for (GBItemPhoto image : this.images) {
					jsonImage = new JSONObject();
					jsonImage.put("url", image.getUrl());
					jsonImage.put("id", image.getId());
					arrayImages.put(jsonImage);
				
				}
				
				jsonObject.put(SOUND_IMAGES, arrayImages);
			}
			
		} catch (JSONException e) {
			// Failures are only logged, so callers cannot tell a complete object from a partial
			// one.
			GBLog.important("GBSOUND OLD", "problem creating json");
		}
	
	return jsonObject;
}
	
	
	
	}
