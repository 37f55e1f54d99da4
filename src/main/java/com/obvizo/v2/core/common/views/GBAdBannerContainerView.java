package com.obvizo.v2.core.common.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;
import com.obvizo.v2.modules.ads.interfaces.IAdsBannerManager;

/**
 * Hosts one banner ad view as its only child and reports its visibility and height to
 * InsetsManager under mInsetId. It registers itself as a lifecycle observer on attach and
 * unregisters on detach, so the host context must resolve to a LifecycleOwner activity.
 */
public class GBAdBannerContainerView extends RelativeLayout implements AdsManagerListener, LifecycleObserver {

    private static final String TAG = GBAdBannerContainerView.class.getSimpleName();

    private IAdsBannerManager bannerManager;
    private AdsManagerListener mListener;

    private String mSectiondId;
    private String mInsetId;

    /**
     * shouldLoadAd false blocks loading and makes any ad delivered later be closed at once;
     * wasInBackground lets the next resume skip re-enabling it once after an app-open ad has taken
     * over.
     */
    private boolean shouldLoadAd = true;
    private boolean wasInBackground = false;
    private boolean disabledByCaller = false;

    /**
     * Stays true until the first ON_RESUME has run, so that first resume never builds or refreshes
     * the banner.
     */
    private boolean isFirstLoad = true;

    public GBAdBannerContainerView(Context context) {
        super(context);
    }

    public GBAdBannerContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBAdBannerContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((LifecycleOwner) Utils.getActivityFromContext(getContext())).getLifecycle().addObserver(this);

        // used when ad is added dynamically (we are not sure layout_height was set to
        // wrap_content or match_parent from the layout)
        ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
        if (lp != null) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            // when the ad pushes the app_container on top
            // it shouldn't be displayed under the tabBar (so we add some with ad's margins)
            if (Settings.getGbsettingsRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR) {
                lp.setMargins(getResources().getDimensionPixelSize(R.dimen.ad_view_side_margin),
                        lp.topMargin,
                        getResources().getDimensionPixelSize(R.dimen.ad_view_side_margin),
                        getResources().getDimensionPixelSize(R.dimen.ad_view_bottom_margin));
            }

            setLayoutParams(lp);
        }

        // On return to foreground, when an app-open ad is available and banners must not show with
        // it, the banner is closed and loading is suspended until a later resume turns it back on.
        GBApplication.getDidAppEnterForeground().observe(((LifecycleOwner) Utils.getActivityFromContext(getContext())), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean enterForeground) {
                if (enterForeground && AdsModuleManager.getInstance().isModuleActivated()
                        && AdsModuleManager.getInstance().getBridgeImplementation().getAppOpenAdManagerInstance().checkOpenAdAvailability()
                        && !AdsModuleManager.getInstance().getBridgeImplementation().getAppOpenAdManagerInstance().shouldShowBannerAd()) {
                    onCloseAd();
                    shouldLoadAd = false;
                    wasInBackground = true;
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        if (bannerManager != null) {
            bannerManager.stopAutoRefresh();
        }

        super.onDetachedFromWindow();

        if (mInsetId != null)
            InsetsManager.INSTANCE.setAdBannerVisibility(mInsetId, InsetsManager.OnScreenVisibility.GONE, null);

        ((LifecycleOwner) Utils.getActivityFromContext(getContext())).getLifecycle().removeObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // if first load => front pager menu at startup will initialize its ad
        // our adBanner will be initialized to (gone) when it will be added to the layOut (so before the (onResume) of the activity)
        // if we don't check we will initialize it, and the animation will fail to start
        // because ad will not be visible at that moment
        if (!isFirstLoad) {
            // The banner is built only if it has no manager or no child view; otherwise the
            // existing one is refreshed. The user-level ads opt-out is checked here but not in
            // initializeAdBanner.
            if (AdsModuleManager.getInstance().isModuleActivated() && Utils.isStringValid(mSectiondId)
                    && shouldLoadAd && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {

                if (shouldInitializeAd()) {
                    bannerManager = AdsModuleManager.getInstance().getBridgeImplementation().buildAdsBannerManager((Activity) getContext(), this, mSectiondId);
                } else {
                    refreshAdBanner();
                }
            }
        }

        // The resume that follows a foreground event only clears wasInBackground; a later resume
        // sets shouldLoadAd back to true unless ads are disabled for the user or by the caller.
        if (AdsModuleManager.getInstance().isModuleActivated() && AdsModuleManager.getInstance().getBridgeImplementation().getAppOpenAdManagerInstance().checkOpenAdAvailability()) {
            if (!wasInBackground) {
                if (!shouldLoadAd && !disabledByCaller && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
                    shouldLoadAd = true;
                }
            } else {
                wasInBackground = false;
            }
        }

        isFirstLoad = false;
    }

    public void initializeAdBanner(String sectionId) {
        initializeAdBanner(sectionId, null);
    }

    public void initializeAdBanner(String sectionId, AdsManagerListener listener) {
        mSectiondId = sectionId;
        mListener = listener;

        // The inset id defaults to the first section id and is kept across later calls, unless
        // setInsetId changes it.
        if (mInsetId == null)
            mInsetId = sectionId;

        if (AdsModuleManager.getInstance().isModuleActivated() && Utils.isStringValid(mSectiondId) && shouldLoadAd && shouldInitializeAd()) {
            bannerManager = AdsModuleManager.getInstance().getBridgeImplementation().buildAdsBannerManager((Activity) getContext(), this, mSectiondId);
        }
    }

    public void setInsetId(String insetId) {
        mInsetId = insetId;
    }

    /**
     * sets the bottom margin, adding the ad bottom margin in floatingTabbar case
     *
     * @param margin
     */
    public void setAdBottomMargin(int margin) {
        // Throws if the view has no layout params yet, so call this only after the view is added
        // to a parent.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        lp.bottomMargin = margin;
        if (Settings.getGbsettingsRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR)
            lp.bottomMargin += getResources().getDimensionPixelSize(R.dimen.ad_view_bottom_margin);

        setLayoutParams(lp);
    }

    public void setAdsManagerListener(AdsManagerListener listener) {
        mListener = listener;
    }

    /**
     * True when either no manager exists or the manager produced no view, so a manager that failed
     * to add an ad is rebuilt.
     */
    public boolean shouldInitializeAd() {
        return bannerManager == null || getChildCount() == 0;
    }

    public boolean isAdInitialized() {
        return getChildCount() > 0;
    }

    public void refreshAdBanner() {
        if (bannerManager != null) {
            bannerManager.refreshBanner((Activity) getContext());
        }
    }

    public void refreshAdBanner(String sectionId, Boolean shouldAdShow) {
        // A false value also disables loading for the next resumes and for late ad callbacks,
        // until it is set true again.
        shouldLoadAd = shouldAdShow;
        disabledByCaller = !shouldAdShow;
        mSectiondId = sectionId;

        if (shouldAdShow) {
            if (isAdInitialized()) {
                refreshAdBanner();
            } else {
                initializeAdBanner(mSectiondId, mListener);
            }
        } else {
            onCloseAd();
        }
    }

    @Override
    public void onAdExists(View adView) {
        // An ad can arrive after loading was suspended; it is closed at once instead of being
        // shown.
        if (!shouldLoadAd) {
            onCloseAd();
        } else {
            // Only one ad child is kept, which isAdInitialized and shouldInitializeAd rely on.
            removeAllViews();

            addView(adView);

            setVisibility(VISIBLE);
            GBLog.w(TAG, "ad height = " + String.valueOf(getHeight()));

            if (mListener != null)
                mListener.onAdExists(adView);

            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Height is 0 until layout, so the listener waits for a laid-out pass before
                    // reporting the height, then removes itself. The window's frames are drawn
                    // meanwhile (a banner removed before being laid out never gets a height).
                    if (getHeight() > 0) {
                        // ad has been laid out, report its height
                        GBLog.i(TAG, "ADD on predraw" + getHeight());
                        InsetsManager.INSTANCE.setAdBannerVisibility(mInsetId, InsetsManager.OnScreenVisibility.VISIBLE, getHeight());
                        getViewTreeObserver().removeOnPreDrawListener(this);
                    }

                    return true;
                }
            });
        }
    }

    @Override
    public void onAdFailed() {
        setVisibility(GONE);
        InsetsManager.INSTANCE.setAdBannerVisibility(mInsetId, InsetsManager.OnScreenVisibility.GONE, null);

        if (mListener != null)
            mListener.onAdFailed();
    }

    @Override
    public void onCloseAd() {
        if (bannerManager != null)
            bannerManager.stopBanner();

        if (mListener != null)
            mListener.onCloseAd();

        // Children are cleared so shouldInitializeAd returns true and the next load builds a new
        // manager.
        removeAllViews();
        setVisibility(GONE);
        InsetsManager.INSTANCE.setAdBannerVisibility(mInsetId, InsetsManager.OnScreenVisibility.GONE, null);
    }

    @Override
    public void onAdExists(GBNativeAd gbNativeAd) {

    }
}
