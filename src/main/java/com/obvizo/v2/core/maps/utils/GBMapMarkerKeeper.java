/*
 * Pairs one Google Maps Marker with the place id, list position, pin icon URL and color, and the
 * GBItem it was made for. The constructor sets these, and the getters only read them back. Two
 * values can change after construction: a pending-icon flag and a cache key.
 */
package com.obvizo.v2.core.maps.utils;

import com.obvizo.v2.core.data.models.content.GBItem;
import com.google.android.gms.maps.model.Marker;

public class GBMapMarkerKeeper {
	private String mPlaceId;
	private String mPinIconUrl;
	private int mPinIconColor;
	private Marker mMarker;
	private GBItem mItem;
	/**
	 * Starts false. The constructor sets it to false again, so every new keeper begins with no
	 * icon pending.
	 */
	private boolean mIsPendingIcon = false;
	private int mPlacePositionInList;
	/**
	 * The constructor does not set this, so it stays null until setMarkerCacheKey is called.
	 */
	private String markerCacheKey;
	
	public GBMapMarkerKeeper(Marker pMarker,
							 String pPlaceId, 
							 int pPlacePositionInList,
							 String pPinIconUrl, 
							 int pPinIconColor, 
							 GBItem pItem) {
		super();
		this.mPlaceId = pPlaceId;
		this.mPlacePositionInList = pPlacePositionInList;
		this.mPinIconUrl = pPinIconUrl;
		this.mPinIconColor = pPinIconColor;
		this.mMarker = pMarker;
		this.mItem = pItem;
		this.mIsPendingIcon = false;	
	}
	
	public String getPlaceId() {
		return mPlaceId;
	}
	
	/**
	 * Returns the position passed to the constructor as pPlacePositionInList.
	 */
	public int getItemPositionInList() {
		return mPlacePositionInList;
	}
	
	public String getPinIconUrl() {
		return mPinIconUrl;
	}
	
	public int getPinIconColor() {
		return mPinIconColor;
	}
	
	public Marker getMarker() {
		return mMarker;
	}
	
	public GBItem getItem() {
		return mItem;
	}
	
	public boolean isIsPendingIcon() {
		return mIsPendingIcon;
	}
	public void setIsPendingIcon(boolean pIsPendingIcon) {
		this.mIsPendingIcon = pIsPendingIcon;
	}
	
	
	
	public String getMarkerCacheKey() {
		return markerCacheKey;
	}
	public void setMarkerCacheKey(String markerCacheKey) {
		this.markerCacheKey = markerCacheKey;
	}
}
