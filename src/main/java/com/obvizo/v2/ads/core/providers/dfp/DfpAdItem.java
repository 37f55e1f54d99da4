package com.obvizo.v2.ads.core.providers.dfp;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.data.AdItem;

/**
 * AdItem specialization for the DFP (Ad Manager) network: its ad unit ids
 */
public class DfpAdItem extends AdItem {
    private static final String TAG = "DfpAdItem";
    private String listPublisherId; // Ad unit of the banners
    private String splashscreenPublisherId; // Ad unit of the interstitials
    private String homePublisherId; // Ad unit of the home widgets

    /**
     * @param campaignResult Json node of the strategy entry
     */
    public DfpAdItem(JsonNode campaignResult) {
        mType = SettingsConstants.AdType.DFP;
        try {
            if (campaignResult.has("publisherId"))
                listPublisherId = campaignResult.path("publisherId").textValue();

            if (campaignResult.has("splashscreenPublisherId"))
                splashscreenPublisherId = campaignResult.path("splashscreenPublisherId").textValue();

            if (campaignResult.has("homePublisherId"))
                homePublisherId = campaignResult.path("homePublisherId").textValue();
        } catch (Exception e) {
            GBLog.w(TAG, "publisherId impossible to get, campaign not retrieved");
        }
    }

    public String getListPublisherId() {
        return listPublisherId;
    }

    public String getSplashscreenPublisherId() {
        return splashscreenPublisherId;
    }

    public String getHomePublisherId() {
        return homePublisherId;
    }
}
