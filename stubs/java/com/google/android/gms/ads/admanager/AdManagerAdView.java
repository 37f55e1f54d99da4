/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, 20.x-22.x API), written for
 * this project with only the members its callers use. No ad ever fills: every load reports
 * "no fill" to its listener on the main looper.
 */
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;

public final class AdManagerAdView extends BaseAdView {

    private AdSize[] mAdSizes;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
        mAdSizes = adSizes;
    }
}
