/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, 20.x-22.x API), written for
 * this project with only the members its callers use. No ad ever fills: every load reports
 * "no fill" to its listener on the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/**
 * An empty view: no ad is ever shown in it.
 */
public abstract class BaseAdView extends ViewGroup {

    private String mAdUnitId;
    private AdListener mAdListener;

    protected BaseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mAdListener != null) {
                mAdListener.onAdFailedToLoad(new LoadAdError(3, "no fill (" + mAdUnitId + ")", "com.google.android.gms.ads"));
            }
        });
    }

    public void destroy() {
        mAdListener = null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}
