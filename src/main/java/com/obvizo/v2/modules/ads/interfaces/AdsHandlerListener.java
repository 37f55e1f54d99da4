package com.obvizo.v2.modules.ads.interfaces;

import android.view.View;

import com.obvizo.v2.modules.ads.data.GBNativeAd;

/**
 * What an ad handler reports back to its manager. The calls may come from any thread.
 */
public interface AdsHandlerListener {

    /**
     * @param view         the ad to show, null when the network shows it on its own (full screen)
     * @param loadFromCache whether the ad content had already been loaded
     * @param needCloser   whether the host has to offer a way to close the ad
     * @param adHandler    the handler that got it
     */
    void didGetSplash(View view, boolean loadFromCache, boolean needCloser, AbstractAdHandler adHandler);

    void didFailGetSplash();

    void didGetBanner(View view);

    void didFailGetBanner();

    /**
     * A full screen ad was closed by the user.
     */
    void didClosed();

    void didGetNativeAd(GBNativeAd nativeAd);
}
