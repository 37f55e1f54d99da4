/*
 * Draws the punch count as a horizontal progress bar followed by a centred "punches / required"
 * text, coloured and styled from the section's settings. Each refresh clears the container and
 * builds both views again.
 */
package com.obvizo.v2.core.loyalty.punch.fragments;

import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.data.Settings;

/**
 * Punch card drawn as a progress bar towards the reward, with the count of punches ("3 / 5").
 */
public class LoyaltyListPunchProgressFragment extends LoyaltyListPunchBaseFragment {

    public static LoyaltyListPunchProgressFragment newInstance(String sectionId) {
        LoyaltyListPunchProgressFragment fragment = new LoyaltyListPunchProgressFragment();
        fragment.setArguments(createArguments(sectionId));
        return fragment;
    }

    @Override
    protected void refreshPunches(int punches, int requiredPunches) {
        // Clearing the container first keeps repeated refreshes from stacking more bars under the
        // old ones.
        mPunchesContainer.removeAllViews();

        ProgressBar progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        // The maximum is the required count, so 3 punches of 5 fills 60% of the bar. ProgressBar
        // clamps progress to its maximum, so 7 of 5 draws a full bar while the text still reads "7
        // / 5".
        progressBar.setMax(requiredPunches);
        progressBar.setProgress(punches);
        progressBar.setProgressTintList(ColorStateList.valueOf(Settings.getGbsettingsSectionsProgressbarColor(mSectionId)));
        progressBar.setProgressBackgroundTintList(ColorStateList.valueOf(Settings.getGbsettingsSectionsProgressbarBackgroundcolor(mSectionId)));
        mPunchesContainer.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        GBTextView count = new GBTextView(getContext());
        count.setGravity(Gravity.CENTER);
        count.setGBSettingsFont(Settings.getGbsettingsSectionsProgressbarInfosfont(mSectionId));
        // Built from the raw values, so a reward without a required count reads "2 / 0".
        count.setText(punches + " / " + requiredPunches);
        mPunchesContainer.addView(count, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
