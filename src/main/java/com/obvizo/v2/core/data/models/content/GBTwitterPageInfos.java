package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

/**
 * The Twitter account of a twitter section; its banner is drawn behind the list cover.
 */
public class GBTwitterPageInfos extends GBPageinfos {

    private String bannerImage;

    public GBTwitterPageInfos(JSONObject json) {
        bannerImage = json.optString("bannerImage", null);
    }

    public String getBannerImage() { return bannerImage; }
}
