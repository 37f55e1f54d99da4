/*
 * Shows a Facebook native ad as one cell of a two-column grid. Each constructor inflates the ad
 * layout into mContent, which the base cell provides. initUI paints the content background, sets a
 * minimum height that depends on whether thumbnails are shown, looks up the ad views and applies
 * fonts. setPaddingByPosition places the cell in the grid: sides on the outer edge of the grid get
 * double the internal margin, and inner sides get a single margin. The parameters class only
 * changes how the background colour is chosen.
 */
package com.obvizo.v2.ad.facebook.core.articles.list.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.obvizo.blockislandx.GBFacebookAdModule.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;

public class ArticleListGridAdCell extends CommonCell2 {
    protected GBTextView mAdvertiserName;
    protected GBTextView mSponsoredTranslation;
    private GBTextView mCta;
    public MediaView mIcon;
    protected LinearLayout mAdChoices;
    private NativeAdLayout mNativeAdLayout;

    public ArticleListGridAdCell(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        final LayoutInflater inflater = LayoutInflater.from(context);
        // mContent must already be set by the CommonCell2 constructor when this runs. The inflated
        // ad views become its children.
        inflater.inflate(R.layout.article_list_grid_ad_cell, mContent, true);
    }

    public ArticleListGridAdCell(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.article_list_grid_ad_cell, mContent, true);
    }

    public ArticleListGridAdCell(final Context context) {
        super(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.article_list_grid_ad_cell, mContent, true);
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

    /**
     * This overload of the base initUI takes only border and divider values. The background colour
     * is therefore applied directly to mContent below.
     */
    public void initUI(final ArticleListGridAdCellUIParams uiParameters) {
        super.initUI(uiParameters.mBorderColor, uiParameters.mDividerType, uiParameters.mDividerColor);

        final int mThumbHeight = getResources().getDimensionPixelSize(com.obvizo.blockislandx.R.dimen.article_grid_thumb_h);

        mContent.setBackgroundColor(uiParameters.mCellBackgroundColor);
        // With thumbnails the minimum height is 1.7 times the thumbnail height, truncated to an
        // int. For example, a 100 px thumbnail gives a minimum height of 170 px; without
        // thumbnails it is 100 px.
        mContent.setMinimumHeight(uiParameters.mShowThumb ? (int) (mThumbHeight * 1.7F) : mThumbHeight);

        mAdvertiserName = (GBTextView) this.findViewById(R.id.article_ad_advertiser);
        mSponsoredTranslation = (GBTextView) this.findViewById(R.id.article_ad_sponsored);
        mIcon = this.findViewById(R.id.article_ad_icon);
        mCta = (GBTextView) this.findViewById(R.id.article_ad_cta);
        mAdChoices = this.findViewById(R.id.ad_choices_icon);
        mNativeAdLayout = this.findViewById(R.id.native_ad_container);

        if (uiParameters.mIsRtl) {
            mAdvertiserName.setGravity(Gravity.RIGHT);
            mSponsoredTranslation.setGravity(Gravity.RIGHT);
        }

        // Uses mTitleFont and mSubtitleFont inherited from the base parameters, not the "une"
        // fonts the other ad cells use.
        mAdvertiserName.setGBSettingsFont(uiParameters.mTitleFont);
        mSponsoredTranslation.setGBSettingsFont(uiParameters.mSubtitleFont);
    }

    /**
     * Assumes a two-column grid with 0-based positions and column set to 0 or 1. With an internal
     * margin of 8 px, position 0 in column 0 of 5 items gets 16, 16, 8, 8 (left, top, right,
     * bottom). Any column value other than 0 or 1 gets a single margin on both sides.
     */
    public void setPaddingByPosition(final int position, final int column, final int totalItemsCount) {
        final int mInternalMargin = getResources().getDimensionPixelSize(com.obvizo.blockislandx.R.dimen.article_grid_internal_margin);

        final int paddingLeft = column == 0 ? mInternalMargin * 2 : mInternalMargin;
        // Positions 0 and 1 form the first row, so only they get the double top margin.
        final int paddingTop = position <= 1 ? mInternalMargin * 2 : mInternalMargin;
        final int paddingRight = column == 1 ? mInternalMargin * 2 : mInternalMargin;
        final int paddingBottom;

        // Items in the last row of the two-column grid get a double bottom margin
        if ((totalItemsCount & 1) != 0) {
            // With an odd count the last row holds one item. For example, with 5 items only
            // position 4 gets the double bottom margin.
            paddingBottom = position >= totalItemsCount - 1 ? mInternalMargin * 2 : mInternalMargin;
        } else {
            // With an even count the last row holds two items. For example, with 6 items positions
            // 4 and 5 get it.
            paddingBottom = position >= totalItemsCount - 2 ? mInternalMargin * 2 : mInternalMargin;
        }

        // Replaces any padding set earlier, so this should run each time the cell is bound to a
        // new position.
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public NativeAdLayout getAdLayout() {
        return mNativeAdLayout;
    }

    public LinearLayout getAdChoicesLayout() {
        return mAdChoices;
    }


    /**
     * Adds no fields of its own. Only the background colour rule differs from the base parameters.
     */
    public static class ArticleListGridAdCellUIParams extends CommonListCellBaseUIParameters {
        @Override
        public ArticleListGridAdCellUIParams generateParameters(final String sectionId) {
            super.generateParameters(sectionId);

            // A transparent ad colour falls back to a darkened version of the section's normal
            // background. Any other value is used as it is.
            if (Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId) == Color.TRANSPARENT) {
                mCellBackgroundColor = UiUtils.getDarkenColor(mCellBackgroundColor);
            } else {
                mCellBackgroundColor = Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId);
            }
            return this;
        }
    }

}
