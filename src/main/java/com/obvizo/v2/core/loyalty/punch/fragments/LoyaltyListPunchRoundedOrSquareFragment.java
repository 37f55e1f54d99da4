/*
 * Draws the punch card as rows of punch views, filling each row left to right. Each call clears
 * the container, then creates one view per required punch and starts a new centred row every
 * PUNCHES_BY_ROW views. A punch is "on" when its index is below the punch count, and on and off
 * punches take their background, border and icon colour from different settings. The punches
 * template chooses between numbered text views and image views.
 */
package com.obvizo.v2.core.loyalty.punch.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Punch card drawn as rows of punches, round or square as the section's template says. A punch
 * shows its number, an icon or an image (on/off) as the punches template says.
 */
public class LoyaltyListPunchRoundedOrSquareFragment extends LoyaltyListPunchBaseFragment {

    /**
     * For example, 12 required punches give rows of 5, 5 and 2.
     */
    private static final int PUNCHES_BY_ROW = 5;

    public static LoyaltyListPunchRoundedOrSquareFragment newInstance(String sectionId) {
        LoyaltyListPunchRoundedOrSquareFragment fragment = new LoyaltyListPunchRoundedOrSquareFragment();
        fragment.setArguments(createArguments(sectionId));
        return fragment;
    }

    @Override
    protected void refreshPunches(int punches, int requiredPunches) {
        mPunchesContainer.removeAllViews();
        // Only the LOYALTY_LIST_SQUARE template draws square punches, and every other template
        // draws ovals.
        boolean isSquare = Settings.getGbsettingsSectionsTemplate(mSectionId) == SettingsConstants.TemplateType.LOYALTY_LIST_SQUARE;
        SettingsConstants.LoyaltyPunchesTemplate punchesTemplate = Settings.getGbsettingsSectionsPunchesTemplate(mSectionId);
        int size = getResources().getDimensionPixelSize(R.dimen.loyalty_punch_size);
        int margin = getResources().getDimensionPixelSize(R.dimen.loyalty_punch_margin);

        LinearLayout row = null;
        // The row is created at i = 0, 5, 10 and so on, so it is never null when a punch is added.
        // With zero required punches the container stays empty.
        for (int i = 0; i < requiredPunches; i++) {
            if (i % PUNCHES_BY_ROW == 0) {
                row = new LinearLayout(getContext());
                row.setGravity(Gravity.CENTER);
                mPunchesContainer.addView(row);
            }
            // For example, with 3 punches, indices 0 to 2 are on, which are the punches numbered 1
            // to 3.
            boolean isOn = i < punches;
            GradientDrawable background = isSquare
                    ? UiUtils.createRectangleBackground(isOn ? Settings.getGbsettingsSectionsPunchesBackgroundcoloron(mSectionId) : Settings.getGbsettingsSectionsPunchesBackgroundcoloroff(mSectionId), 0,
                    isOn ? Settings.getGbsettingsSectionsPunchesBorderon(mSectionId) : Settings.getGbsettingsSectionsPunchesBorderoff(mSectionId))
                    : UiUtils.createOvalBackground(isOn ? Settings.getGbsettingsSectionsPunchesBackgroundcoloron(mSectionId) : Settings.getGbsettingsSectionsPunchesBackgroundcoloroff(mSectionId),
                    isOn ? Settings.getGbsettingsSectionsPunchesBorderon(mSectionId) : Settings.getGbsettingsSectionsPunchesBorderoff(mSectionId));
            int iconColor = isOn ? Settings.getGbsettingsSectionsPunchesIconcoloron(mSectionId) : Settings.getGbsettingsSectionsPunchesIconcoloroff(mSectionId);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            // The numbers start at 1, and the icon colour is used as the text colour.
            if (punchesTemplate == SettingsConstants.LoyaltyPunchesTemplate.NUMBERS) {
                TextView number = new TextView(getContext());
                number.setGravity(Gravity.CENTER);
                number.setText(String.valueOf(i + 1));
                number.setTextColor(iconColor);
                number.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsPunchesTextfontUrl(mSectionId)));
                number.setBackground(background);
                row.addView(number, lp);
            } else {
                ImageView punch = new ImageView(getContext());
                punch.setBackground(background);
                // The IMAGE template switches between the on and off URLs. Every other template
                // that is not NUMBERS uses the one icon URL for both states.
                String imageUrl = punchesTemplate == SettingsConstants.LoyaltyPunchesTemplate.IMAGE
                        ? (isOn ? Settings.getGbsettingsSectionsPunchesImageonImageurl(mSectionId) : Settings.getGbsettingsSectionsPunchesImageoffImageurl(mSectionId))
                        : Settings.getGbsettingsSectionsPunchesIconImageurl(mSectionId);
                // When the URL is not valid, the bundled check icon is drawn instead.
                if (Utils.isStringValid(imageUrl)) {
                    punch.setImageDrawable(DataManager.instance().getSettingsDrawable(imageUrl));
                } else {
                    punch.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.loyalty_punch_overlay_check_icon));
                }
                // The tint is applied to the icon template and to the bundled fallback, while a
                // valid IMAGE keeps its own colours. SRC_IN repaints every visible pixel in the
                // colour, so a transparent colour would hide the icon; white is used instead.
                if (punchesTemplate == SettingsConstants.LoyaltyPunchesTemplate.ICON || !Utils.isStringValid(imageUrl)) {
                    punch.setColorFilter(iconColor == Color.TRANSPARENT ? Color.WHITE : iconColor, PorterDuff.Mode.SRC_IN);
                }
                row.addView(punch, lp);
            }
        }
    }
}
