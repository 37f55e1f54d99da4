package com.obvizo.v2.ads.core;

import android.view.View;

import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;

/**
 * What AdsSplashManager tells the screen that shows the ad at launch.
 */
public interface AdsSplashManagerListener {

    /**
     * An ad of the strategy is there: its view to show (null when the network shows it full
     * screen on its own).
     */
    void onSplashExists(View view, boolean loadFromCache, boolean needCloser, AbstractAdHandler adHandler);

    /**
     * No ad of the strategy could be had.
     */
    void onSplashFailed();

    /**
     * The user closed the ad.
     */
    void onClosedAd();
}
