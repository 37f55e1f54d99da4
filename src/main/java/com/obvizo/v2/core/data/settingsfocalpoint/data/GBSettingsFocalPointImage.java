/*
 * Parses a focal-point image record from a JSON object into plain fields, turning the
 * "focal_point_coords" array into a list of integers that the getters read as percentages. When
 * "image_data" is present, the constructor takes it out of the object and keeps the rest of the
 * JSON as a string, so that string never holds the image payload. The focal-point getters fall
 * back to the centre (0.5) unless exactly two coordinates were parsed.
 */
package com.obvizo.v2.core.data.settingsfocalpoint.data;

import com.obvizo.v2.core.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBSettingsFocalPointImage {

    private String id;
    private String canonicalSourceId;
    private String sourceUrl;
    private List<Integer> focalPointCoords;

    private String imageData;

    private String jsonString;


    /**
     * With a null object every field stays null, including the coordinate list; the focal-point
     * getters handle that case by returning 0.5.
     */
    public GBSettingsFocalPointImage(JSONObject object) {

        if (object != null) {

            id = object.optString("id");
            canonicalSourceId = object.optString("canonical_source_id");
            sourceUrl = object.optString("source_url");

            focalPointCoords = new ArrayList<>();

            // optJSONArray gives null when the key is missing or is not an array, and optInt turns
            // non-numeric entries into 0.
            JSONArray array = object.optJSONArray("focal_point_coords");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    // Add the value.
                    focalPointCoords.add(array.optInt(i));
                }
            }

            // The imageData string may or may not be present, retrieving it if it is...
            if (object.has("image_data")) {
                imageData = object.optString("image_data");
                // This removes the key from the caller's own object. jsonString is only set in
                // this branch, so it stays null when no image data came in.
                object.remove("image_data");
                jsonString = object.toString();
            }
        }
    }


    /**
     * Getters.
     */
    public String getId() {
        return id;
    }

    public String getCanonicalSourceId() {
        return canonicalSourceId;
    }

    public List<Integer> getFocalPointCoords() {
        return focalPointCoords;
    }

    public float getFocalPointXPercent() {

        if (getFocalPointCoords() != null && getFocalPointCoords().size() == 2) {
            // Coordinates are whole percentages, so [25, 80] gives 0.25 here and 0.8 from
            // getFocalPointYPercent.
            return ((float)getFocalPointCoords().get(0)) / 100f;
        }
        return 0.5f;
    }

    public float getFocalPointYPercent() {

        if (getFocalPointCoords() != null && getFocalPointCoords().size() == 2) {
            return ((float)getFocalPointCoords().get(1)) / 100f;
        }
        return 0.5f;
    }

    public String getImageData() {
        return imageData;
    }


    /**
     * Setters.
     */
    public void setImageData(String imgData) {
        imageData = imgData;
    }

    public String getJsonString() {
        return jsonString;
    }

    public boolean hasCanonicalSourceID() {
        return Utils.isStringNonNull(getCanonicalSourceId());
    }
}
