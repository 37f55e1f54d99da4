package com.obvizo.v2.ads.core.providers.admob;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.data.AdItem;

/**
 * AdItem specialization for the admob model, contains admob specific data
 */
public class AdmobAdItem extends AdItem {
    private static final String TAG = "AdmobAdItem";
    private String bannerId; // Banner ID
    private String interstitialId; // Interstitial ID
    private String homePublisherId; // Publisher ID for home
    private String openPublisherId; // Publisher ID for app open

    /**
     * Default constructor
     *
     * @param campaignResult Json node containing ad data, read from server
     */
    public AdmobAdItem(JsonNode campaignResult) {
        // The type is set before parsing, so an item whose JSON fails to read still reports ADMOB.
        mType = SettingsConstants.AdType.ADMOB;
        try {
            // Each id is read only when its key is present; a missing key leaves that field null,
            // and a non-text value gives null from textValue.
            if (campaignResult.has("publisherId"))
                bannerId = campaignResult.path("publisherId").textValue();

            if (campaignResult.has("splashscreenPublisherId"))
                interstitialId = campaignResult.path("splashscreenPublisherId").textValue();

            if (campaignResult.has("homePublisherId"))
                homePublisherId = campaignResult.path("homePublisherId").textValue();

            if (campaignResult.has("openPublisherId"))
                openPublisherId = campaignResult.path("openPublisherId").textValue();
        } catch (Exception e) {
            // Any exception leaves the ids read so far in place and the rest null; the constructor
            // never throws on a bad node.
            GBLog.w(TAG, "publisherId impossible to get, campaign not retrieved");
        }
    }

    /**
     * Provides the ad publisher ID for the list
     */
    public String getListPublisherId() {
        // The list banner id is read from the "publisherId" key.
        return bannerId;
    }

    /**
     * Provides the ad publisher ID for the interstitial splashscreen
     */
    public String getSplashscreenPublisherId() {
        // The splashscreen id is read from the "splashscreenPublisherId" key.
        return interstitialId;
    }

    /**
     * Provides the ad publisher ID for the home
     */
    public String getHomePublisherId() {
        return homePublisherId;
    }

    /**
     * Provides the ad publisher ID for the app open ad
     */
    public String getOpenPublisherId() {
        return openPublisherId;
    }
}
