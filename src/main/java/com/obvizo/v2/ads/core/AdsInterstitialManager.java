/*
 * Decides when to show an interstitial ad after user actions. initManager reads settings, builds
 * one handler for each strategy ad item whose provider module is active, and starts preloading.
 * onUserAction then counts actions in sections where ads are allowed. Once the count reaches the
 * configured delay, it shows the first ready handler in strategy order. A successful show resets
 * the count and timestamp and preloads again, and a count older than 24 hours is reset to the
 * delay.
 */
package com.obvizo.v2.ads.core;

import android.view.View;

import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem;
import com.obvizo.v2.ads.core.providers.dfp.DfpAdItem;
import com.obvizo.v2.ads.core.providers.internal.InternalAdItem;
import com.obvizo.v2.ads.module.ads.admob.GBAdmobModuleManager;
import com.obvizo.v2.ads.module.ads.internal.GBInternalAdModuleManager;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.data.AdItem;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * specific interstitial Ad management
 */
public class AdsInterstitialManager {
    private static final String TAG = "AdsInterstitialManager";

    /**
     * Shared instance; the first getInstance call decides whether initManager runs.
     */
    private static AdsInterstitialManager instance;
    private AdsHandlerListener mAdsListener;
    private Map<String, AbsAdUserActionHandler> mMapHandler;

    /**
     * singleton getter
     */
    public static AdsInterstitialManager getInstance() {
        if( instance == null) {
            instance = new AdsInterstitialManager();
            instance.initManager();
        }
        return instance;
    }

    /**
     * With initialize false the instance is built without initManager, so mIsInterstitialEnabled
     * stays false and onUserAction does nothing until initManager is called. The flag has no
     * effect once an instance exists.
     */
    public static AdsInterstitialManager getInstance(boolean initialize) {
        if( instance == null) {
            instance = new AdsInterstitialManager();
            if( initialize) {
                instance.initManager();
            }
        }
        return instance;
    }

    private AdsInterstitialManager() {
    }

    public void initManager() {
        // Interstitials after user actions run only when interstitial at launch is off in
        // settings; otherwise no handlers are built and onUserAction ignores every call.
        mIsInterstitialEnabled = !Settings.getGbsettingsInterstitialAtLaunch();
        if( mIsInterstitialEnabled) {
            initCounter();
            initAdsHandlers();
            initPreloadAds();
        }
    }

    private void initCounter() {
        // Starting at the delay rather than zero lets the first counted action show an ad: with a
        // delay of 3 the counter goes from 3 to 4 on the first action, and 4 >= 3.
        mUserActionCounter = Settings.getGbsettingsinterstitialCounterDelay();
        mTimestamp = Calendar.getInstance().getTimeInMillis();
    }

    private void initPreloadAds() {
        for( AbsAdUserActionHandler handler : mMapHandler.values()) {
            // Only handlers that support preloading and are not yet loaded are asked to preload;
            // the others already count as ready in getAdReadyToShow.
            if( handler.canPreload() == true
                    && handler.isPreloaded() == false) {
                handler.initPreLoad(false);
            }
        }
    }

    // user counter to init
    private boolean mIsInterstitialEnabled;
    private int mUserActionCounter;
    private long mTimestamp;
    public void onUserAction(String sectionId) {
        if( mIsInterstitialEnabled == true) {
            // The 24-hour check runs before the section check, so even an action in a section
            // without ads can reset a stale counter.
            if( isCurrentCounterValid() == false) {
                initCounter();
            }

            // Actions in sections where interstitials or all ads are disabled are not counted.
            if(!isAdsEnabledOnSection(sectionId) ) return;

            mUserActionCounter++;
            if( shouldDisplayInterstitial()) {
                // shouldDisplayInterstitial has already found a ready handler; the same lookup is
                // repeated here to get the handler to show.
                final AbsAdUserActionHandler interstitialHandler = getAdReadyToShow();
                boolean displayed = interstitialHandler != null && interstitialHandler.showInterstitial();
                if( displayed == true) {
                    // After a show the next ad needs a full delay of counted actions: with a delay
                    // of 3, actions 1 and 2 show nothing and the third can show.
                    mUserActionCounter = 0;
                    mTimestamp = Calendar.getInstance().getTimeInMillis();
                    initPreloadAds();
                }
            }
        }
    }

    private boolean isAdsEnabledOnSection(String section) {
        // Both per-section flags must be false for the section to count.
        return !Settings.getGbsettingsSectionsAdsInterstitialDisabled(section) && !Settings.getGbsettingsSectionsAdsDisabled(section);
    }

    private void initAdsHandlers() {
        mMapHandler = new HashMap<String, AbsAdUserActionHandler>();
        if( AdsStrategy.getInstance().getStrategyAdItems() != null) {
            for( AdItem item : AdsStrategy.getInstance().getStrategyAdItems()) {
                if( item != null) {
                    // Items sharing an identifier keep the handler made for the first of them.
                    AbsAdUserActionHandler handler = mMapHandler.get(item.getIdentifier());
                    if( handler == null) {
                        switch (item.getType()) {
                            case INTERNAL:
                                if (GBInternalAdModuleManager.getInstance().isModuleActivated()) {
                                    // Every handler gets the same lazily built listener from
                                    // getAdsListener.
                                    GBInternalAdModuleManager.getInstance().getBridgeImplementation().createAd((InternalAdItem) item,  this.getAdsListener());
                                    handler = GBInternalAdModuleManager.getInstance().getBridgeImplementation().getAdHandler();
                                }
                                break;
                            case ADMOB:
                                if( GBAdmobModuleManager.getInstance().isModuleActivated()) {
                                    GBAdmobModuleManager.getInstance().getBridgeImplementation().createAdAdmod( (AdmobAdItem) item, this.getAdsListener());
                                    handler = GBAdmobModuleManager.getInstance().getBridgeImplementation().getAdmodHandler();
                                }
                                break;
                            case DFP:
                                if( GBAdmobModuleManager.getInstance().isModuleActivated()) {
                                    GBAdmobModuleManager.getInstance().getBridgeImplementation().createAdDfp((DfpAdItem) item, this.getAdsListener());
                                    handler = GBAdmobModuleManager.getInstance().getBridgeImplementation().getDfpHandler();
                                }
                                break;
                            default:
                                GBLog.i(TAG, "unable to get splash : ad provider unknown");
                                break;
                        }
                        // Items whose module is off or whose type is unknown get no handler, so
                        // getAdReadyToShow skips them.
                        if( handler != null) {
                            mMapHandler.put(item.getIdentifier(), handler);
                        }
                    }
                }
            }
        }
    }

    private AbsAdUserActionHandler getAdReadyToShow() {
        AbsAdUserActionHandler result = null;
        if( AdsStrategy.getInstance().getStrategyAdItems() != null && mMapHandler.isEmpty() == false) {
            // Strategy order gives priority: the first item whose handler is preloaded, or needs
            // no preload, wins; the result is null if none is ready.
            for (int i = 0; i < AdsStrategy.getInstance().getStrategyAdItems().size(); i++) {
                AdItem item = AdsStrategy.getInstance().getStrategyAdItems().get(i);
                if( item != null) {
                    AbsAdUserActionHandler handler = mMapHandler.get(item.getIdentifier());
                    if( handler != null) {
                        if( handler.isPreloaded() == true
                                || handler.canPreload() == false) {
                            result = handler;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    private void onFailedInitInterstitial() {
        GBLog.d(TAG, "onFailedInitInterstitial");
    }

    /**
     * check whether interstitial should be displayed or not
     */
    private boolean shouldDisplayInterstitial() {
        AbsAdUserActionHandler handler = getAdReadyToShow();
        // The counter must reach the delay as read from settings at this moment, and a ready
        // handler must exist.
        return mUserActionCounter >= Settings.getGbsettingsinterstitialCounterDelay()
                && handler != null
                && (handler.isPreloaded() == true || handler.canPreload() == false);
    }

    /**
     * listener for ad events
     */
    private AdsHandlerListener getAdsListener() {
        // One listener is built and reused for every handler; only a splash failure does anything,
        // and that just logs.
        if( mAdsListener != null) return mAdsListener;
        mAdsListener = new AdsHandlerListener() {
            @Override
            public void didGetSplash(View view, boolean loadFromCache, boolean needCloser, AbstractAdHandler handler) {
            }

            @Override
            public void didFailGetSplash() {
                AdsInterstitialManager.this.onFailedInitInterstitial();
            }

            @Override
            public void didGetBanner(View view) {
                // do nothing
            }

            @Override
            public void didFailGetBanner() {
                // do nothing
            }

            @Override
            public void didClosed() {
                // nothing to do
            }

            @Override
            public void didGetNativeAd(GBNativeAd gbNativeAd) {
                // not used here
            }
        };
        return mAdsListener;
    }


    private boolean isCurrentCounterValid() {
        // clean counter 24h later
        final int TIME_TO_CLEAN_IN_MILLIS = 86400000; // 24h
        Calendar c = Calendar.getInstance();
        long timestampCurrent = c.getTimeInMillis();
        // Example: a timestamp set 25 hours ago gives a difference of 90000000 ms, not below
        // 86400000, so the counter is treated as stale and reset.
        long timestampDiff = timestampCurrent - mTimestamp;
        return timestampDiff < TIME_TO_CLEAN_IN_MILLIS;
    }
}
