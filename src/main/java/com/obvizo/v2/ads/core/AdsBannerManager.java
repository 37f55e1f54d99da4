package com.obvizo.v2.ads.core;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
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
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;
import com.obvizo.v2.modules.ads.interfaces.IAdsBannerManager;

import java.util.ArrayList;

/*
 * Class managing the banner of a screen. The ad items of the strategy are tried in order until
 * one gives a banner.
 */
public class AdsBannerManager implements AdsHandlerListener, IAdsBannerManager {

    private static final String TAG = "AdsBannerManager";

    private Activity mActivity;
    private final AdsManagerListener mListener;
    private final ArrayList<AdItem> adItemsList;
    /**
     * Index of the item being tried; each failure moves it to the next one.
     */
    private int mAdIndexOnList = 0;
    /**
     * Handler of the banner shown, used to refresh or stop it.
     */
    private volatile AbstractAdHandler currentHandler = null;
    /**
     * A stop asked for by the screen, kept so that getBanner(int), for this item or for a later one
     * after a failing one, stops the handler it made and asks for no banner. A refresh of the screen
     * shown again clears it. The stop sets it before reading currentHandler, so a handler made
     * meanwhile is stopped by one of the two threads.
     */
    private volatile boolean stopAsked = false;

    /**
     * @param activity  screen showing the banner
     * @param listener  told of the banner, or of the failure
     * @param sectionId section of the screen; its adsDisabled setting turns its banner off
     */
    public AdsBannerManager(Activity activity, AdsManagerListener listener, String sectionId) {
        mActivity = activity;
        mListener = listener;
        adItemsList = AdsStrategy.getInstance().getStrategyAdItems();

        if (adItemsList == null || adItemsList.isEmpty() || Settings.getGbsettingsSectionsAdsDisabled(sectionId)) {
            GBLog.v(TAG, "No banner for section " + sectionId);
            if (mListener != null) mListener.onAdFailed();
            return;
        }

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                getBanner(mAdIndexOnList);
                return null;
            }
        }.execute();
    }

    /**
     * Asks the network of the item at the given index for a banner. Runs off the main thread.
     */
    private void getBanner(int index) {
        final AdItem item = index < adItemsList.size() ? adItemsList.get(index) : null;
        currentHandler = null;
        try {
            if (item != null) {
                switch (item.getType()) {
                    case INTERNAL:
                        if (GBInternalAdModuleManager.getInstance().isModuleActivated()) {
                            GBInternalAdModuleManager.getInstance().getBridgeImplementation().createAd((InternalAdItem) item, this);
                            currentHandler = GBInternalAdModuleManager.getInstance().getBridgeImplementation().getAdHandler();
                        }
                        break;
                    case ADMOB:
                        if (GBAdmobModuleManager.getInstance().isModuleActivated()) {
                            GBAdmobModuleManager.getInstance().getBridgeImplementation().createAdAdmod((AdmobAdItem) item, this);
                            currentHandler = GBAdmobModuleManager.getInstance().getBridgeImplementation().getAdmodHandler();
                        }
                        break;
                    case DFP:
                        if (GBAdmobModuleManager.getInstance().isModuleActivated()) {
                            GBAdmobModuleManager.getInstance().getBridgeImplementation().createAdDfp((DfpAdItem) item, this);
                            currentHandler = GBAdmobModuleManager.getInstance().getBridgeImplementation().getDfpHandler();
                        }
                        break;
                    default:
                        // Facebook ads are native ads, shown in the lists by FacebookNativeAdsManager
                        break;
                }
            }
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
            currentHandler = null;
        }

        if (currentHandler != null && stopAsked) {
            // the screen went: no banner is asked for
            currentHandler.stopAutoRefresh();
        } else if (currentHandler != null) {
            GBLog.i(TAG, "getting " + item.getType() + " banner");
            try {
                currentHandler.getBanner(mActivity);
            } catch (Exception e) {
                // Only logged, as in AdsSplashManager: a banner whose screen went (its handler
                // stopped) ends here, with no failure callback and no next item.
                GBLog.e(TAG, e.getMessage(), e);
            }
        } else {
            didFailGetBanner();
        }
    }

    @Override
    public void didGetBanner(final View view) {
        GBLog.d(TAG, "didGetBanner");
        if (mListener != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListener.onAdExists(view);
                }
            });
        }
    }

    /*
     * The banner failed: tries the next ad item, and tells the listener once none is left
     */
    @Override
    public void didFailGetBanner() {
        GBLog.d(TAG, "didFailGetBanner");
        mAdIndexOnList++;
        if (mAdIndexOnList < adItemsList.size()) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        getBanner(mAdIndexOnList);
                        return null;
                    }
                }.execute();
            } else {
                getBanner(mAdIndexOnList);
            }
        } else if (mListener != null && mAdIndexOnList == adItemsList.size()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListener.onAdFailed();
                }
            });
        }
    }

    @Override
    public void didGetNativeAd(final GBNativeAd nativeAd) {
        if (mListener != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListener.onAdExists(nativeAd);
                }
            });
        }
    }

    @Override
    public void didGetSplash(View view, boolean loadFromCache, boolean needCloser, AbstractAdHandler adHandler) {
        // not used for banners
    }

    @Override
    public void didFailGetSplash() {
        // not used for banners
    }

    @Override
    public void didClosed() {
        // not used for banners
    }

    @Override
    public void refreshBanner(final Activity activity) {
        mActivity = activity;
        stopAsked = false;
        final AbstractAdHandler handler = currentHandler;
        if (handler != null) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        handler.refreshAdViewBanner(activity);
                    } catch (Exception e) {
                        GBLog.e(TAG, e.getMessage(), e);
                    }
                    return null;
                }
            }.execute();
        }
    }

    @Override
    public void stopAutoRefresh() {
        stopAsked = true;
        final AbstractAdHandler handler = currentHandler;
        if (handler != null) {
            handler.stopAutoRefresh();
        }
    }

    @Override
    public void stopBanner() {
        stopAsked = true;
        final AbstractAdHandler handler = currentHandler;
        if (handler != null) {
            handler.stopAutoRefresh();
            handler.stop();
        }
    }
}
