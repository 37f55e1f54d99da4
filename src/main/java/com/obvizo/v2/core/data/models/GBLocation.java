/*
 * Holds a latitude and longitude pair as floats, built either from two numbers or from a
 * JSONObject with "lat" and "lng" keys.
 */
package com.obvizo.v2.core.data.models;

import java.io.Serializable;

import org.json.JSONObject;

public class GBLocation implements Serializable {


    private static final String TAG = GBLocation.class.getSimpleName();

    /**
     * The -1 values survive only when the JSONObject constructor gets null; absent keys in a
     * non-null object give 0 instead.
     */
    private float lat = -1;
    private float lng = -1;

    /**
     * True only after the JSONObject constructor received a non-null object; the float constructor
     * leaves it false.
     */
    private boolean mIsCorrectlyGenerated;
    public GBLocation(float latitude, float longitude) {
        super();
        lat = (float)latitude;
        lng = (float)longitude;
    }

    public GBLocation(JSONObject json) {
        if (json != null) {
            lat = (float) json.optDouble("lat", 0);
            lng = (float) json.optDouble("lng", 0);

            mIsCorrectlyGenerated = true;

        } else mIsCorrectlyGenerated = false;

    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }

    public boolean isIsCorrectlyGenerated() {
        return mIsCorrectlyGenerated;
    }

}
