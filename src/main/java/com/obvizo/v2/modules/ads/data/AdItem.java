package com.obvizo.v2.modules.ads.data;

import com.obvizo.v2.data.SettingsConstants;

/**
 * One entry of the ads strategy (gbsettings.ads.strategy): the ad network it is served by, and
 * what the network's subclass reads from the entry.
 */
public abstract class AdItem {

    protected SettingsConstants.AdType mType;

    public SettingsConstants.AdType getType() {
        return mType;
    }

    /**
     * Identifies the item in the strategy: the network's name ("ADMOB", ...) unless the subclass
     * has its own id, as the internal campaigns do.
     */
    public String getIdentifier() {
        return mType != null ? mType.toString() : null;
    }
}
