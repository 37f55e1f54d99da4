/*
 * Loads the ad shown in an ad widget and keeps it in step with the host activity. The constructor
 * maps the configured format to a handler format string and registers for the activity's lifecycle
 * and for app foreground events. When the app returns to the foreground while an app-open ad is
 * available, home ads are suppressed until the next ON_STOP. buildGBWidgetItems either fetches or
 * refreshes content through adHandler off the UI thread, or clears the widget. The handler answers
 * through didGetBanner, which publishes a single ad item on the UI thread.
 */
package com.obvizo.v2.ads.core.widgets;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.ads.core.AdsAppOpenManager;
import com.obvizo.v2.ads.core.widgets.data.GBWidgetAds;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;

/**
 * Base class for the ads widgets loaders
 */
public abstract class WidgetLoaderAds extends WidgetLoader implements AdsHandlerListener,LifecycleObserver {
    private static final String TAG = "WidgetLoaderAds";
    protected int mWidgetAdsFormat;
    /**
     * Format name passed to the handler on every fetch and refresh, derived once from
     * mWidgetAdsFormat.
     */
    protected String handlerFormatString;
    /**
     * Stays null unless a subclass assigns it; while null, no content is fetched or refreshed.
     */
    protected AbstractAdHandler adHandler;
    /**
     * Cleared by the foreground observer and set again only in onStop.
     */
    private boolean shouldLoadAd = true;
    /**
     * Decides whether buildGBWidgetItems starts the first fetch or only refreshes.
     */
    private boolean firstTime = true;

    /**
     * Default constructor
     *
     * @param context      linked activity context
     * @param widgetId     used widget id
     * @param callbackItem listener notified by the loader
     */
    public WidgetLoaderAds(Context context, String widgetId, WidgetLoader.WidgetLoaderListener callbackItem) {
        super(context, widgetId, callbackItem);
        mWidgetAdsFormat = WidgetsSettings.getGbsettingsWidgetsCampainAndroidFormat(widgetId);
        // Configuring the ad format loaded into the widget: 1 is banner / 2 is rectangle
        switch (mWidgetAdsFormat) {
            case 1:
                handlerFormatString = "homeBanner";
                break;
            case 2:
                handlerFormatString = "homeRectangle";
                break;
            // Any other configured value, for example 0 or 3, falls back to the banner format.
            default:
                handlerFormatString = "homeBanner";
                break;
        }
         ((LifecycleOwner)Utils.getActivityFromContext(context)).getLifecycle().addObserver(this);
        // Both registrations cast the context's activity to LifecycleOwner, so the context must
        // resolve to such an activity or construction throws.
        GBApplication.getDidAppEnterForeground().observe((LifecycleOwner) Utils.getActivityFromContext(context), didEnterForeground -> {
            if (didEnterForeground && AdsAppOpenManager.INSTANCE.checkOpenAdAvailability()) {
                shouldLoadAd = false;
            }
        });

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        // Leaving the screen re-enables loading, so the next build after returning shows home ads
        // again.
        shouldLoadAd = true;
    }

    @Override
    public void buildGBWidgetItems() {
        // Ads load only if no app-open ad took over this foreground, the app-open manager allows
        // home ads and ads are not disabled for the cached user.
        if (shouldLoadAd && AdsModuleManager.getInstance().getBridgeImplementation().getAppOpenAdManagerInstance().shouldDisplayHomeAds() && !GBApiUserHelper.INSTANCE.isAdsDisabledForCachedUser()) {
            // Create the widgetItem only once, next ones just recall the refresh to update content
            if (!firstTime) {
                refreshAds(adHandler);
                return;
            }
            // Cleared before the background task runs, so every later call only refreshes, even if
            // this first fetch found no handler.
            firstTime = false;

            // The fetch runs off the UI thread; results come back through didGetBanner.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    if (adHandler != null && mContext instanceof Activity)
                        adHandler.getWidgetAdContent((Activity) mContext, handlerFormatString);
                    return null;
                }
            }.execute();
        } else {
            if (adHandler != null) {
                adHandler.stop();
            }
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Emptying the items removes the ad from the widget; this runs on the UI
                    // thread because mContext is cast to Activity without a check.
                    mWidgetItems.clear();
                    notifyDataRefreshed();
                }
            });
        }

    }

    /**
     * The parameter is used instead of the field, so callers choose which handler refreshes.
     */
    protected void refreshAds(final AbstractAdHandler adHandler) {
        if (adHandler != null && mContext instanceof Activity) {
            new AsyncTask<String, Void, Void>() {
                @Override
                protected Void doInBackground(String... objects) {
                    adHandler.refreshAdWidget((Activity) mContext, handlerFormatString);
                    return null;
                }
            }.execute();
        }
    }

    @Override
    public void didGetBanner(final View adView) {
        // Banners are dropped silently when ads are disabled for the parent section.
        if (!Settings.getGbsettingsSectionsAdsDisabled(mParentSectionWidgetId)) {
            if (adView != null) {
                // Clearing first means a refreshed banner replaces the previous one instead of
                // stacking.
                mWidgetItems.clear();
                GBLog.d(TAG, "didGetBanner");
                mWidgetItems.add(new GBWidgetAds.Builder(mWidgetId, 75)
                        .setAdView(adView)
                        .setId(mWidgetId + "_AD")
                        .setParentWidgetSectionId(mParentSectionWidgetId)
                        .build());

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataRefreshed();
                    }
                });
            } else {
                // A null view keeps whatever ad was shown before.
                GBLog.i(TAG, "Didn't get ad view");
            }
        }
    }

    /**
     * Splash, native and close events do not apply to widgets and are ignored.
     */
    @Override
    public void didGetSplash(View view, boolean loadFromCache, boolean needCloser, AbstractAdHandler adHandler) {
    }

    @Override
    public void didGetNativeAd(GBNativeAd ad) { }

    @Override
    public void didClosed() { }

    @Override
    public void didFailGetSplash() { }

    @Override
    public void didFailGetBanner() {
        GBLog.d(TAG, "didFailGetBanner");
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }

}
