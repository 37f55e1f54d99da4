/*
 * Loads banner ads and a preloaded interstitial through the Google Mobile Ads SDK, and forwards
 * all app-open ad work to an AdmobAppOpenAdManager. Banner requests choose a size and publisher id
 * from the item, build an AdView on the UI thread, and report either the loaded view or a failure
 * to the listener. initPreLoad stores the loaded interstitial in mInterstitial, which isPreloaded
 * and showInterstitial both read. The full-screen callbacks clear it after a dismissal or a failed
 * show, so initPreLoad must run again before another interstitial can be shown. mAdView holds only
 * the most recently built banner, and that is the one stop destroys.
 */
package com.obvizo.v2.ad.admob.core;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.lifecycle.LiveData;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.ad.admob.core.openad.AdmobAppOpenAdManager;
import com.obvizo.v2.ads.core.AbsAdUserActionHandler;
import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.data.OpenAdState;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * The system responsible to handle the ads requests to ADMOB
 *
 */
public class AdmobHandler extends AbsAdUserActionHandler {

    private static final String TAG = AdmobHandler.class.getSimpleName();

    /**
     * Each getAdmobBanner run replaces this, so stop can only destroy the latest banner, not
     * earlier ones handed to the listener.
     */
    private AdView mAdView;

    /**
     * Null before any load, after a failed load, and after the ad is dismissed or fails to show;
     * non-null only while an unused ad is ready.
     */
    private InterstitialAd mInterstitial;

    private AdmobAdItem mItem = null;

    private AdsHandlerListener mListener;

    /**
     * Created once in the constructor and used by every open-ad method below, which only forward
     * to it.
     */
    private AdmobAppOpenAdManager mAppOpenAdManager;

    /**
     *
     * @param item : The model for the handler
     * @param listener : Handler listener
     */
    public AdmobHandler(AdmobAdItem item, AdsHandlerListener listener) {
        mItem = item;
        mListener = listener;
        mAppOpenAdManager = new AdmobAppOpenAdManager(mItem);
    }

    @Override
    public void getWidgetAdContent(Activity activity, String type) {
        // All three branches use the home publisher id; only "homeRectangle" gets a fixed medium
        // rectangle, and any other type, including an unknown one, gets the adaptive home banner. A
        // null type throws here, since a switch on a String dereferences it.
        switch (type) {
            case "homeRectangle": {
                getAdmobBanner(activity, AdSize.MEDIUM_RECTANGLE, mItem.getHomePublisherId());
                break;
            }
            case "homeBanner": {
                getAdmobBanner(activity, getAdSize(activity, false), mItem.getHomePublisherId());
                break;
            }
            default: {
                getAdmobBanner(activity, getAdSize(activity, false), mItem.getHomePublisherId());
                break;
            }
        }
    }

    @Override
    public void refreshAdWidget(Activity activity, String type) {
        // A refresh builds and loads a brand-new banner view instead of reloading an existing one.
        getWidgetAdContent(activity, type);
    }

    @Override
    public void getBanner(Activity act)  {
        // Passing true lets getAdSize subtract the side margins when the floating tab bar mode is
        // active.
        getAdmobBanner(act, getAdSize(act, true), mItem.getListPublisherId());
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
    public void fetchOpenAd(boolean showWhenLoaded) {
        mAppOpenAdManager.fetchOpenAd(showWhenLoaded);
    }

    @Override
    public void showOpenAd() {
        mAppOpenAdManager.showOpenAd();
    }

    @Override
    public LiveData<OpenAdState> getOpenAdState() {
        return mAppOpenAdManager.getOpenAdStateLive();
    }

    @Override
    public void setOpenAdShownAtLaunch(boolean value) {
        mAppOpenAdManager.setAdShownAtLaunch(value);
    }

    @Override
    public boolean getOpenAdShownAtLaunch() {
        return mAppOpenAdManager.getAdShownAtLaunch();
    }

    /**
     * Loads an AdMob banner ad.
     *
     * @param activity : banner owner.
     * @param adSize : The needed size
     * @param unitId : The publisher Id of the needed ad
     */
    private void getAdmobBanner(Activity activity, AdSize adSize, String unitId) {
        // An invalid id fails at once on the caller's thread, while a valid one reports later from
        // the SDK callbacks.
        if (Utils.isStringValid(unitId)) {
            // View creation and loading are posted to the UI thread, so this method returns before
            // the banner exists.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    AdView adView = mAdView = new AdView(activity);
                    mAdView.setAdUnitId(unitId);
                    mAdView.setAdSize(adSize);
                    mAdView.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            GBLog.v(TAG, "onAdClosed");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError errorCode) {
                            // The error is not inspected; every load failure is reported the same
                            // way.
                            mListener.didFailGetBanner();
                        }

                        @Override
                        public void onAdOpened() {
                            GBLog.v(TAG, "onAdOpened");
                        }

                        @Override
                        public void onAdLoaded() {
                            GBLog.v(TAG, "onAdLoaded");
                            // The listener receives the view this request created, even if
                            // another banner was requested meanwhile.
                            mListener.didGetBanner(adView);
                        }

                    });
                    // The request carries no extra targeting; the outcome arrives only through the
                    // listener set above.
                    mAdView.loadAd(adRequest);

                }
            });
        } else {
            mListener.didFailGetBanner();
        }
    }

    @Override
    public void stop() {
        if (mAdView != null)
            mAdView.destroy();
    }

    @Override
    public boolean showInterstitial() {
        // The superclass call runs before the null check, so it happens even when nothing is
        // loaded.
        super.showInterstitial();
        if (mInterstitial != null) {
            if (mListener != null) {
                // The listener is told about the splash, with no view and both flags false, before
                // show is attempted.
                mListener.didGetSplash(null, false, false, this);
            }
            // With no foreground activity nothing is shown, yet true is still returned and
            // mInterstitial stays set for a later attempt.
            Activity activity = GBApplication.getForegroundActivity();
            if (activity != null) {
                mInterstitial.show(activity);
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void initPreLoad(boolean showIfLoaded) {
        // A missing item or an empty splash id fails immediately, without any network request.
        if (mItem == null || mItem.getSplashscreenPublisherId() == null || mItem.getSplashscreenPublisherId().length() <= 0) {
            mListener.didFailGetSplash();
            return;
        }

        AdRequest request = new AdRequest.Builder().build();
        // Loading uses the application context, so an activity is only needed when the ad is
        // shown.
        InterstitialAd.load(GBApplication.getAppContext(), mItem.getSplashscreenPublisherId(), request, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                mInterstitial = interstitialAd;
                // Set the fullscreen content callback.
                mInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Clearing the interstitial makes isPreloaded() false after a failed show.
                        // Dismissal clears it too, so a used ad no longer counts as preloaded.
                        mInterstitial = null;
                        mListener.didFailGetSplash();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        mInterstitial = null;
                        mListener.didClosed();
                    }
                });
                // Preload completion is signalled only after the content callback is attached, and
                // before any immediate show.
                onAdsPreloaded();
                if (showIfLoaded) {
                    showInterstitial();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // Also drops an interstitial kept from an earlier load, so isPreloaded turns false
                // after any failed load.
                mInterstitial = null;

                mListener.didFailGetSplash();
            }
        });
    }

    @Override
    public boolean isPreloaded() {
        // Both the superclass state and a live interstitial are required.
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
        // Width in dp, truncated: for example 1080 px at density 2.625 gives 411 dp.
        int DPWidth = (int) (widthPixels / density);

        if (isInListActivity && Settings.getGbsettingsRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR) {
            // The resource gives pixels per side; with 42 px per side at density 2.625 the total
            // is 84 px, which is 32 dp, so the banner width becomes 411 - 32 = 379 dp.
            int horizontalMargin =  2 * act.getResources().getDimensionPixelSize(R.dimen.ad_view_side_margin);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(act, (int)(DPWidth - (horizontalMargin / density)));
        } else {
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(act, DPWidth);
        }

    }

    @Override
    public boolean canPreload() {
        // This provider always reports that it supports preloading an interstitial.
        return true;
    }
}
