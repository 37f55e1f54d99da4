package com.obvizo.v2.ads.core;

import android.app.Activity;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;

/**
 * An ad handler that can also show interstitials on the user's actions (AdsInterstitialManager)
 * and at launch, preloading them when its network allows it.
 */
public abstract class AbsAdUserActionHandler extends AbstractAdHandler {

    private static final String TAG = "AbsAdUserActionHandler";

    /**
     * Set once an interstitial has been loaded; subclasses that hold the loaded ad also check it.
     */
    private boolean mIsPreloaded = false;

    /**
     * Loads an interstitial, and shows it as soon as it is loaded when displayAfterLoad is true.
     */
    public abstract void initPreLoad(boolean displayAfterLoad);

    /**
     * Whether the network loads its interstitials ahead; a handler that can't is shown at once.
     */
    public abstract boolean canPreload();

    public boolean isPreloaded() {
        return mIsPreloaded;
    }

    protected void onAdsPreloaded() {
        mIsPreloaded = true;
    }

    /**
     * Shows the loaded interstitial.
     *
     * @return whether an interstitial was shown
     */
    public boolean showInterstitial() {
        GBLog.d(TAG, "showInterstitial " + getClass().getSimpleName());
        return true;
    }

    /**
     * The ad at launch is the network's interstitial: shown at once when it is already loaded,
     * otherwise as soon as it loads.
     */
    @Override
    public void getSplash(Activity activity) {
        if (isPreloaded()) {
            showInterstitial();
        } else {
            initPreLoad(true);
        }
    }
}
