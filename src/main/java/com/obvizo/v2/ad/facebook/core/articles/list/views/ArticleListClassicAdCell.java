/*
 * Builds a classic list-row native ad cell on CommonCell2. Each constructor inflates
 * article_list_classic_ad_cell into mContent. initUI then applies borders, divider and background
 * from the params, a minimum height and common padding. It chooses the left or right icon view
 * from the thumbnail position and sizes it from the thumbnail format. It also sets fonts and RTL
 * gravity. The nested UIParams class darkens or replaces the background colour and reads the
 * section's four margins.
 */
package com.obvizo.v2.ad.facebook.core.articles.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.obvizo.blockislandx.GBFacebookAdModule.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class ArticleListClassicAdCell extends CommonCell2 {

    /**
     * These view fields are null until initUI assigns them; mIcon points to whichever of the two
     * icon views initUI keeps.
     */
    protected GBTextView mAdvertiserName, mSponsoredTranslation;
    public MediaView mIcon;
    public LinearLayout mAdChoices;
    private GBTextView mCta;
    public NativeAdLayout mNativeAdLayout;

    public ArticleListClassicAdCell(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.article_list_classic_ad_cell, mContent, true);
    }

    public ArticleListClassicAdCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.article_list_classic_ad_cell, mContent, true);
    }

    public ArticleListClassicAdCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.article_list_classic_ad_cell, mContent, true);
    }

    public void initUI(ArticleListClassicAdCellUIParams params) {
        // Unlike the checkerboard cells, this passes individual style fields to the base initUI
        // instead of the whole params object.
        super.initUI(params.mBorderColor, params.mDividerType, params.mDividerColor, params.mSectionId, params.mCellBackgroundColor);

        // The row height is at least the classic-article minimum from resources, even when the
        // ad's text is short.
        setMinimumHeight(getResources().getDimensionPixelSize(com.obvizo.blockislandx.R.dimen.article_classic_minimum_height));

        addCommonPadding();

        mAdvertiserName = (GBTextView) this.findViewById(R.id.article_ad_advertiser);

        mNativeAdLayout = (NativeAdLayout) findViewById(R.id.native_ad_container);
        mAdChoices = (LinearLayout) findViewById(R.id.ad_choices_icon);

        mSponsoredTranslation = (GBTextView) this.findViewById(R.id.article_ad_sponsored);
        mCta = (GBTextView) this.findViewById(R.id.article_ad_cta);

        // The layout holds icon views on both sides; one is kept and the other hidden.
        MediaView iconLeft = (MediaView) this.findViewById(R.id.article_ad_icon_left);
        MediaView iconRight = (MediaView) this.findViewById(R.id.article_ad_icon_right);

        // Any thumb position other than LEFT selects the right-hand icon.
        if (params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT) {
            mIcon = iconLeft;
            iconRight.setVisibility(View.GONE);
        } else {
            mIcon = iconRight;
            iconLeft.setVisibility(View.GONE);
        }

        // Set thumbnail size

        ViewGroup.LayoutParams params2 = mIcon.getLayoutParams();

        // The chosen icon is made visible explicitly, whatever visibility it had in the layout.
        mIcon.setVisibility(View.VISIBLE);
        // SQUARE and WIDE take fixed width and height from dimension resources. Any other format
        // falls to default and keeps the size from the layout.
        switch (params.mThumbFormat) {

            case SQUARE:
                params2.width = getResources().getDimensionPixelSize(com.obvizo.blockislandx.R.dimen.article_classic_icon_square_w);
                params2.height = getResources().getDimensionPixelSize(com.obvizo.blockislandx.R.dimen.article_classic_icon_square_h);
                break;

            case WIDE:
                params2.width = getResources().getDimensionPixelSize(com.obvizo.blockislandx.R.dimen.article_classic_icon_rectangle_w);
                params2.height = getResources().getDimensionPixelSize(com.obvizo.blockislandx.R.dimen.article_classic_icon_rectangle_h);
                break;

            default:
                break;
        }

        // The params are set back even when the default case changed nothing.
        mIcon.setLayoutParams(params2);

        // The advertiser name uses the title font and the sponsored label the subtitle font, as in
        // the other ad cells.
        mAdvertiserName.setGBSettingsFont(params.mTitleFont);
        mSponsoredTranslation.setGBSettingsFont(params.mSubtitleFont);

        // RTL
        if (params.mIsRtl) {
            // Right gravity is applied only for RTL; the CTA view keeps its layout alignment in
            // either direction.
            mAdvertiserName.setGravity(Gravity.RIGHT);
            mSponsoredTranslation.setGravity(Gravity.RIGHT);
        }
    }

    public GBTextView getAdvertiserNameView() {
        return mAdvertiserName;
    }

    public GBTextView getSponsoredView() {
        return mSponsoredTranslation;
    }

    public MediaView getIconView() {
        return mIcon;
    }

    public GBTextView getCtaView() {
        return mCta;
    }

    public NativeAdLayout getAdLayout() {
        return mNativeAdLayout;
    }

    /**
     * This cell names the AdChoices getter getAdChoicesView, not getAdChoicesLayout as in the
     * other ad cells, so callers must use this name.
     */
    public LinearLayout getAdChoicesView() {
        return mAdChoices;
    }


    public static class ArticleListClassicAdCellUIParams extends CommonListCellBaseUIParameters {

        /**
         * These four margins are filled by generateParameters; this class's initUI does not read
         * them.
         */
        public int mMarginLeft;
        public int mMarginTop;
        public int mMarginRight;
        public int mMarginBottom;

        @Override
        public ArticleListClassicAdCellUIParams generateParameters(String sectionId) {
            super.generateParameters(sectionId);
            // A zero stored colour leaves the base background in place but darkened. A non-zero
            // one is copied directly into mCellBackgroundColor.
            if (Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId) == 0) {
                this.mCellBackgroundColor = UiUtils.getDarkenColor(this.mCellBackgroundColor);
            } else {
                this.mCellBackgroundColor = Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId);
            }

            // Each margin is read from the section's settings with the same boolean argument, and
            // the values are stored for callers.
            mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
            mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
            mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
            mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);

            // Returns this same object, now filled, so it can be chained after construction.
            return this;
        }
    }
}
