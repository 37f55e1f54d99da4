/*
 * Ad Manager counterpart of the AdMob handler. It loads banners and a preloaded interstitial,
 * while every app-open method does nothing or returns a fixed value. Banner requests build an
 * AdManagerAdView on the UI thread, offering both the computed adaptive size and the standard
 * banner size, and report the loaded view or a failure to the listener. initPreLoad fills
 * mInterstitial, which isPreloaded and showInterstitial read. The full-screen callbacks clear it
 * after a dismissal or a failed show, so another preload is needed before the next show. stop does
 * nothing, so banner views created here are never destroyed by this class.
 */
package com.obvizo.v2.ad.admob.core;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.lifecycle.LiveData;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.ads.core.AbsAdUserActionHandler;
import com.obvizo.v2.ads.core.providers.dfp.DfpAdItem;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.data.OpenAdState;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

/**
 * The system responsible to handle the ads requests to ADMOB's Dfp network
 *
 */
public class DfpHandler extends AbsAdUserActionHandler {

    private static final String TAG = DfpHandler.class.getSimpleName();

    /**
     * Set by each getDfpBanner run to the newest view; nothing in this class reads it once loading
     * has started.
     */
    private AdManagerAdView mAdView;

    /**
     * Holds a ready interstitial between a successful load and its dismissal or failed show; null
     * otherwise.
     */
    private AdManagerInterstitialAd mInterstitial;

    private DfpAdItem mItem = null;

    private AdsHandlerListener mListener;

    /**
     *
     * @param item : The model for the handler
     * @param listener : Handler listener
     */
    public DfpHandler(DfpAdItem item, AdsHandlerListener listener) {
        mItem = item;
        mListener = listener;

    }

    @Override
    public void getWidgetAdContent(Activity activity, String type) {
        // The home publisher id is used for every widget. Only "homeRectangle" differs in size,
        // and a null type throws.
        switch (type) {
            case "homeRectangle": {
                getDfpBanner(activity, AdSize.MEDIUM_RECTANGLE, mItem.getHomePublisherId());
                break;
            }
            case "homeBanner": {
                getDfpBanner(activity, getAdSize(activity, false), mItem.getHomePublisherId());
                break;
            }
            default: {
                getDfpBanner(activity, getAdSize(activity, false), mItem.getHomePublisherId());
                break;
            }
        }
    }

    @Override
    public void refreshAdWidget(Activity activity, String type) {
        // A refresh creates a new banner view instead of reloading the current one.
        getWidgetAdContent(activity, type);
    }

    @Override
    public void getBanner(Activity act)  {
        // List banners use the list publisher id, and passing true lets the floating tab bar
        // margins be taken off the width.
        getDfpBanner(act, getAdSize(act, true), mItem.getListPublisherId());
    }

    /**
     * The context is cast to Activity to reach runOnUiThread, so a non-Activity context throws
     * ClassCastException whenever the id is valid.
     */
    protected void getDfpBanner(final Context context, final AdSize adSize, String unitId) {
        if (Utils.isStringValid(unitId)) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
                    final AdManagerAdView adView = new AdManagerAdView(context);
                    mAdView = adView;
                    mAdView.setAdUnitId(unitId);
                    // The ad server may fill either the computed adaptive size or the standard
                    // 320x50 banner.
                    mAdView.setAdSizes(adSize, AdSize.BANNER);

                    mAdView.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            GBLog.v(TAG, "onAdClosed");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError error) {
                            // The error details are ignored; every load failure is reported the
                            // same way.
                            mListener.didFailGetBanner();
                        }

                        @Override
                        public void onAdOpened() {
                            GBLog.v(TAG, "onAdOpened");
                        }

                        @Override
                        public void onAdLoaded() {
                            GBLog.v(TAG, "onAdLoaded");
                            // The view that loaded is reported, even if a later request replaced
                            // mAdView.
                            mListener.didGetBanner(adView);
                        }
                    });
                    // Starts an asynchronous load; the listener above reports the result later.
                    mAdView.loadAd(adRequest);
                }
            });
        } else {
            mListener.didFailGetBanner();
        }
    }


    @Override
    public void refreshAdViewBanner(Activity activity) {
        // Nothing to do here.
    }

    @Override
    public void stopAutoRefresh() {
        // Nothing to do here.
    }

    @Override
    public boolean showInterstitial() {
        // The superclass call always runs, whether or not an ad is loaded.
        super.showInterstitial();
        if (mInterstitial != null) {
            if (mListener != null) {
                mListener.didGetSplash(null, false, false, this);
            }
            // Without a foreground activity nothing is shown, yet true is returned and the ad is
            // kept.
            Activity activity =  GBApplication.getForegroundActivity();
            if (activity != null) {
                mInterstitial.show(activity);
            }
            return true;
        }
        return false;
    }

    @Override
    public void stop() {
    }

    @Override
    public void initPreLoad(boolean showIfLoaded) {
        // A missing item or an empty splash id fails at once; only this path checks the listener
        // for null first.
        if (mItem == null || mItem.getSplashscreenPublisherId() == null || mItem.getSplashscreenPublisherId().length() <= 0) {
            if (mListener != null) {
                mListener.didFailGetSplash();
            }
            return;
        }
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        // Loads with the application context, so no activity is required until show time.
        AdManagerInterstitialAd.load(GBApplication.getAppContext(), mItem.getSplashscreenPublisherId(), adRequest, new AdManagerInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);

                mInterstitial = interstitialAd;
                mInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content has failed to show.
                        mInterstitial = null;
                        mListener.didFailGetSplash();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        mInterstitial = null;
                        mListener.didClosed();
                    }
                });
                // Signals preload completion after the callback is attached, before an optional
                // immediate show.
                onAdsPreloaded();
                if (showIfLoaded) {
                    showInterstitial();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // Clearing here makes isPreloaded false even if an earlier ad had loaded.
                mInterstitial = null;
                mListener.didFailGetSplash();
            }
        });
    }

    @Override
    public boolean isPreloaded() {
        // Requires both the superclass state and a live interstitial reference.
        return super.isPreloaded() && mInterstitial != null;
    }

    /**
     * Gets the banner size depending on placement and orientation
     *
     * @param act the activity
     * @param isInListActivity whether the banner is shown in a list
     * @return the adsize wanted
     */
    private AdSize getAdSize(Activity act, boolean isInListActivity) {
        Display display = act.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float widthPixels = outMetrics.widthPixels;
        // Truncated dp width: 1080 px at density 2.625 gives 411 dp.
        int DPWidth = (int) (widthPixels / density);


        if (isInListActivity && Settings.getGbsettingsRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR) {
            // Both side margins in pixels; 2 × 42 px at density 2.625 is 32 dp, leaving 411 - 32 =
            // 379 dp for the banner.
            int horizontalMargin =  act.getResources().getDimensionPixelSize(R.dimen.ad_view_side_margin) * 2;
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(act, (int)(DPWidth - (horizontalMargin / density)));
        } else {
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(act, DPWidth);
        }

    }

    @Override
    public boolean canPreload() {
        // This provider always reports that it can preload an interstitial.
        return true;
    }

    @Override
    public void fetchOpenAd(boolean showWhenLoaded) {
        // Not available for DFP ads, do nothing
    }

    @Override
    public void showOpenAd() {
        // Not available for DFP ads, do nothing
    }

    @Override
    public LiveData<OpenAdState> getOpenAdState() {
        // No open-ad state exists for this provider, so callers get null and must handle it.
        return null;
    }

    @Override
    public void setOpenAdShownAtLaunch(boolean value) {
        // Not available for DFP ads, do nothing
    }

    @Override
    public boolean getOpenAdShownAtLaunch() {
        // Always false, since this provider never shows an open ad.
        return false;
    }
}
