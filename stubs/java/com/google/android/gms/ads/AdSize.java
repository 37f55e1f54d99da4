/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, 20.x-22.x API), written for
 * this project with only the members its callers use. No ad ever fills: every load reports
 * "no fill" to its listener on the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int mWidth;
    private final int mHeight;

    private AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * An anchored banner as wide as asked (in dp): a leaderboard height on tablet widths, a banner
     * height otherwise.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, width >= 728 ? 90 : 50);
    }
}
