package com.obvizo.v2.ads.core;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem;
import com.obvizo.v2.ads.core.providers.dfp.DfpAdItem;
import com.obvizo.v2.ads.core.providers.facebook.FacebookItem;
import com.obvizo.v2.ads.core.providers.internal.InternalAdItem;
import com.obvizo.v2.ads.module.ads.admob.GBAdmobModuleManager;
import com.obvizo.v2.ads.module.ads.facebook.GBFacebookAdModuleManager;
import com.obvizo.v2.ads.module.ads.internal.GBInternalAdModuleManager;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.data.AdItem;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;

import java.util.ArrayList;

/*
 * 	Class managing to display an interstitial ad after the splash. There could be several ad providers on same app (tried in order until one succeeds)
 */
public class AdsSplashManager implements AdsHandlerListener{

    private static final String TAG = "AdsSplashManager";

    private Activity mActivity;
    private View mView;

    /*
     * this listener is going to inform the caller when it receives the good Ad handler to display
     */
    private AdsSplashManagerListener mListener;
    /**
     * Shares the singleton strategy list, so this manager and the interstitial manager see the
     * same items in the same order.
     */
    private ArrayList<AdItem> adItemsList = null;
    /**
     * Index of the item being tried; each failure moves it forward by one, and it is never set
     * back for this instance.
     */
    private int mAdIndexOnList = 0;

    /**
     * Public Constructor
     */
    public AdsSplashManager(Activity activity, AdsSplashManagerListener listener){
        mActivity = activity;
        mListener = listener;
        adItemsList = AdsStrategy.getInstance().getStrategyAdItems();
    }

    public void initManager() {
        // With no items the caller is told at once, and no background work starts.
        if( adItemsList == null || adItemsList.size() == 0) {
            mListener.onSplashFailed();
        } else {
            initSplash();
        }
    }

    /**
     * Function initializing the splash and getting the good Ad configuration
     */
    private void initSplash(){
        GBLog.v(TAG, "Initializing Splash");
        if( adItemsList != null && adItemsList.size() != 0) {
            //Looking for ad display at launch
            showInterstitialAtLaunch(mAdIndexOnList);
        }
    }

    /**
     * Function in charge of displaying the interstitial ad at launch
     * if interstitialAtLaunch is true in GBsettings
     */
    private void showInterstitialAtLaunch(int index){
        // An item of an unknown type is null in the strategy: it fails like a splash that did not
        // come, so the next item is tried.
        final AdItem item = getAdItemToDisplay(index);
        if( item != null) {
            switch (item.getType()) {
                case INTERNAL:
                case FACEBOOK:
                case DFP:
                    // display only if interstitial at launch is enabled in settings
                    if( Settings.getGbsettingsInterstitialAtLaunch() == true) {
                        showInterstitialAds(item);
                    } else {
                        // Skipping through the failure path moves on to the next item, so the list
                        // keeps being walked until an item is usable or the end is reached.
                        this.didFailGetSplash();
                    }
                    break;
                case ADMOB:
                    // Admob is never displayed at launch, move on to the next item
                    this.didFailGetSplash();
                    break;
                default:
                    break;
            }
        } else {
            this.didFailGetSplash();
        }
    }

    private AdItem getAdItemToDisplay(int index) {
        return index < adItemsList.size() ? adItemsList.get(index) : null;
    }

    /**
     * Function which triggers interstitial display once the initialization is correctly finished, based on selected ad strategy
     */
    public void showInterstitialAds(final AdItem item){
        // Provider setup runs off the main thread; results come back through the
        // AdsHandlerListener methods on this class.
        new AsyncTask<Void, Void, View>() {
            @Override
            protected View doInBackground(Void... params) {
                try {
                    if (item != null) {
                        switch (item.getType()) {
                            case INTERNAL:
                                // When a provider module is off, the item fails and the next
                                // item is tried.
                                if( GBInternalAdModuleManager.getInstance().isModuleActivated() ) {
                                    GBInternalAdModuleManager.getInstance().getBridgeImplementation().createAd((InternalAdItem) item, AdsSplashManager.this);
                                    GBLog.i(TAG, "getting Internal splash");
                                    GBInternalAdModuleManager.getInstance().getBridgeImplementation().getAdHandler().getSplash(mActivity);
                                } else {
                                    didFailGetSplash();
                                }
                                break;
                            case DFP:
                                if( GBAdmobModuleManager.getInstance().isModuleActivated()) {
                                    GBAdmobModuleManager.getInstance().getBridgeImplementation().createAdDfp((DfpAdItem) item, AdsSplashManager.this);
                                    GBAdmobModuleManager.getInstance().getBridgeImplementation().getDfpHandler().getSplash(mActivity);
                                } else {
                                    didFailGetSplash();
                                }
                                break;
                            case FACEBOOK:
                                if( GBFacebookAdModuleManager.getInstance().isModuleActivated()) {
                                    GBFacebookAdModuleManager.getInstance().getBridgeImplementation().createAd( (FacebookItem)item, AdsSplashManager.this);
                                    GBLog.i(TAG, "getting facebook splash");
                                    GBFacebookAdModuleManager.getInstance().getBridgeImplementation().getAdHandler().getSplash(mActivity);
                                } else {
                                    didFailGetSplash();
                                }
                                break;
                            case ADMOB:
                                if( GBAdmobModuleManager.getInstance().isModuleActivated()) {
                                    GBAdmobModuleManager.getInstance().getBridgeImplementation().createAdAdmod( (AdmobAdItem) item, AdsSplashManager.this);
                                    GBAdmobModuleManager.getInstance().getBridgeImplementation().getAdmodHandler().getSplash(mActivity);
                                } else {
                                    didFailGetSplash();
                                }
                                break;
                            default:
                                GBLog.i(TAG, "unable to get splash : ad provider unknown");
                                didFailGetSplash();
                                break;
                        }
                    } else {
                        GBLog.w(TAG, "unable to get splash : item = null");
                        didFailGetSplash();
                    }
                } catch (Exception e) {
                    // Exceptions are logged and treated as a failure, so the next item is tried.
                    GBLog.e(TAG, e.getMessage(), e);
                    didFailGetSplash();
                }
                return null;
            }
        }.execute();
    }

    /*
     * Response Handler for the callback of the interstitial received
     */
    @Override
    public void didGetSplash(View view, boolean loadFromCache, boolean needCloser, AbstractAdHandler adhandler) {
        this.mView = view;
        GBLog.d(TAG, "didGetSplash");
        if( mListener != null) mListener.onSplashExists(mView, loadFromCache, needCloser, adhandler);
    }

    /*
     * Response Handler when the interstitial failed, tries the next ad item
     */
    @Override
    public void didFailGetSplash() {
        this.mView = null;
        GBLog.d(TAG, "didFailGetSplash");
        mAdIndexOnList++;
        // Reads the current strategy size, so it must match the size of adItemsList taken in the
        // constructor.
        if(mAdIndexOnList < AdsStrategy.getInstance().getStrategyAdItems().size()) {
            // When called on the main thread, the next attempt is moved to a background task;
            // otherwise it runs directly on the calling thread.
            if( Looper.myLooper() == Looper.getMainLooper()) {
                new AsyncTask<Void, Void, View>() {
                    @Override
                    protected View doInBackground(Void... params) {
                        showInterstitialAtLaunch(mAdIndexOnList);
                        return null;
                    }
                }.execute();
            } else {
                showInterstitialAtLaunch(mAdIndexOnList);
            }
        } else if(mListener != null && mAdIndexOnList == AdsStrategy.getInstance().getStrategyAdItems().size()){
            mListener.onSplashFailed();
        }
    }

    @Override
    public void didGetBanner(View view) {
        // A banner received during the splash flow is reported to the caller as a splash without a
        // handler.
        didGetSplash(view, false, false, null);
    }

    @Override
    public void didFailGetBanner() {
        // A banner failure moves on to the next item just like a splash failure does.
        didFailGetSplash();
    }

    @Override
    public void didClosed() {
        // Unlike the other callbacks, this does not check mListener for null.
        mListener.onClosedAd();
    }

    @Override
    public void didGetNativeAd(GBNativeAd gbNativeAd) {
        // nothing
    }
}
