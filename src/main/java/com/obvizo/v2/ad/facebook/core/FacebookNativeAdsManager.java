package com.obvizo.v2.ad.facebook.core;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.facebook.ads.AdSettings;
import com.obvizo.v2.ads.core.AdsStrategy;
import com.obvizo.v2.ads.core.providers.facebook.FacebookItem;
import com.obvizo.v2.ads.module.ads.facebook.GBFacebookAdModuleManager;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.data.AdItem;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;
import com.obvizo.v2.modules.ads.interfaces.IAdsBannerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for loading Facebook native ads.
 * It uses the first Facebook AdItem of the strategy, and uses didFailGetBanner
 * in case of failure to retry loading it, up to MAX_RETRY times.
 */
public class FacebookNativeAdsManager implements AdsHandlerListener, IAdsBannerManager {

    /**
     * Android Tag
     */
    private final static String TAG = FacebookNativeAdsManager.class.getSimpleName();
    /**
     * Instance of the current AdsHandler which handles banners, this var is used to refresh a banner
     * calling refreshAdViewBanner()
     */
    private AbstractAdHandler currentHandler = null;
    /**
     * Current Activity, used for context
     */
    private Activity mActivity;
    /**
     * Index of the first FACEBOOK item in the strategy list; stays -1 when there is none, and
     * every request then does nothing.
     */
    private int mAdIndexOnList = -1;
    private ArrayList<AdItem> adItemsList = null;
    /**
     * Failed attempts since the last reset. With MAX_RETRY 3, the first request plus two retries
     * are made, after which the counter returns to 0.
     */
    int retryCount = 0;
    public static int MAX_RETRY = 3;
    /**
     * Listener given by the caller to interact with AdsManager
     */
    private AdsManagerListener mListener;

    public FacebookNativeAdsManager(Activity activity, AdsManagerListener managerListener) {
        List<String> testDevices = new ArrayList<>();
        // Registers these IDs as Audience Network test devices before any ad is requested.
        testDevices.add("00000000-0000-0000-0000-000000000001");
        testDevices.add("00000000-0000-0000-0000-000000000002");
        testDevices.add("00000000-0000-0000-0000-000000000003");
        AdSettings.addTestDevices(testDevices);
        mActivity = activity;
        mListener = managerListener;

        // A null strategy list leaves the manager inert: no request is ever made, and later
        // refreshes do nothing because currentHandler stays null.
        adItemsList = AdsStrategy.getInstance().getStrategyAdItems();
        if (adItemsList == null) {
            return;
        }

        for (int i = 0; i < adItemsList.size(); i++) {
            AdItem adItem = adItemsList.get(i);
            if (adItem != null) {
                if (adItem.getType() == SettingsConstants.AdType.FACEBOOK) {
                    mAdIndexOnList = i;
                    break;
                }
            }
        }
        // The size comparison cannot match after the loop; only -1 stops here.
        if (mAdIndexOnList == -1 || mAdIndexOnList == adItemsList.size()) {
            return;
        }

        // The first request is started off the calling thread; FacebookHandler then moves the
        // actual load onto the UI thread.
        new AsyncTask<Void, Void, View>() {
            @Override
            protected View doInBackground(Void... params) {
                FacebookNativeAdsManager.this.initBanner();
                return null;
            }
        }.execute();

    }

    /**
     * Initialize the banner with the Facebook AdItem found in the strategy
     */
    private void initBanner() {
        GBLog.v(TAG, "Initializing Banner");
        if (adItemsList == null || adItemsList.size() == 0) {
            return;
        }
        if (mAdIndexOnList == -1 || mAdIndexOnList == adItemsList.size()) {
            return; // there is no returnable ad from the manager
        }
        getBanner(mAdIndexOnList); //Because mAdIndexOnList != -1
    }

    /**
     * Requests a Facebook native ad for the AdItem at the given index
     *
     * @param index of the AdsItem list from the strategy
     */
    private void getBanner(int index) {
        final AdItem adItem = getAdItemToDisplay(index);
        if (adItem != null) {
            if (adItem.getType() == SettingsConstants.AdType.FACEBOOK && GBFacebookAdModuleManager.getInstance().isModuleActivated()) {
                // The bridge holds one handler at a time, so createAd must come before
                // getAdHandler() to get the handler for this item.
                GBFacebookAdModuleManager.getInstance().getBridgeImplementation().createAd((FacebookItem) adItem, this);
                currentHandler = GBFacebookAdModuleManager.getInstance().getBridgeImplementation().getAdHandler();
                GBLog.i(TAG, "getting Facebook banner");

                GBFacebookAdModuleManager.getInstance().getBridgeImplementation().getAdHandler().getBanner(mActivity);
            }

        }
    }

    /**
     * Returns the next Item of the Manager list to be displayed, in case the list is over return null
     *
     * @param index of the next ad in the list
     * @return the next Item of the Manager list to be displayed, in case the list is over return null
     */
    private AdItem getAdItemToDisplay(int index) {
        // Out-of-range indexes give null instead of throwing, and getBanner then does nothing.
        return index < adItemsList.size() ? adItemsList.get(index) : null;
    }

    @Override
    public void stopBanner() {
    }

    @Override
    public void refreshBanner(final Activity activity) {
        mActivity = activity;
        // Skipped after a failure, since didFailGetBanner clears currentHandler; refreshes then
        // wait for a retry to set it again.
        if (currentHandler != null) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    // Checked again because a failure callback can clear the field between
                    // scheduling and running.
                    if (currentHandler != null) {
                        currentHandler.refreshAdViewBanner(mActivity);
                    }
                    return null;
                }
            }.execute();
        }
    }


    @Override
    public void didGetNativeAd(GBNativeAd gbNativeAd) {
        GBLog.d(TAG,"didGetBanner");
        if (mListener != null) {
            // The manager listener is always called on the UI thread, whichever thread delivered
            // the ad.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListener.onAdExists(gbNativeAd);
                }
            });
        }
    }

    @Override
    public void didGetSplash(View splashView,boolean loadFromCache, boolean needCloser, AbstractAdHandler adsHandler) {

    }


    @Override
    public void didFailGetBanner() {
        currentHandler = null;
        if (++retryCount < MAX_RETRY) {
            GBLog.d(TAG,"didFailGetBanner");
            // Checks the index against the strategy list as it is now, which may differ from the
            // copy taken in the constructor.
            if (mAdIndexOnList < AdsStrategy.getInstance().getStrategyAdItems().size()) {
                // getBanner is never run on the main thread: it is called directly from a
                // background thread, and main-thread callbacks go through an AsyncTask.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    getBanner(mAdIndexOnList);
                } else {
                    new AsyncTask<Void, Void, View>() {
                        @Override
                        protected View doInBackground(Void... params) {
                            FacebookNativeAdsManager.this.getBanner(mAdIndexOnList);
                            return null;
                        }
                    }.execute();
                }
            }
        } else {
            // After the last allowed attempt the counter is reset and no further request is made,
            // so a later failure starts a fresh round of retries.
            retryCount = 0;
            // NO MORE BANNERS

        }
    }

    /**
     * When a banner is closed
     */
    @Override
    public void didClosed() {

    }

    @Override
    public void didFailGetSplash() {

    }

    @Override
    public void didGetBanner(View banner) {
    }

    @Override
    public void stopAutoRefresh() {

    }
}
