/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, 20.x-22.x API), written for
 * this project with only the members its callers use. No ad ever fills: every load reports
 * "no fill" to its listener on the main looper.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
