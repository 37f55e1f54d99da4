/*
 * Shows the redeemed-coupon history for one section. The static launcher puts the section id into
 * the intent. onCreate reads the id back, sets up the ad banner and adds the list fragment for
 * that section. onStart and onStop keep a shared application counter balanced and start or stop
 * stats tracking around it, so tracking stops only when that counter returns to zero. Closing
 * through back or finish plays the lateral back animation, the reverse of the forward animation
 * used at launch.
 */
package com.obvizo.v2.core.couponing.historical.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.couponing.historical.fragments.CouponingHistoricalListFragment;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;

/**
 * 
 * Couponing history activity
 *
 */
public class CouponingHistoricalActivity extends FragmentActivity {

    /**
     * Section id taken from the launching intent; the ad banner, stats and fragment calls below
     * are all keyed by it.
     */
    private String mSectionId;

    private GBAdBannerContainerView mAdsView;

    /**
     * Does nothing when either argument is null, so a launch through here always carries the
     * section id extra that onCreate requires.
     */
    public static void startActivity(Context context, String sectionId) {
        if (context != null && sectionId != null) {
            Intent intent = new Intent(context, CouponingHistoricalActivity.class);
            intent.putExtra("EXTRA_SECTION_ID", sectionId);
            context.startActivity(intent);

            // The transition override needs an Activity; from any other context the launch still
            // happens, with the default animation.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSectionId = getIntent().getStringExtra("EXTRA_SECTION_ID");

        // Without a section id there is nothing to show; returning right after finish skips the
        // layout and banner setup that would otherwise run with a null key.
        if(mSectionId == null){
            finish();
            return;
        }

        Utils.startingLoggedinUsersActivity(this, mSectionId);

        setContentView(R.layout.couponing_historical_activity_layout);

        mAdsView = findViewById(R.id.ad_view);
        // This inset id is the same string the fragment's getInsetsId builds, so the banner and
        // the list use the same inset entry.
        mAdsView.setInsetId(mSectionId+"couponHistory");
        mAdsView.initializeAdBanner(mSectionId);

        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second list on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frameCouponingHistoricalActivityContainer, CouponingHistoricalListFragment.newInstance(mSectionId))
                    .commit();
        }
    }

    @Override
    public void onResume() {
        StatsManager.getInstance().trackPageViewForSectionId(mSectionId);
        FacebookManager.getInstance().activateInstallTracker(this);

        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        GBApplication.incrementCounter();

        // Starts tracking only when it is not already running, so arriving here while tracking is
        // on does not restart it.
        if(!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
        }

        StatsManager.getInstance().startTrackingExternStats(this);
    }

    @Override
    public void onStop() {
        // Mirrors the increment in onStart; when the count drops to zero no counted screen is
        // still started, and tracking is stopped.
        GBApplication.decrementCounter();

        if(GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }

        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // animation
        this.overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }

    /**
     * Overriding finish gives every close the back animation, including the early exit in onCreate
     * and the fragment's navbar back button.
     */
    @Override
    public void finish(){
        super.finish();
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }

}
