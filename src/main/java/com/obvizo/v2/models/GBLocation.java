/*
 * Stores a latitude and longitude pair. mIsCorrectlyGenerated is true only when the JSON
 * constructor receives a non-null object.
 */
package com.obvizo.v2.models;

import java.io.Serializable;

import org.json.JSONObject;

public class GBLocation implements Serializable {

	
	private static final String TAG = GBLocation.class.getSimpleName();
    /**
     * -1 remains only when the JSON constructor gets null. Missing keys in a non-null object give
     * 0.
     */
    private float lat= -1;

	private float lng= -1;

	private boolean mIsCorrectlyGenerated;

	public GBLocation(JSONObject json)
	{
		if (json != null)
		{
			lat = (float) json.optDouble("lat", 0);
			lng = (float) json.optDouble("lng", 0);
			mIsCorrectlyGenerated = true;
		} else {
		    mIsCorrectlyGenerated = false;
		}
	}
	
	/**
	 * Leaves mIsCorrectlyGenerated false even for valid coordinates.
	 */
	public GBLocation(float lat, float lng) {
		this.lat = lat;
		this.lng = lng;
	}

	public float getLat()
	{
		return lat;
	}

	public void setLat(float lat)
	{
		this.lat = lat;
	}

	public float getLng()
	{
		return lng;
	}

	public void setLng(float lng)
	{
		this.lng = lng;
	}

    public boolean isIsCorrectlyGenerated() {
        return mIsCorrectlyGenerated;
    }
	

}
