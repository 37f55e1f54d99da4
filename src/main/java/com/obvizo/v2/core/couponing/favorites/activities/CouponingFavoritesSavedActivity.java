/*
 * Shows a section's saved coupons by hosting one list fragment, with an optional "cover" mode that
 * fades in over the previous screen instead of sliding in from the side. The static starters put
 * the section id and cover flag into the intent, and onCreate reads them back, passes both to the
 * fragment and chooses the entry effect. onStart and onStop move an application-wide counter up
 * and down, and statistics tracking stops only when that counter returns to zero.
 */
package com.obvizo.v2.core.couponing.favorites.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.couponing.favorites.fragments.CouponingFavoritesListFragment;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;

public class CouponingFavoritesSavedActivity extends FragmentActivity {

	private String mSectionId;
	/**
	 * Set from the intent in onCreate and read again in finish, so cover mode controls both the
	 * entry fade and the exit.
	 */
	private boolean isCoverAnimation = false;


    /*
     * For animated transitions
     * */
    private RelativeLayout mTransversalPlayer;
    private RelativeLayout mRootBackground;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// These extra keys must match the ones written in startActivity.
    	mSectionId = getIntent().getStringExtra("EXTRA_SECTION_ID");
    	isCoverAnimation = getIntent().getBooleanExtra("IS_COVER_ANIMATION",false);

    	// A screen without a section id closes before any layout is set, so nothing below runs for
    	// it.
    	if (mSectionId == null)
    	{
    		finish();
    		return;
    	}
    	Utils.startingLoggedinUsersActivity(this, mSectionId);

    	setContentView(R.layout.couponing_favorites_activity_layout);

    	// The fragment is added on a fresh create only, since a restored one is reattached; the
    	// cover flag is passed through so it can pick the matching back button.
    	if (savedInstanceState == null) {
    		// The fragment is added on a fresh create only, since a restored one is reattached;
    		// the cover flag is passed through so it can pick the matching back button.
    		getSupportFragmentManager().beginTransaction().add(R.id.frameCouponingFavoritesActivityContainer, CouponingFavoritesListFragment.newInstance(mSectionId, isCoverAnimation)).commit();
    	}

            /*
      For animated transitions
     */
        mTransversalPlayer = findViewById(R.id.view_transversal_player_placeholder);
        mRootBackground = findViewById(R.id.root_background);

        // In cover mode the root and window become transparent, and the player placeholder goes
        // from alpha 0 to 1 over 300 ms.
        if(isCoverAnimation) {
            mRootBackground.setBackgroundColor(Color.TRANSPARENT);

            UiUtils.setActivityTransparent(this);

            mTransversalPlayer.setAlpha(0f);
            mTransversalPlayer.animate().alpha(1f).setDuration(300);
        }
    }

    public static void startActivity(Context context, String mSectionId)
    {
    	// Defaults to the lateral slide transition.
    	startActivity(context, mSectionId, false);
    }

    public static void startActivity(Context context, String mSectionId, boolean isCoverAnimation)
    {
    	// A null context or section id starts nothing and gives no error.
    	if (context != null && mSectionId != null)
    	{
    		Intent intent = new Intent(context, CouponingFavoritesSavedActivity.class);
    		intent.putExtra("EXTRA_SECTION_ID", mSectionId);
                intent.putExtra("IS_COVER_ANIMATION",isCoverAnimation);

    		context.startActivity(intent);

            // overridePendingTransition exists only on Activity, so other contexts keep the
            // system's default animation.
            if (context instanceof Activity)
    		{
                // Cover mode uses the stay animation on both sides, so the new screen's own fade
                // is the only visible effect.
                if(!isCoverAnimation) {
                    ((Activity) context).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                }
                else {
                    ((Activity) context).overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
                }

    		}
    	}
    }

    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }

    @Override
    public void finish() {

            if(isCoverAnimation) {
                // Hides the placeholder at once so it does not stay visible while the screen
                // animates out.
                mTransversalPlayer.setAlpha(0f);
            }
    	super.finish();
    	overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);

    }

    @Override
    public void onResume() {
        ///STATS
        StatsManager.getInstance().trackPageView("CouponsSaved");
        FacebookManager.getInstance().activateInstallTracker(this);
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Counts started screens; onStop decrements the same counter.
        GBApplication.incrementCounter();
        // Tracking starts only if it is not already running, so moving between screens does not
        // restart it.
        if (!StatsManager.getInstance().getIfStatManagerIsTracking())
        {
            StatsManager.getInstance().startTracking();
        }
        // Paired with stopTrackingExternStats in onStop for this activity.
        StatsManager.getInstance().startTrackingExternStats(this);
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        if (GBApplication.getCounterStateForBackground() == 0)
        {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }


}
