/*
 * Shows a Facebook native ad as the wide "une" cell of a grid. Each constructor inflates the ad
 * layout into the base cell's mContent. initUI paints both the content and the text container with
 * the ad background colour, sets a fixed minimum height, looks up the ad views and applies the
 * "une" fonts and RTL alignment. The no-argument setPadding frames the cell with double the
 * internal margin on the top and both sides, and a single margin at the bottom. Getters return
 * null until initUI has run.
 */
package com.obvizo.v2.ad.facebook.core.articles.list.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.obvizo.blockislandx.GBFacebookAdModule.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

public class ArticleListGridUneAdCell extends CommonCell2 {

    protected GBTextView mAdvertiserName;
    protected GBTextView mSponsoredTranslation;
    private GBTextView mCta;
    public MediaView mIcon;
    protected RelativeLayout mTextContainer;
    private LinearLayout mAdChoices;
    private NativeAdLayout mNativeLayout;

    public ArticleListGridUneAdCell(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        final LayoutInflater inflater = LayoutInflater.from(context);
        // The inflated layout becomes a child of mContent, which must already exist after the
        // super constructor.
        inflater.inflate(R.layout.article_list_gridune_ad_cell_1, mContent, true);
    }

    public ArticleListGridUneAdCell(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.article_list_gridune_ad_cell_1, mContent, true);
    }

    public ArticleListGridUneAdCell(final Context context) {
        super(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.article_list_gridune_ad_cell_1, mContent, true);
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
     * Call this after construction. Every view lookup happens here, and mTextContainer is used
     * without a null check a few lines below.
     */
    public void initUI(final ArticleListGridUneAdCell1UIParams uiParameters) {
        super.initUI(uiParameters.mBorderColor, uiParameters.mDividerType, uiParameters.mDividerColor);

        mContent.setBackgroundColor(uiParameters.mCellBackgroundColor);
        // The minimum height is always the no-thumbnail grid dimension, whatever the parameters
        // say.
        mContent.setMinimumHeight(getResources().getDimensionPixelSize(com.obvizo.blockislandx.R.dimen.article_gridune_nothumb_h));

        mAdvertiserName = (GBTextView) this.findViewById(R.id.article_ad_advertiser);
        mSponsoredTranslation = (GBTextView) this.findViewById(R.id.article_ad_sponsored);
        mTextContainer = this.findViewById(R.id.text_container);
        mIcon = this.findViewById(R.id.article_ad_icon);
        mCta = (GBTextView) this.findViewById(R.id.article_ad_cta);
        mAdChoices = this.findViewById(R.id.ad_choices_icon);
        mNativeLayout = this.findViewById(R.id.native_ad_container);

        // Only the right-to-left case changes gravity. Otherwise the layout's own gravity stays in
        // place.
        if (uiParameters.mIsRtl) {
            mAdvertiserName.setGravity(Gravity.RIGHT);
            mSponsoredTranslation.setGravity(Gravity.RIGHT);
        }

        // The text container gets the same colour as mContent, so the whole cell shows one ad
        // background.
        mTextContainer.setBackgroundColor(uiParameters.mCellBackgroundColor);

        mAdvertiserName.setGBSettingsFont(uiParameters.mUneTitleFont);
        mSponsoredTranslation.setGBSettingsFont(uiParameters.mUneSubtitleFont);
    }


    /**
     * This no-argument overload sits beside View.setPadding(int, int, int, int). With an 8 px
     * internal margin it applies 16, 16, 16 and 8 (left, top, right, bottom).
     */
    public void setPadding() {
        final int mInternalMargin = getResources().getDimensionPixelSize(com.obvizo.blockislandx.R.dimen.article_grid_internal_margin);
        setPadding(mInternalMargin * 2, mInternalMargin * 2, mInternalMargin * 2, mInternalMargin);
    }

    public NativeAdLayout getAdLayout() {
        return mNativeLayout;
    }

    public LinearLayout getAdChoicesLayout() {
        return mAdChoices;
    }

    /**
     * Adds the "une" title and subtitle fonts on top of the base parameters. The background rule
     * matches the other ad cells.
     */
    public static class ArticleListGridUneAdCell1UIParams extends CommonListCellBaseUIParameters {
        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;

        @Override
        public ArticleListGridUneAdCell1UIParams generateParameters(final String sectionId) {
            super.generateParameters(sectionId);

            // A transparent ad colour means the base background loaded by super is darkened.
            // Otherwise the configured ad colour is used.
            if (Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId) == Color.TRANSPARENT) {
                mCellBackgroundColor = UiUtils.getDarkenColor(mCellBackgroundColor);
            } else {
                mCellBackgroundColor = Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId);
            }
            // These fonts are read by initUI for the advertiser and sponsored text views.
            mUneTitleFont = Settings.getGbsettingsSectionsUnefont(sectionId);
            mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(sectionId);

            return this;
        }
    }
}
