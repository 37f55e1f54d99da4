/*
 * Loads one Facebook Audience Network native ad for a FacebookItem and reports the outcome to an
 * AdsHandlerListener. getBanner and refreshAdViewBanner both post work to the activity's UI
 * thread. That work creates a fresh NativeAd for the item's placement, keeps it in mNativeAd and
 * loads it with this handler as listener. On success, onAdLoaded wraps the ad and the item's index
 * into a GBNativeAd and passes it to didGetNativeAd. Load errors go to didFailGetBanner. Splash
 * requests fail at once, and the widget, stop and open-ad methods do nothing.
 */
package com.obvizo.v2.ad.facebook.core;

import android.app.Activity;
import android.util.Log;

import androidx.lifecycle.LiveData;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.obvizo.v2.ads.core.providers.facebook.FacebookItem;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.data.OpenAdState;
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;

public class FacebookHandler extends AbstractAdHandler implements NativeAdListener {

    private final static String TAG = FacebookHandler.class.getSimpleName();
    private AdsHandlerListener mListener;
    private FacebookItem mItem = null;
    /**
     * Holds the latest requested ad; onAdLoaded drops callbacks for any other ad, so a late result
     * from a request replaced by a refresh is ignored.
     */
    private NativeAd mNativeAd;

    public FacebookHandler(final FacebookItem item, final AdsHandlerListener listener) {
        this.mItem = item;
        this.mListener = listener;
    }

    private void createNativeAd(Activity activity) {
        // The ad is built and loaded on the UI thread, and mNativeAd is set before loadAd so the
        // identity check in onAdLoaded matches this request.
        activity.runOnUiThread(() -> {
            NativeAd nativeAd = new NativeAd(activity, mItem.getPlacementId());

            mNativeAd = nativeAd;

            NativeAdListener nativeAdListener = FacebookHandler.this;

            // Create a native ad request with this handler as listener

            nativeAd.loadAd(
                    nativeAd.buildLoadAdConfig()
                            .withAdListener(nativeAdListener)
                            .build());
        });
    }

    @Override
    public void getBanner(Activity activity) {
        this.createNativeAd(activity);
    }

    @Override
    public void stop() {
    }

    @Override
    public void stopAutoRefresh() {
    }

    @Override
    public void getSplash(Activity activity) {
        // No splash request is made; the listener is told of a failure right away.
        mListener.didFailGetSplash();
    }

    @Override
    public void getWidgetAdContent(Activity activity, String type) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        GBLog.i(TAG, "onError");
        if (adError != null) {
            Log.d(TAG, adError.getErrorMessage());
            // Errors with code 6000 or above are only logged and the listener hears nothing, while
            // a null error is always reported as a failure.
            if(adError.getErrorCode() < 6000) {
                mListener.didFailGetBanner();
            }
        } else {
            mListener.didFailGetBanner();
        }

    }

    @Override
    public void onAdLoaded(Ad ad) {
        GBLog.i(TAG, "onAdLoaded");
        if(ad != mNativeAd) {
            return;
        }
        if (ad != null && ad instanceof NativeAd) {
            GBNativeAd gbNativeAd = FacebookNativeAdFactory.Companion.createGBNativeAd((NativeAd) ad, mItem.getIndex());
            mListener.didGetNativeAd(gbNativeAd);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        GBLog.i(TAG, "onAdClicked");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        GBLog.i(TAG, "onLoggingImpression");
    }

    @Override
    public void refreshAdViewBanner(Activity activity) {
        this.createNativeAd(activity);
    }

    @Override
    public void refreshAdWidget(Activity activity, String type) {
        this.getWidgetAdContent(activity, type);
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
        GBLog.i(TAG, "onMediaDownloaded");
    }

    //Open Ad
    @Override
    public void fetchOpenAd(boolean showWhenLoaded) {

    }

    @Override
    public boolean getOpenAdShownAtLaunch() {
        return false;
    }

    @Override
    public void setOpenAdShownAtLaunch(boolean openAdShownAtLaunch) {

    }

    @Override
    public LiveData<OpenAdState> getOpenAdState() {
        // Returns null, not a LiveData, so callers must handle a missing open-ad state.
        return null;
    }

    @Override
    public void showOpenAd() {

    }

}
