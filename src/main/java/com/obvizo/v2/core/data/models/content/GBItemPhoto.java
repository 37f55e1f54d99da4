/*
 * Holds one photo's id, url and large url, passed between components either through a Parcel or as
 * a "##"-joined string. The Parcel path keeps all three fields, while the string form keeps only
 * id and url.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GBItemPhoto implements Serializable, Parcelable {

	/**
	 * Default serial uid
	 */
	private static final long serialVersionUID = 21L;

	public static final String ARTICLE_IMAGES_ID = "id";
	
	public static final String ARTICLE_IMAGES_URL = "url";
	
	public static final String ARTICLE_LARGE_IMAGE_URL = "large";
	
	private String mId;
	private String mUrl;
	private String mLargeUrl;
	
	/**
	 * Reads fields in the order writeToParcel writes them (id, url, large url); changing one order
	 * without the other shifts the values.
	 */
	public GBItemPhoto(Parcel in){
		mId = in.readString();
		mUrl = in.readString();
		mLargeUrl = in.readString();
	}
	
	public GBItemPhoto(String id, String url, String largeUrl) {
		mId = id;
		mUrl = url;
		mLargeUrl = largeUrl;
	}
	
	/**
	 * "7##a.jpg" gives id "7" and url "a.jpg", and large url stays null. Input without "##" throws
	 * ArrayIndexOutOfBoundsException at elemts[1].
	 */
	public GBItemPhoto(String basicString) {
		String[] elemts = basicString.split("##");
		mId = elemts[0];
		mUrl = elemts[1];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mId);
		dest.writeString(mUrl);
		dest.writeString(mLargeUrl);
	}
	
	public static final Parcelable.Creator<GBItemPhoto> CREATOR = new Parcelable.Creator<GBItemPhoto>() {
		@Override
		public GBItemPhoto createFromParcel(Parcel source) {
			return new GBItemPhoto(source);
		}

		@Override
		public GBItemPhoto[] newArray(int size) {
			return new GBItemPhoto[size];
		}
	};

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}
	
	public String getLargeUrl() {
		return mLargeUrl;
	}

	public void setLargeUrl(String url) {
		this.mLargeUrl = url;
	}
	
	/**
	 * Produces the format the string constructor parses.
	 */
	public String toString() {
		return mId + "##" + mUrl;
	}
	
}
