/*
 * Shows one gift in a list as a row with an icon, title, subtitle and an optional information
 * line. The constructor inflates the row's layout into the cell itself. initUI must then run once,
 * since it finds the child views and styles them from a LoyaltyGiftListCellUIParameters. Only
 * after that can refreshUI fill the row, because it uses the fields initUI assigns. The parameters
 * are read from the section's settings, in either the regular set or the redeemed-history set.
 */
package com.obvizo.v2.core.loyalty.gifts.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.data.models.loyalty.GBReward;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

/**
 * Row of a gifts list: the reward's icon, title and subtitle, and an information line (expiry or
 * redeem date).
 */
public class LoyaltyGiftListCell extends GBRelativeLayout {

    /**
     * Holds the fonts, colours and direction that initUI applies, so one parameter object built
     * from the settings can style many cells.
     */
    public static class LoyaltyGiftListCellUIParameters extends BaseUIParameters {
        public GBSettingsFont mTitleFont;
        public GBSettingsFont mSubtitleFont;
        public GBSettingsFont mInfosFont;
        public int mIconColor;
        public int mSeparatorColor;
        public boolean mIsRtl;

        /**
         * Reads all six values for the section and returns the same object, so it can be chained
         * right after the constructor.
         */
        public LoyaltyGiftListCellUIParameters generateParameters(String sectionId) {
            mTitleFont = Settings.getGbsettingsSectionsRewardsTitlefont(sectionId);
            mSubtitleFont = Settings.getGbsettingsSectionsRewardsSubtitlefont(sectionId);
            mInfosFont = Settings.getGbsettingsSectionsRewardsInfosfont(sectionId);
            mIconColor = Settings.getGbsettingsSectionsRewardsIconcolor(sectionId);
            mSeparatorColor = Settings.getGbsettingsSectionsRewardsSeparatorcolor(sectionId);
            mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
            return this;
        }

        /**
         * The fonts and colours of the redeemed gifts list.
         */
        public LoyaltyGiftListCellUIParameters generateHistoryParameters(String sectionId) {
            // The regular values are loaded first so the information font and the RTL flag are
            // kept. Four values are then replaced with their history versions, so the order of
            // these two steps matters.
            generateParameters(sectionId);
            mTitleFont = Settings.getGbsettingsSectionsRewardsHistoryTitlefont(sectionId);
            mSubtitleFont = Settings.getGbsettingsSectionsRewardsHistorySubtitlefont(sectionId);
            mIconColor = Settings.getGbsettingsSectionsRewardsHistoryIconcolor(sectionId);
            mSeparatorColor = Settings.getGbsettingsSectionsRewardsHistorySeparatorcolor(sectionId);
            return this;
        }
    }

    private ImageView mIcon;
    private GBTextView mTitle;
    private GBTextView mSubtitle;
    private GBTextView mInfos;

    /**
     * The layout is attached as children of this cell (last argument true), which is what lets
     * initUI find its views through the cell's own findViewById.
     */
    public LoyaltyGiftListCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.loyalty_gift_list_cell, this, true);
    }

    /**
     * The MULTIPLY filter multiplies the icon's pixels by the colour, so shading in the image is
     * kept rather than flattened. A white icon tinted red comes out red, and a black one stays
     * black.
     */
    public void initUI(LoyaltyGiftListCellUIParameters params) {
        setIsRtl(params.mIsRtl);
        mIcon = findViewById(R.id.ivLoyaltyGiftCellIcon);
        mTitle = findViewById(R.id.tvLoyaltyGiftCellTitle);
        mSubtitle = findViewById(R.id.tvLoyaltyGiftCellSubtitle);
        mInfos = findViewById(R.id.tvLoyaltyGiftCellInfos);
        mTitle.setGBSettingsFont(params.mTitleFont);
        mSubtitle.setGBSettingsFont(params.mSubtitleFont);
        mInfos.setGBSettingsFont(params.mInfosFont);
        mIcon.setColorFilter(params.mIconColor, PorterDuff.Mode.MULTIPLY);
        findViewById(R.id.viewLoyaltyGiftCellSeparator).setBackgroundColor(params.mSeparatorColor);
    }

    /**
     * The gift must not be null, but its reward may be. A null reward gives an empty title and
     * subtitle and a hidden icon.
     */
    public void refreshUI(GBGiftDetail gift, String infos) {
        GBReward reward = gift.getReward();
        mTitle.setText(reward != null ? reward.getTitle() : "");
        mSubtitle.setText(reward != null ? reward.getSubTitle() : "");
        mInfos.setText(infos);
        // A null infos removes the line entirely (GONE, taking no space), while an empty string
        // keeps an empty line visible.
        mInfos.setVisibility(infos != null ? VISIBLE : GONE);
        if (reward != null && reward.isIconEnabled()) {
            mIcon.setVisibility(VISIBLE);
            // The icon is loaded from the reward's URL into the image view, with the bundled
            // gift_icon bitmap passed along as the third argument.
            DataManager.instance().loadItemImage(reward.getIconUrl(), mIcon, DataManager.instance().getBitmapFromResources(R.drawable.gift_icon));
        } else {
            mIcon.setVisibility(View.GONE);
        }
    }
}
