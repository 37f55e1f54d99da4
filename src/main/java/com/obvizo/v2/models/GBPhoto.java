/*
 * Models a photo item built from a server JSON object and moved between screens as a Parcel. The
 * JSON constructor stores up to seven image sizes in a list whose positions follow
 * PHOTO_IMAGES_TYPES, so the PhotoSizes ordinals index into it. The density-based getters pick one
 * of those slots from the current screen's densityDpi. writeToParcel and getFromParcel must read
 * and write the same fields in the same order, after the superclass's part. createJsonObject
 * writes the fields back out under the same keys the constructor reads.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GBPhoto extends GBItem {
	
	private static final long serialVersionUID = -1553277870691323529L;
	
	private static final String TAG = GBPhoto.class.getSimpleName();

	public static final String PHOTO_CONTENT = "content";
	public static final String PHOTO_NBLIKES = "likes";
	public static final String PHOTO_COMMENTSENABLED = "commentsEnabled";
	public static final String PHOTO_COMMENTSURL = "commentsUrl"; 
	public static final String PHOTO_COMMENTSPOSTURL = "commentsPostUrl";
	public static final String PHOTO_LONGITUDE = "longitude";
	public static final String PHOTO_LATITUDE = "latitude";
	public static final String PHOTO_NBCOMMENTS = "nbcomments";
	public static final String PHOTO_TAGS = "tags";
	public static final String PHOTO_URLPHOTO = "urlPhoto";
	
	public static final String PHOTO_IMAGES = "images";
	public static final String PHOTO_LARGE = "large";
	public static final String PHOTO_LARGESQUARE = "largesquare";
	public static final String PHOTO_MEDIUM = "medium";
	public static final String PHOTO_SMALL = "small";
	public static final String PHOTO_SQUARE = "square";
	public static final String PHOTO_VERYLARGE = "veryLarge";
	public static final String PHOTO_ORIGINAL = "original";
	
	/**
	 * The order here is the order of the images list and must match PhotoSizes. Index 3 is "small"
	 * in both, and createJsonObject relies on this to turn list positions back into keys.
	 */
	public static final String[] PHOTO_IMAGES_TYPES = {PHOTO_LARGE, PHOTO_LARGESQUARE,PHOTO_MEDIUM, PHOTO_SMALL,PHOTO_SQUARE, PHOTO_VERYLARGE, PHOTO_ORIGINAL};
	
	private String content;
	private List<GBPhotoImage> images;
	private int nbLikes;
	private boolean commentsEnabled;
	private String commentsUrl;
	private String commentsPostUrl;
	private String longitude;
	private String latitude;
	private int nbComments;
	private List<String> tags;
	private String urlPhoto;
	
	
	
	/**
	 * Used only through ordinal() as an index into images, so reordering these constants without
	 * reordering PHOTO_IMAGES_TYPES would make every size getter return the wrong image.
	 */
	public enum PhotoSizes { LARGE, LARGESQUARE, MEDIUM, SMALL, SQUARE, VERYLARGE, ORIGINAL}


	/**
	 * Missing numeric and boolean keys become 0 and false. Missing URLs and coordinates stay null,
	 * while content is never null.
	 */
	public GBPhoto(JSONObject data) {
		super(data);
		this.content = data.optString(PHOTO_CONTENT,"");
		// Guards against the literal text "null", so content becomes "" rather than the word null.
		// writeToParcel calls getBytes on it, so it must not be null.
		this.content = this.content != null && !"null".equals(this.content) ? this.content : "";
		this.nbLikes = data.optInt(PHOTO_NBLIKES);
		this.nbComments = data.optInt(PHOTO_NBCOMMENTS);
		this.commentsEnabled = data.optBoolean(PHOTO_COMMENTSENABLED);
		this.commentsUrl = data.optString(PHOTO_COMMENTSURL,null);
		this.commentsPostUrl = data.optString(PHOTO_COMMENTSPOSTURL,null);
		this.longitude = data.optString(PHOTO_LONGITUDE, null);
		this.latitude = data.optString(PHOTO_LATITUDE,null);
		this.urlPhoto = data.optString(PHOTO_URLPHOTO, null);
		
		// tags stays null when the key is absent, and a non-string entry may be stored as a null
		// element.
		JSONArray tags = data.optJSONArray(PHOTO_TAGS);
		if(tags != null){
			this.tags = new ArrayList<String>(tags.length());
			for (int i=0;i<tags.length();i++){
				this.tags.add(tags.optString(i, null));
			}
		}
		
		// The list is created even without an images object. It then stays empty, and the size
		// getters, which index it directly, need the seven slots filled below.
		this.images = new ArrayList<GBPhotoImage>();
		JSONObject imagesJSON = data.optJSONObject(PHOTO_IMAGES);
		if(imagesJSON != null){
			for(String imageType :  PHOTO_IMAGES_TYPES){
				addPhotoImage(imagesJSON,imageType);
			}
		}
	}

	/**
	 * Only hands the parcel to the superclass. The fields below are filled in getFromParcel, whose
	 * read order must mirror writeToParcel.
	 */
	protected GBPhoto(Parcel parcel) {
		super(parcel);
	}

	/**
	 * Always appends exactly one entry, either an image or null. This keeps each size at its fixed
	 * position even when the server omits it. Width and height are kept as strings, as read.
	 */
	private void addPhotoImage(JSONObject data , String type){
		JSONObject jsonImage = data.optJSONObject(type);
		if(jsonImage != null) {
			String imageURL = jsonImage.optString("url", null); 
			String imageHeight = jsonImage.optString("height", null); 
			String imageWidth = jsonImage.optString("width",null);
			
			this.images.add(new GBPhotoImage(imageURL, imageHeight, imageWidth));
		}else {
			this.images.add(null);
		}
	}
	
	public String getContent() {
		return content;
	}
	
	public List<GBPhotoImage> getImages() {
		return images;
	}
	
	public int getNbLikes() {
		return nbLikes;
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
	
	public String getLongitude() {
		return longitude;
	}
	
	public String getLatitude() {
		return latitude;
	}

	public List<String> getTags() {
		return tags;
	}
	
	/**
	 * Low and medium densities get the "square" slot. Every other density, for example 320 dpi,
	 * falls to default and gets "largesquare". The result is null if that size was absent in the
	 * JSON.
	 */
	public GBPhotoImage getPhotoImageSquare(){
		DisplayMetrics metrics = GBApplication.getAppResources().getDisplayMetrics();
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW: 
		case DisplayMetrics.DENSITY_MEDIUM:
			return this.images.get(PhotoSizes.SQUARE.ordinal());
			
		default:
			return this.images.get(PhotoSizes.LARGESQUARE.ordinal());
		}
	}

	/**
	 * Low density maps to "small", medium density (160 dpi) to "medium", and anything else to
	 * "large".
	 */
	public GBPhotoImage getPhotoImage(){
		DisplayMetrics metrics = GBApplication.getAppResources().getDisplayMetrics();
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			return this.images.get(PhotoSizes.SMALL.ordinal());
		case DisplayMetrics.DENSITY_MEDIUM: 
			return this.images.get(PhotoSizes.MEDIUM.ordinal());
		default:
			return this.images.get(PhotoSizes.LARGE.ordinal());
		}
	}
	
	/**
	 * Only low density differs here and gets "small". Every other density, high ones included,
	 * gets "medium".
	 */
	public GBPhotoImage getPhotoImagePinterest(){
		DisplayMetrics metrics = GBApplication.getAppResources().getDisplayMetrics();
		if( metrics.densityDpi == DisplayMetrics.DENSITY_LOW){
			return this.images.get(PhotoSizes.SMALL.ordinal());

		}else {
			return this.images.get(PhotoSizes.MEDIUM.ordinal());
		}
	}

	
	/**
	 * The name suggests the full image, but only screens above medium density get "original". Low
	 * density gets "large" and medium gets "veryLarge".
	 */
	public GBPhotoImage getOriginalImage(){
		DisplayMetrics metrics = GBApplication.getAppResources().getDisplayMetrics();
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			return this.images.get(PhotoSizes.LARGE.ordinal());
		case DisplayMetrics.DENSITY_MEDIUM: 
			return this.images.get(PhotoSizes.VERYLARGE.ordinal());
		default:
			return this.images.get(PhotoSizes.ORIGINAL.ordinal());
		}
	}

	/**
	 * Same choice as the default branch of getOriginalImage, except that all non-low densities
	 * stop at "veryLarge".
	 */
	public GBPhotoImage getVerylargeImage(){
		DisplayMetrics metrics = GBApplication.getAppResources().getDisplayMetrics();

		if(metrics.densityDpi == DisplayMetrics.DENSITY_LOW) {
			return this.images.get(PhotoSizes.LARGE.ordinal());
		}else {

			return this.images.get(PhotoSizes.VERYLARGE.ordinal());
		}

	}

	public String getUrlPhoto() {
		return urlPhoto;
	}
	
	@Override
	public GBItemType getItemType() {
		return GBItemType.PHOTO;
	}
	
	/**
	 * One size of a photo. It can be stored through Java serialization or a Parcel. The parcel
	 * order is url, height, width, and both constructors and writeToParcel depend on it.
	 */
	public static class GBPhotoImage implements Serializable,Parcelable{


		private static final long serialVersionUID = 21L;
		
		
		public static final String PHOTO_IMAGE_URL = "url"; 
		public static final String PHOTO_IMAGE_HEIGHT = "height"; 
		public static final String PHOTO_IMAGE_WIDTH = "width";
		
		private String url;
		private String height;
		private String width;
		
		public GBPhotoImage(Parcel parcel){
			getFromParcel(parcel);
		}
		
		public void getFromParcel(Parcel parcel) {
			this.url = parcel.readString();
			this.height = parcel.readString();
			this.width = parcel.readString();
		}
		
		@Override
		public int describeContents() {
			return 0;
		}
		
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.url);
			dest.writeString(this.height);
			dest.writeString(this.width);

			
		}
		
		/**
		 * Lets Parcel.createTypedArrayList rebuild the images list in GBPhoto.getFromParcel.
		 */
		public static final Parcelable.Creator<GBPhotoImage> CREATOR = new Parcelable.Creator<GBPhoto.GBPhotoImage>() {

			@Override
			public GBPhotoImage createFromParcel(Parcel source) {
				return new GBPhotoImage(source);
			}

			@Override
			public GBPhotoImage[] newArray(int size) {
				
				return new GBPhotoImage[size];
			}
		};
		
		
		public GBPhotoImage(String url, String height, String width) {
			this.url = url;
			this.height = height;
			this.width = width;
		}
		
		public String getHeight() {
			return height;
		}
		
		public void setHeight(String height) {
			this.height = height;
		}
		
		public String getWidth() {
			return width;
		}
		
		public void setWidth(String width) {
			this.width = width;
		}
		
		public String getUrl() {
			return url;
		}
		
		public void setUrl(String url) {
			this.url = url;
		}
		
		@Override
		public String toString() {

			return "URL "+url+" SIZE : " + width+"/"+height;

		}


	}


	/**
	 * Reads the superclass fields first, then the same sequence writeToParcel wrote. nbLikes,
	 * tags, longitude and latitude are neither written nor read, so they keep their defaults after
	 * unparcelling.
	 */
	@Override
	public void getFromParcel(Parcel parcel) {
		super.getFromParcel(parcel);
		this.nbComments = parcel.readInt();
		this.commentsEnabled = parcel.readByte() == 0x01;
		this.commentsUrl =parcel.readString();
		this.commentsPostUrl = parcel.readString();
		// The explicit length lets the array be sized before readByteArray fills it. The bytes are
		// decoded with the platform default charset, the same one getBytes used when writing.
		int byteLeng = parcel.readInt();
		byte [] bytes = new byte[byteLeng];
		
		parcel.readByteArray(bytes);
		this.content = new String(bytes);
		
		
		
		// writeTypedList stores null slots as markers that come back as null elements. The seven
		// fixed positions therefore survive the round trip when the list was full.
		this.images = parcel.createTypedArrayList(GBPhotoImage.CREATOR);

		if(this.images  == null) {
			this.images = new ArrayList<GBPhotoImage>();
		}
		this.urlPhoto = parcel.readString();
	}


	

	/**
	 * Any change to the order or the set of writes here must be made in getFromParcel too, or
	 * later fields will read garbage.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		
		 
		dest.writeInt(this.nbComments);
		dest.writeByte((byte) (this.commentsEnabled ? 0x01 : 0x00));
		dest.writeString(this.commentsUrl);
		dest.writeString(this.commentsPostUrl);
		// Content is written as a length followed by raw bytes instead of writeString, and
		// getFromParcel reads it back the same way.
		byte[] bytes = this.content.getBytes();
		dest.writeInt(bytes.length);
		dest.writeByteArray(bytes);
		
		
		
		dest.writeTypedList(this.images);
		dest.writeString(this.urlPhoto);
		
	}

	/**
	 * Builds a GBPhoto from a parcel through the protected constructor.
	 */
	public static final Parcelable.Creator<GBPhoto> CREATOR = new Parcelable.Creator<GBPhoto>() {
		
		@Override
		public GBPhoto[] newArray(int size) {
			return new GBPhoto[size];
		}
		
		@Override
		public GBPhoto createFromParcel(Parcel source) {
			return new GBPhoto(source);
		}
	};
	
	/**
	 * Adds photo fields to the superclass's JSON. A JSONException is only logged, so the caller
	 * may get a partly filled object instead of an error. Tags are not written.
	 */
	@Override
	public JSONObject createJsonObject() {
		JSONObject jsonObject = super.createJsonObject();
		
		try {
			// Marks the object as a photo, alongside whatever the superclass put.
			jsonObject.put("type", "photo");
			jsonObject.put(PHOTO_NBCOMMENTS, this.nbComments);
			jsonObject.put(PHOTO_COMMENTSENABLED, this.commentsEnabled);
			jsonObject.put(PHOTO_COMMENTSURL, this.commentsUrl);
			jsonObject.put(PHOTO_COMMENTSPOSTURL, this.commentsPostUrl);
			jsonObject.put(PHOTO_NBLIKES, this.nbLikes);
			jsonObject.put(PHOTO_CONTENT, this.content);
			jsonObject.put(PHOTO_LONGITUDE,this.longitude);
			jsonObject.put(PHOTO_LATITUDE, this.latitude);
			jsonObject.put(PHOTO_URLPHOTO, this.urlPhoto);
			
			if(this.images != null) {
				JSONObject json = new JSONObject();
				JSONObject jsonPhot;
				
				for (int i = 0; i < this.images.size(); i++) {
					// sizes missing from the source JSON are stored as null
					if (this.images.get(i) == null) {
						continue;
					}
					jsonPhot = new JSONObject();
					jsonPhot.put(GBPhotoImage.PHOTO_IMAGE_URL, this.images.get(i).getUrl());
					jsonPhot.put(GBPhotoImage.PHOTO_IMAGE_HEIGHT, this.images.get(i).getHeight());
					jsonPhot.put(GBPhotoImage.PHOTO_IMAGE_WIDTH, this.images.get(i).getWidth());
					
					// List position i is turned back into its size key. With a full list, index 0
					// becomes "large" and index 6 becomes "original".
					json.put(PHOTO_IMAGES_TYPES[i], jsonPhot);
				}
				jsonObject.put(PHOTO_IMAGES, json);
			}
			
		} catch (JSONException e) {
			GBLog.important(TAG, "problem creating json");
		}
		
		return jsonObject;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	
}
