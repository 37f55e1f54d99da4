/*
 * Builds, once per instance, the ordered list of ad items that the splash and interstitial
 * managers walk through, from the ads strategy JSON in settings. The list stays null when the ads
 * module is off or no strategy JSON is set. reset drops the instance so the next getInstance call
 * reads settings again.
 */
package com.obvizo.v2.ads.core;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.AdItem;

import java.util.ArrayList;

public class AdsStrategy {
    private static AdsStrategy mSingleStrategy;
    private ArrayList<AdItem> mAdItemsList;

    // strategy is a singleton
    private AdsStrategy() {
        initAdItems();
    }

    public static AdsStrategy getInstance() {
        if( mSingleStrategy == null) {
            mSingleStrategy = new AdsStrategy();
        }
        return mSingleStrategy;
    }

    // initialize the list of ad items from the ads strategy json settings
    private void initAdItems() {
        if (AdsModuleManager.getInstance().isModuleActivated()) {
            JsonNode adsJsonSettings = Settings.getGbsettingsAdsStrategy();
            if (adsJsonSettings != null) {
                mAdItemsList = new ArrayList<AdItem>();
                // The item count comes from its own setting rather than from the JSON node, so
                // each index from 0 to count-1 is read; Jackson's get returns null for an index
                // the node does not have.
                int len = Settings.getGbsettingsAdsStrategyCount();
                for(int i = 0; i < len ; i++ ) {
                    mAdItemsList.add(AdsModuleManager.getInstance().getBridgeImplementation().factoryAdItemsFromJson(adsJsonSettings.get(i)));
                }
            }
        }
    }

    public AdItem getAditemByIdentifier(String idToFind) {
        AdItem result = null;
        if( mAdItemsList != null && Utils.isStringValid(idToFind)) {
            // Matching ignores case and returns the first item in list order; an invalid id, or no
            // match, gives null.
            for( AdItem item : getStrategyAdItems()) {
                if( item != null
                        && Utils.isStringValid(item.getIdentifier()) == true
                        && item.getIdentifier().equalsIgnoreCase(idToFind) == true) {
                    result = item;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Function returning the ArrayList of AdItems used for this ad strategy
     * 
     * @return the list of ad items, or null if none were loaded
     */
    public ArrayList<AdItem> getStrategyAdItems(){
        return mAdItemsList;
    }

    public static void reset() {
        mSingleStrategy = null;
    }
}
