/*
 * Callback contract for ad outcomes: a loaded view or native content, a failure, or closing.
 */
package com.obvizo.v2.modules.ads.interfaces;

import android.view.View;

import com.obvizo.v2.modules.ads.data.GBNativeAd;

public interface AdsManagerListener {
    void onAdExists(View view);
    void onAdExists(GBNativeAd nativeAdContent);
    void onAdFailed();
    void onCloseAd();
}
