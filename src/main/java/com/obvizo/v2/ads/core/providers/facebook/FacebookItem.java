package com.obvizo.v2.ads.core.providers.facebook;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.data.AdItem;

/**
 * AdItem specialization for the Audience Network native ads: the placement, and the position of
 * the native ad in the lists
 */
public class FacebookItem extends AdItem {
    private static final String TAG = "FacebookItem";
    private String placementId;
    private int index;

    /**
     * @param campaignResult Json node of the strategy entry
     */
    public FacebookItem(JsonNode campaignResult) {
        mType = SettingsConstants.AdType.FACEBOOK;
        try {
            placementId = campaignResult.path("placementId").textValue();
            index = campaignResult.path("index").asInt(0);
        } catch (Exception e) {
            GBLog.w(TAG, "placementId impossible to get, campaign not retrieved");
        }
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getIndex() {
        return index;
    }
}
