/*
 * Base activity that keeps shared lifecycle bookkeeping. Navigation depth goes up in onCreate and
 * down in onDestroy. A started-activity counter goes up in onStart and down in onStop, where stats
 * tracking stops once it reaches zero. When tracking restarts after more than 10 seconds in the
 * background, or has no recorded background time, an interstitial may be shown if ads are active
 * for the cached user and no app-open ad was shown at launch.
 */
package com.obvizo.v2.core.common.activities;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.modules.ads.AdsModuleManager;

public abstract class GBBaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GBApplication.incrementNavigationDepth();
	}

	@Override
	public void onStart () {
		GBApplication.incrementCounter();

		if(!StatsManager.getInstance().getIfStatManagerIsTracking()) {
			StatsManager.getInstance().startTracking();

			// A value of 0 means no background time is recorded, so the ad check passes. Example:
			// a return 15 000 ms after backgrounding exceeds the 10 000 ms limit.
			long lastBackgroundTimeInMs = StatsManager.getInstance().getLastBackgroundTimeInMs();
			// Show the opening ad equivalent to the ad at launch if more than 10 seconds have been since the last pause
			if((lastBackgroundTimeInMs == 0 || ((System.currentTimeMillis() - lastBackgroundTimeInMs) > 10 * 1000)) && AdsModuleManager.getInstance().isModuleActivated() && !GBApiUserHelper.INSTANCE.isAdsDisabledForCachedUser()) {
				if(Boolean.FALSE.equals(AdsModuleManager.getInstance().getBridgeImplementation().getAppOpenAdManagerInstance().getOpenAdShownAtLaunch())) {
					AdsModuleManager.getInstance().getBridgeImplementation().startAdInterstitialActivity(getBaseContext());
					overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
				}
			}
		}

		StatsManager.getInstance().startTrackingExternStats(this);
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Each resume records a page view under the fixed name "Section".
		StatsManager.getInstance().trackPageView("Section");

		FacebookManager.getInstance().activateInstallTracker(this);
	}

	@Override
	public void onStop () {
		GBApplication.decrementCounter();
		// Zero means no activity of the app is started any more.
		if(GBApplication.getCounterStateForBackground() == 0) { 
			StatsManager.getInstance().stopTracking();
		}
		 StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
	}

	@Override
	public void finish() {
		super.finish();

		// Applied after super.finish so that the back transition replaces the default one.
		NavigationAnimationUtils.overrideBackAnimation(this);
	}

	protected boolean isVerticalNavigation() {
		NavigationAnimationUtils.NavigationAnimationType navAnimation = NavigationAnimationUtils.NavigationAnimationType.NONE;
		if(getIntent().hasExtra("navigationAnimation")) {
			navAnimation = (NavigationAnimationUtils.NavigationAnimationType)getIntent().getSerializableExtra("navigationAnimation");
		}

		// True only when the "navigationAnimation" extra is VERTICAL.
		return (navAnimation == NavigationAnimationUtils.NavigationAnimationType.VERTICAL);
	}

    /**
	 * Balances the navigation depth incremented in onCreate().
	 */
	@Override
	protected void onDestroy() {
		GBApplication.decrementNavigationDepth();
		super.onDestroy();
	}
}
