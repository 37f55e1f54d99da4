package com.obvizo.v2.ads.core.providers.internal;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.data.AdItem;

import java.util.ArrayList;

/**
 * Ad item specialized to handle in-house ads, each ad can contain the content to load
 * interstitials and banners, this uses isPreloadedData to know if the content has already been filled from json.
 */
public class InternalAdItem extends AdItem {
    private static final String TAG = "InternalAdItem";
    private ArrayList<String> bannerImageUrl; // List of banner image url
    private ArrayList<String> bannerLinkUrl; // List of link url loaded when clicking on the banner
    private ArrayList<String> bannerInternalUrl; // List of internal url loaded when clicking on the banner
    private ArrayList<String> splashImageUrl; // List of splash image url
    private ArrayList<String> splashLinkUrl; // List of splash link url
    private ArrayList<String> splashInternalUrl; // List of splash internal url
    private ArrayList<String> homeBannerImageUrl; // List of home banner image url
    private ArrayList<String> homeBannerLinkUrl; // List of link url loaded when clicking on the home banner
    private ArrayList<String> homeBannerInternalUrl; // List of internal url loaded when clicking on the home banner
    private ArrayList<String> homeRectangleImageUrl; // List of home rectangle image url
    private ArrayList<String> homeRectangleLinkUrl; // List of link url loaded when clicking on the home rectangle
    private ArrayList<String> homeRectangleInternalUrl; // List of internal url loaded when clicking on the home rectangle
    private String campaignId; // CampId
    private boolean isPreloadedData = false; // Specify if the ad content has been filled from json
    private boolean downloadFinished; // Does the download of all the assets are finished

    /**
     * Default constructor
     *
     * @param campaignResult json from server with the ad data
     */
    public InternalAdItem(JsonNode campaignResult) {
        mType = SettingsConstants.AdType.INTERNAL;
        downloadFinished = false;
        try {
            // A missing "idCamp" key makes get return null and the call throw, which is caught
            // below and leaves campaignId null.
            campaignId = campaignResult.get("idCamp").textValue();
        } catch (Exception e) {
            GBLog.w(TAG, "CampId impossible to get, campaign not retrieved");
        }
    }

    /**
     * Constructor using only the campaign id
     *
     * @param campaignId id of the campaign
     */
    public InternalAdItem(String campaignId) {
        mType = SettingsConstants.AdType.INTERNAL;
        downloadFinished = false;
        this.campaignId = campaignId;
    }

    /**
     * Used to fill the ad item with the json content of the in-house ad (banners, rectangles, splashes, ...)
     *
     * @param data json content of the ad
     */
    public void completeAdItemWithJson(JsonNode data) {

        // A null argument changes nothing: isPreloadedData stays as it was and no list is touched.
        if (data != null) {
            // The flag is set even if none of the four keys are present, so a preloaded item may
            // still have all lists null.
            isPreloadedData = true;
            GBLog.v(TAG, "after banner and splash request");

            // Fill the banner lists
            if (data.has("banner")) {
                // A section that is absent keeps its previous lists; only sections present in data
                // are replaced.
                JsonNode bannersJson = data.get("banner");
                int jsBannerSize = bannersJson.size();
                bannerImageUrl = new ArrayList<>(jsBannerSize);
                bannerLinkUrl = new ArrayList<>(jsBannerSize);
                bannerInternalUrl = new ArrayList<>(jsBannerSize);
                // The three lists stay index-aligned: each entry adds exactly one value to each,
                // with null where a key is missing, so index i of the image, link and internal
                // lists describe the same banner. With two entries where only the first has
                // "linkUrl", bannerLinkUrl becomes [url, null].
                for (int i = 0; i < jsBannerSize; ++i) {
                    JsonNode banner = bannersJson.get(i);
                    // add(i, ...) appends, because i always equals the current list size in this
                    // loop.
                    if (banner.has("imageUrl"))
                        bannerImageUrl.add(i, banner.get("imageUrl").textValue());
                    else
                        bannerImageUrl.add(i, null);
                    if (banner.has("linkUrl"))
                        bannerLinkUrl.add(i, banner.get("linkUrl").textValue());
                    else
                        bannerLinkUrl.add(i, null);
                    if (banner.has("internalUrl"))
                        bannerInternalUrl.add(i, banner.get("internalUrl").textValue());
                    else
                        bannerInternalUrl.add(i, null);
                }
            }

            // Fill the splashscreen screens lists
            if (data.has("splash")) {
                JsonNode splashScreens = data.get("splash");
                int jsSplashScreenSize = splashScreens.size();
                splashImageUrl = new ArrayList<>(jsSplashScreenSize);
                splashLinkUrl = new ArrayList<>(jsSplashScreenSize);
                splashInternalUrl = new ArrayList<>(jsSplashScreenSize);
                // Same alignment as the banner loop: one slot per splash in each of the three
                // lists.
                for (int i = 0; i < jsSplashScreenSize; ++i) {
                    JsonNode splash = splashScreens.get(i);
                    if (splash.has("imageUrl"))
                        splashImageUrl.add(i, splash.get("imageUrl").textValue());
                    else
                        splashImageUrl.add(i, null);
                    if (splash.has("linkUrl"))
                        splashLinkUrl.add(i, splash.get("linkUrl").textValue());
                    else
                        splashLinkUrl.add(i, null);
                    if (splash.has("internalUrl"))
                        splashInternalUrl.add(i, splash.get("internalUrl").textValue());
                    else
                        splashInternalUrl.add(i, null);
                }
            }

            // Fill the home banner lists
            if (data.has("homebanner")) {
                JsonNode bannersJson = data.get("homebanner");
                int jsBannerSize = bannersJson.size();
                homeBannerImageUrl = new ArrayList<>(jsBannerSize);
                homeBannerLinkUrl = new ArrayList<>(jsBannerSize);
                homeBannerInternalUrl = new ArrayList<>(jsBannerSize);
                // Same alignment rule for the home banner lists.
                for (int i = 0; i < jsBannerSize; ++i) {
                    JsonNode banner = bannersJson.get(i);
                    if (banner.has("imageUrl"))
                        homeBannerImageUrl.add(i, banner.get("imageUrl").textValue());
                    else
                        homeBannerImageUrl.add(i, null);
                    if (banner.has("linkUrl"))
                        homeBannerLinkUrl.add(i, banner.get("linkUrl").textValue());
                    else
                        homeBannerLinkUrl.add(i, null);
                    if (banner.has("internalUrl"))
                        homeBannerInternalUrl.add(i, banner.get("internalUrl").textValue());
                    else
                        homeBannerInternalUrl.add(i, null);
                }
            }

            // Fill the home rectangle lists
            if (data.has("homerectangle")) {
                JsonNode rectangleJson = data.get("homerectangle");
                int jsRectangleSize = rectangleJson.size();
                homeRectangleImageUrl = new ArrayList<>(jsRectangleSize);
                homeRectangleLinkUrl = new ArrayList<>(jsRectangleSize);
                homeRectangleInternalUrl = new ArrayList<>(jsRectangleSize);
                // Same alignment rule for the home rectangle lists.
                for (int i = 0; i < jsRectangleSize; ++i) {
                    JsonNode banner = rectangleJson.get(i);
                    if (banner.has("imageUrl"))
                        homeRectangleImageUrl.add(i, banner.get("imageUrl").textValue());
                    else
                        homeRectangleImageUrl.add(i, null);
                    if (banner.has("linkUrl"))
                        homeRectangleLinkUrl.add(i, banner.get("linkUrl").textValue());
                    else
                        homeRectangleLinkUrl.add(i, null);
                    if (banner.has("internalUrl"))
                        homeRectangleInternalUrl.add(i, banner.get("internalUrl").textValue());
                    else
                        homeRectangleInternalUrl.add(i, null);
                }
            }
        }
    }

    /**
     * True once completeAdItemWithJson has received non-null data; resetCampain does not clear it.
     */
    public boolean isPreloadedData() {
        return isPreloadedData;
    }

    /**
     * Getters return the internal lists themselves, null if that section was never filled or was
     * reset.
     */
    public ArrayList<String> getBannerImageUrl() {
        return bannerImageUrl;
    }

    public ArrayList<String> getBannerLinkUrl() {
        return bannerLinkUrl;
    }

    public ArrayList<String> getBannerInternalUrl() {
        return bannerInternalUrl;
    }

    public ArrayList<String> getSplashImageUrl() {
        return splashImageUrl;
    }

    public ArrayList<String> getSplashLinkUrl() {
        return splashLinkUrl;
    }

    public ArrayList<String> getSplashInternalUrl() {
        return splashInternalUrl;
    }

    public ArrayList<String> getHomeBannerImageUrl() {
        return homeBannerImageUrl;
    }

    public ArrayList<String> getHomeBannerLinkUrl() {
        return homeBannerLinkUrl;
    }

    public ArrayList<String> getHomeBannerInternalUrl() {
        return homeBannerInternalUrl;
    }

    public ArrayList<String> getHomeRectangleImageUrl() {
        return homeRectangleImageUrl;
    }

    public ArrayList<String> getHomeRectangleLinkUrl() {
        return homeRectangleLinkUrl;
    }

    public ArrayList<String> getHomeRectangleInternalUrl() {
        return homeRectangleInternalUrl;
    }

    public String getCampaignId() {
        return campaignId;
    }

    /**
     * The campaign id serves as the identifier and may be null if it could not be read.
     */
    @Override
    public String getIdentifier() {
        return getCampaignId();
    }

    /**
     * Drops all content lists, but keeps campaignId, isPreloadedData and downloadFinished
     * unchanged.
     */
    public void resetCampain() {
        bannerImageUrl = null;
        bannerLinkUrl = null;
        bannerInternalUrl = null;
        splashImageUrl = null;
        splashLinkUrl = null;
        splashInternalUrl = null;
        homeBannerImageUrl = null;
        homeBannerLinkUrl = null;
        homeBannerInternalUrl = null;
        homeRectangleImageUrl = null;
        homeRectangleLinkUrl = null;
        homeRectangleInternalUrl = null;
    }
}
