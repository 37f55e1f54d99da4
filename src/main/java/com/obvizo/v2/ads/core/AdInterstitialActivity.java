/*
 * Full-screen ad with two entry paths that end in the same callbacks. The launch path runs
 * AdsSplashManager, while the campaign path builds a handler through the internal module bridge
 * and asks it for its splash. The AdsHandlerListener methods forward to the
 * AdsSplashManagerListener ones, which put the ad view in the container, show or hide the close
 * button, or finish. Callbacks can come from background threads, so each one switches to the UI
 * thread first.
 */
package com.obvizo.v2.ads.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.ads.core.providers.internal.InternalAdItem;
import com.obvizo.v2.ads.module.ads.internal.GBInternalAdModuleManager;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;

/**
 * Full screen ad. Started with no campaign, it shows the ad at launch of the strategy
 * (AdsSplashManager); started by showAdInterstitialActivity, the interstitial of one house ads
 * campaign. It closes itself when there is no ad, or when the ad is closed or opened.
 */
public class AdInterstitialActivity extends Activity implements AdsSplashManagerListener, AdsHandlerListener {

    private static final String TAG = "AdInterstitialActivity";
    /**
     * Marks the campaign path; without it, onCreate runs the launch strategy.
     */
    private static final String EXTRA_INTERNAL_CAMPAIGN = "internalCampaign";

    /**
     * Campaign handed over by showAdInterstitialActivity (an item is no Parcelable), read once.
     */
    private static InternalAdItem sInternalItem;

    private FrameLayout mAdContainer;
    private TextView mCloseButton;

    /**
     * Shows the interstitial of a house ads campaign whose content is loaded.
     */
    public static void showAdInterstitialActivity(InternalAdItem item) {
        // Stored before startActivity so onCreate finds it; a second call before that onCreate
        // replaces the first campaign.
        sInternalItem = item;
        // The app context is the fallback when no activity is in the foreground, which is why
        // FLAG_ACTIVITY_NEW_TASK is set.
        Context context = GBApplication.getForegroundActivity() != null ? GBApplication.getForegroundActivity() : GBApplication.getAppContext();
        Intent intent = new Intent(context, AdInterstitialActivity.class);
        intent.putExtra(EXTRA_INTERNAL_CAMPAIGN, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ad_interstitial_activity);

        mAdContainer = findViewById(R.id.ad_interstitial_container);
        mCloseButton = findViewById(R.id.ad_interstitial_close);
        mCloseButton.setText(Languages.getLanguageString("Close", "Close"));
        // Stays hidden until a callback reports that the ad needs a closer.
        mCloseButton.setVisibility(View.GONE);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (getIntent().getBooleanExtra(EXTRA_INTERNAL_CAMPAIGN, false)) {
            // The field is read and then cleared. A recreated activity still carries the extra but
            // finds null and finishes, so the same campaign is not shown twice.
            final InternalAdItem item = sInternalItem;
            sInternalItem = null;
            if (item == null || !GBInternalAdModuleManager.getInstance().isModuleActivated()) {
                finish();
                return;
            }
            // createAd and getSplash run off the UI thread, so the listener calls they trigger
            // arrive there too.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    GBInternalAdModuleManager.getInstance().getBridgeImplementation().createAd(item, AdInterstitialActivity.this);
                    // getAdHandler returns the handler made by the createAd just above, because
                    // the bridge keeps only the last one.
                    GBInternalAdModuleManager.getInstance().getBridgeImplementation().getAdHandler().getSplash(AdInterstitialActivity.this);
                    return null;
                }
            }.execute();
        } else {
            // This activity is both the context and the listener of the strategy.
            new AdsSplashManager(this, this).initManager();
        }
    }

    /****************************
     * AdsSplashManagerListener
     ***************************/

    @Override
    public void onSplashExists(final View view, boolean loadFromCache, final boolean needCloser, AbstractAdHandler adHandler) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A callback can arrive after the user has closed the activity; it is dropped
                // then.
                if (isFinishing()) {
                    return;
                }
                // Without a view the network shows its ad full screen over this one, which closes
                // with it (onClosedAd)
                if (view != null) {
                    // Adding a view that still has a parent throws, so it is detached from any
                    // previous container first.
                    if (view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    // Any earlier ad view is replaced, not stacked.
                    mAdContainer.removeAllViews();
                    mAdContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                mCloseButton.setVisibility(needCloser ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onSplashFailed() {
        GBLog.d(TAG, "no ad to show");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public void onClosedAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /****************************
     * AdsHandlerListener (the house ads campaign)
     ***************************/

    @Override
    public void didGetSplash(View view, boolean loadFromCache, boolean needCloser, AbstractAdHandler adHandler) {
        // Campaign callbacks reuse the launch handling, so both paths show, close and fail the
        // same way.
        onSplashExists(view, loadFromCache, needCloser, adHandler);
    }

    @Override
    public void didFailGetSplash() {
        onSplashFailed();
    }

    /**
     * Banners are not shown in this activity.
     */
    @Override
    public void didGetBanner(View view) {
    }

    @Override
    public void didFailGetBanner() {
        // The campaign's settings could not be had: there is nothing to show
        onSplashFailed();
    }

    @Override
    public void didClosed() {
        onClosedAd();
    }

    /**
     * Native ads are not shown in this activity.
     */
    @Override
    public void didGetNativeAd(GBNativeAd nativeAd) {
    }
}
