/*
 * Describes an image by id and URL, with an optional higher-resolution alternate URL and an
 * isColored flag, parsed from either an org.json JSONObject or a Jackson JsonNode. getImageUrl
 * chooses between the plain URL and the alternate depending on a global Settings flag. isValid
 * accepts an image that has either an id or a URL.
 */
package com.obvizo.v2.core.data.models.settings;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * GBSettingsImage Model
 */
public class GBSettingsImage implements Serializable {
    private String imageId;
    private String imageUrl;
    private OtherImagesUrl otherImagesUrl;
    private boolean isColored;

    public GBSettingsImage(JSONObject image)
    {
        if(image != null)
        {
            // optString returns an empty string for a missing key, so these fields are never null
            // here. isColored defaults to true, whereas the JsonNode constructor defaults it to
            // false.
            imageId = image.optString("imageId");
            imageUrl = image.optString("imageUrl");
            isColored = (image.optInt("isColored", 1) == 1);

            otherImagesUrl = new OtherImagesUrl(image.optJSONObject("otherImagesUrl"));
        }
    }

    public GBSettingsImage(JsonNode imageNode)
    {
        if(null != imageNode)
        {
            imageId  = Settings.getString(imageNode, "imageId", null);
            imageUrl  = Settings.getString(imageNode, "imageUrl", null);
            isColored = Settings.getBool(imageNode, "isColored", false);
            // otherImagesUrl is created even when the nested object is missing, so it is non-null
            // whenever the node was.
            otherImagesUrl = new OtherImagesUrl(Settings.getObject(imageNode, "otherImagesUrl"));
        }
    }

    public GBSettingsImage(GBSettingsImage settingsImage) {
        imageId = settingsImage.imageId;
        imageUrl = settingsImage.imageUrl;
        isColored = settingsImage.isColored;
        // The alternate URL holder is shared with the source, not copied.
        otherImagesUrl = settingsImage.otherImagesUrl;
    }

    public GBSettingsImage()
    {}

    public String getImageUrl(){
        String resultUrl = imageUrl;

        // The alternate replaces the main URL only when the flag is on and it passes
        // Utils.isStringNonNull. Otherwise imageUrl is returned, which may be null.
        if (Settings.isUseImages3x()) {
            if (otherImagesUrl != null && Utils.isStringNonNull(otherImagesUrl.getIphone6plus())) {
                resultUrl = otherImagesUrl.getIphone6plus();
            }
        }

        return resultUrl;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public void setImageId(String imageId)
    {
        this.imageId = imageId;
    }

    public boolean isColored()
    {
        return isColored;
    }

    public void setColored(boolean isColored)
    {
        this.isColored = isColored;
    }

    public void setOtherImagesUrl(OtherImagesUrl otherImagesUrl) {
        this.otherImagesUrl = otherImagesUrl;
    }

    public boolean isValid()
    {
        return Utils.isStringValid(imageUrl) || Utils.isStringValid(imageId);

    }

    public String getImageId() {
        return imageId;
    }

    public OtherImagesUrl getOtherImagesUrl() {
        return otherImagesUrl;
    }


    public static class OtherImagesUrl implements Serializable {

        private String iphone6plus;

        public OtherImagesUrl(JSONObject obj) {
            if (obj != null)
                iphone6plus = obj.optString("iphone6plus");
        }

        public OtherImagesUrl(JsonNode obj) {
            if (obj != null)
                iphone6plus = Settings.getString(obj, "iphone6plus", null);
        }

        public String getIphone6plus() {
            return iphone6plus;
        }
    }

}
