/*
 * Shows a Facebook native ad as a classic "une" list cell. Each constructor inflates the ad layout
 * into the base cell's cell_content group. initUI then looks up the ad's views, applies the
 * section's fonts and, for right-to-left sections, right alignment. The nested parameters class
 * builds those settings for one section from Settings. The usual order is: construct the cell,
 * call generateParameters on a parameters object, then pass it to initUI. The getters return null
 * until initUI has run, because every view lookup happens there.
 */
package com.obvizo.v2.ad.facebook.core.articles.list.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

public class ArticleListClassicUneAdCell extends CommonCell2 {
    /**
     * The view fields stay null after construction. initUI fills them by searching the whole cell
     * hierarchy.
     */
    protected GBTextView mAdvertiserName;
    protected GBTextView mSponsoredTranslation;
    private GBTextView mCta;
    public MediaView mThumbnailImage;
    public LinearLayout mAdChoices;
    public NativeAdLayout mNativeAdLayout;

    /**
     * Each constructor depends on the super constructor having built a hierarchy that contains
     * R.id.cell_content. The ad layout is added to that group, not to the cell itself.
     */
    public ArticleListClassicUneAdCell(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        final ViewGroup mBackgroundCell = (ViewGroup) findViewById(R.id.cell_content);
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Passing true for attachToRoot adds the inflated views straight into the group, so the
        // returned view is not kept. Later lookups go through this.findViewById.
        inflater.inflate(com.obvizo.blockislandx.GBFacebookAdModule.R.layout.article_list_classicune_ad_cell, mBackgroundCell, true);

    }

    public ArticleListClassicUneAdCell(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final ViewGroup mBackgroundCell = (ViewGroup) findViewById(R.id.cell_content);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(com.obvizo.blockislandx.GBFacebookAdModule.R.layout.article_list_classicune_ad_cell, mBackgroundCell, true);
    }

    public ArticleListClassicUneAdCell(final Context context) {
        super(context);
        final ViewGroup mBackgroundCell = (ViewGroup) findViewById(R.id.cell_content);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(com.obvizo.blockislandx.GBFacebookAdModule.R.layout.article_list_classicune_ad_cell, mBackgroundCell, true);
    }

    public GBTextView getAdvertiserNameView() {
        return mAdvertiserName;
    }

    public GBTextView getSponsoredView() {
        return mSponsoredTranslation;
    }

    public MediaView getThumbnailImage() {
        return mThumbnailImage;
    }

    public GBTextView getCtaView() {
        return mCta;
    }

    public NativeAdLayout getAdLayout() {
        return mNativeAdLayout;
    }

    public LinearLayout getmAdChoices() {
        return mAdChoices;
    }

    /**
     * Call this after construction, because it looks up views that only exist once the layout is
     * inflated. Unlike the grid cells, it passes the section id and cell background colour to the
     * base initUI rather than painting a content view itself.
     */
    public void initUI(final ArticleListClassicUneAdCellUIParams parameters) {
        super.initUI(parameters.mBorderColor, parameters.mDividerType, parameters.mDividerColor,
                parameters.mSectionId, parameters.mCellBackgroundColor);

        // The minimum height is a dimension resource converted to pixels. Cells whose text is
        // short still keep a common height.
        this.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.article_classic_minimum_height));

        // These ids come from the ad module's R class, while the dimension above comes from the
        // app R imported at the top. The two resource sets have to be kept apart.
        mAdvertiserName = (GBTextView) this.findViewById(com.obvizo.blockislandx.GBFacebookAdModule.R.id.article_ad_advertiser);
        mSponsoredTranslation = (GBTextView) this.findViewById(com.obvizo.blockislandx.GBFacebookAdModule.R.id.article_ad_sponsored);
        mCta = (GBTextView) this.findViewById(com.obvizo.blockislandx.GBFacebookAdModule.R.id.article_ad_cta);
        mThumbnailImage = this.findViewById(com.obvizo.blockislandx.GBFacebookAdModule.R.id.article_ad_thumbnail_top);
        mNativeAdLayout = this.findViewById(com.obvizo.blockislandx.GBFacebookAdModule.R.id.native_ad_container);
        mAdChoices = this.findViewById(com.obvizo.blockislandx.GBFacebookAdModule.R.id.ad_choices_icon);

        mAdvertiserName.setGBSettingsFont(parameters.mUneTitleFont);
        mSponsoredTranslation.setGBSettingsFont(parameters.mUneSubtitleFont);

        // Only the right-to-left case touches gravity. In left-to-right sections both text views
        // keep whatever gravity the inflated layout gave them.
        if (parameters.mIsRtl) {
            mAdvertiserName.setGravity(Gravity.RIGHT);
            mSponsoredTranslation.setGravity(Gravity.RIGHT);
        }
    }

    /**
     * Holds the settings for one section. Fields inherited from CommonListCellBaseUIParameters,
     * such as mBorderColor and mIsRtl, are filled by the super call in generateParameters.
     */
    public static class ArticleListClassicUneAdCellUIParams extends CommonListCellBaseUIParameters {
        public int mMarginLeft;
        public int mMarginTop;
        public int mMarginRight;
        public int mMarginBottom;
        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;

        @Override
        public ArticleListClassicUneAdCellUIParams generateParameters(final String sectionId) {
            // The super call must run first. It sets mCellBackgroundColor, which the branch below
            // may darken.
            super.generateParameters(sectionId);

            // A transparent ad background counts as "not set". In that case the section's normal
            // cell background, already loaded by super, is passed through UiUtils.getDarkenColor.
            // Otherwise the configured ad colour replaces it.
            if (Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId) == Color.TRANSPARENT) {
                mCellBackgroundColor = UiUtils.getDarkenColor(mCellBackgroundColor);
            } else {
                mCellBackgroundColor = Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId);
            }
            mUneTitleFont = Settings.getGbsettingsSectionsUnefont(sectionId);
            mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(sectionId);


            // Each margin is read for the section, with true as the second argument of every
            // getter.
            mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
            mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
            mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
            mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);

            // Returns this with the narrower subclass type, so callers can chain
            // generateParameters straight into initUI.
            return this;
        }
    }
}
