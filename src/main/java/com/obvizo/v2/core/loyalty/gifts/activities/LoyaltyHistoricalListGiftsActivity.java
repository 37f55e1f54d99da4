/*
 * Hosts the historical gift list fragment for the section passed in the intent, and tints the
 * background frame with the section's list colour and opacity. onCreate hands the section id to
 * Utils for the logged-in check, sets the layout and then adds the fragment through setupUI.
 * startActivity launches nothing when the section id is null. Back and finish both play the
 * lateral back animations.
 */
package com.obvizo.v2.core.loyalty.gifts.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyHistoricalListGiftsFragment;
import com.obvizo.v2.data.Settings;

public class LoyaltyHistoricalListGiftsActivity extends FragmentActivity {

    private boolean isAlreadySetup = false;
    private String mSectionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // check if the user is logged
        Bundle extras = getIntent().getExtras();
        mSectionId = extras.getString("sectionId");
        Utils.startingLoggedinUsersActivity(this, mSectionId);

        /**
         * Layout
         */
        setContentView(R.layout.loyalty_historical_gifts_list_activity);

        // The general section list colour and opacity are used here, not the rewards-specific
        // settings.
        findViewById(R.id.frameLoyaltyHistoricalGiftsListBackground).setBackgroundColor(
                Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));

        findViewById(R.id.frameLoyaltyHistoricalGiftsListBackground).setAlpha(
                Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));

        setupUI();
    }

    private void setupUI() {
        // Guard so the fragment is added only once, including when it was restored from saved state.
        if (!isAlreadySetup && getSupportFragmentManager().findFragmentById(
                R.id.frameLoyaltyHistoricalGiftsListContainer) == null) {
            // The flag prevents repeat adds within this instance, and the container lookup covers
            // an instance recreated with the fragment already restored.
            isAlreadySetup = true;

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().add(
                    R.id.frameLoyaltyHistoricalGiftsListContainer,
                    LoyaltyHistoricalListGiftsFragment.newInstance(mSectionId));

            transaction.commit();
        }
    }

    public static void startActivity(Context context, String sectionId) {
        // A null section id means no launch and no transition.
        if (sectionId != null) {
            Intent intent = new Intent(context, LoyaltyHistoricalListGiftsActivity.class);
            intent.putExtra("sectionId", sectionId);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(
                        R.anim.activity_forward_enter_lateral_animation,
                        R.anim.activity_forward_exit_lateral_animation);

            }
        }
    }

    //
    // Back pressed
    //
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation,
                R.anim.activity_back_exit_lateral_animation);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation,
                R.anim.activity_back_exit_lateral_animation);
    }
}
