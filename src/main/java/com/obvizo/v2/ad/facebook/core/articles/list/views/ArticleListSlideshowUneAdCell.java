/*
 * Shows a Facebook native ad as one page of a slideshow. All three constructors call inflateView,
 * which inflates the ad layout into cell_content and looks up every view at once, so the getters
 * work straight after construction. initUI stretches the content to the screen width, applies
 * fonts and an image effect overlay, and places the info block. The block is either centred, with
 * top padding that can clear the navbar, or anchored to the bottom-start corner. The nested
 * parameters class reads the section's "une" fonts, centring flag, overlay colour and image effect
 * from Settings, and it must be generated before initUI uses it.
 */
package com.obvizo.v2.ad.facebook.core.articles.list.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class ArticleListSlideshowUneAdCell extends CommonCell2 {
    private FrameLayout mOverlayEffectView;
    private GBTextView mAdvertiserName;
    private GBTextView mSponsoredTranslation;
    private LinearLayout mInfosContainer;
    private GBTextView mCtaView;
    private LinearLayout mAdChoices;
    private MediaView mMediaView;
    private NativeAdLayout mAdLayout;

    /**
     * Each constructor runs inflateView right after super, so the base hierarchy, including
     * cell_content, already exists.
     */
    public ArticleListSlideshowUneAdCell(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        inflateView();
    }

    public ArticleListSlideshowUneAdCell(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        inflateView();
    }

    public ArticleListSlideshowUneAdCell(final Context context) {
        super(context);
        inflateView();
    }

    /**
     * Inflates into the group with id cell_content and then resolves every view from the whole
     * cell. Because the lookups happen here, the fields are set before initUI and stay fixed for
     * the life of the cell.
     */
    private void inflateView() {
        final ViewGroup mBackgroundCell = (ViewGroup) findViewById(R.id.cell_content);
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(com.obvizo.blockislandx.GBFacebookAdModule.R.layout.article_list_slideshow_ad_cell_1_page, mBackgroundCell, true);

        mOverlayEffectView = findViewById(com.obvizo.blockislandx.GBFacebookAdModule.R.id.cell_overlay_effect);
        mAdvertiserName = (GBTextView) this.findViewById(com.obvizo.blockislandx.GBFacebookAdModule.R.id.article_ad_advertiser);
        mSponsoredTranslation = (GBTextView) this.findViewById(com.obvizo.blockislandx.GBFacebookAdModule.R.id.article_ad_sponsored);
        mInfosContainer = this.findViewById(com.obvizo.blockislandx.GBFacebookAdModule.R.id.cell_infos_container);
        mCtaView = this.findViewById(com.obvizo.blockislandx.GBFacebookAdModule.R.id.article_ad_cta);
        mAdChoices = this.findViewById(com.obvizo.blockislandx.GBFacebookAdModule.R.id.ad_choices_icon);
        mAdLayout = findViewById(com.obvizo.blockislandx.GBFacebookAdModule.R.id.native_ad_container);
        mMediaView = this.findViewById(com.obvizo.blockislandx.GBFacebookAdModule.R.id.article_ad_icon);
    }

    /**
     * Passes the whole parameters object to the base overload that reads the shared fields. It
     * does not unpack them as the other ad cells do.
     */
    public void initUI(final ArticleListSlideshowAdCell1PageUIParameters parameters) {
        super.initUI(parameters);

        // Modifies mContent's existing layout params and sets them back, so the new width takes
        // effect. This assumes mContent already has layout params from its parent.
        final ViewGroup.LayoutParams layoutParams = mContent.getLayoutParams();
        layoutParams.width = (UiUtils.getScreenWidth(getContext()));
        mContent.setLayoutParams(layoutParams);
        mAdvertiserName.setGBSettingsFont(parameters.mUneTitleFont);
        mSponsoredTranslation.setGBSettingsFont(parameters.mUneSubtitleFont);

        // The configured effect is converted to its int form, and the overlay is generated on the
        // overlay view from inflateView.
        UiUtils.generateEffectImageOverlay(parameters.mEffectImage.getIntImageEffect(), mOverlayEffectView);

        if (parameters.mCenterTitleAndInfos) {
            // In centred mode the bottom padding is always forced to zero. The left and right
            // padding keep their current values.
            final int infosBottomPadding = 0;
            int infosTopPadding = 0;

            // Keep the centered infos clear of a transparent navbar
            if (NavbarUtils.isNavbarTransparent(parameters.mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(parameters.mSectionId) <= 1) {
                // Extra top padding is added only when the navbar is transparent and the section
                // has at most one subsection. In every other case it stays zero.
                infosTopPadding = NavbarUtils.getNavbarHeight(parameters.mSectionId);
            }
            mInfosContainer.setPadding(mInfosContainer.getPaddingLeft(), infosTopPadding, mInfosContainer.getPaddingRight(), infosBottomPadding);
            mAdvertiserName.setGravity(Gravity.CENTER);
            mSponsoredTranslation.setGravity(Gravity.CENTER);
            // The text views and their container are all centred, so the block sits in the middle
            // of the page.
            mInfosContainer.setGravity(Gravity.CENTER);
        } else {
            // START follows the layout direction, so in right-to-left layouts these views align to
            // the right edge without a separate RTL branch.
            mAdvertiserName.setGravity(Gravity.START | Gravity.BOTTOM);
            mSponsoredTranslation.setGravity(Gravity.START | Gravity.BOTTOM);
            mInfosContainer.setGravity(Gravity.START | Gravity.BOTTOM);
        }
    }

    public GBTextView getAdvertiserNameView() {
        return mAdvertiserName;
    }

    public GBTextView getSponsoredView() {
        return mSponsoredTranslation;
    }


    public GBTextView getCtaView() {
        return mCtaView;
    }

    public LinearLayout getAdChoicesLayout() {
        return mAdChoices;
    }

    public NativeAdLayout getAdLayout() {
        return mAdLayout;
    }

    public MediaView getMediaView() {
        return mMediaView;
    }


    /**
     * Holds the slideshow settings for one section. mEffectImage and mCenterTitleAndInfos drive
     * initUI, and the inherited mSectionId is used for the navbar check.
     */
    public static class ArticleListSlideshowAdCell1PageUIParameters extends CommonListCellBaseUIParameters {
        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;

        public int mUneOverlayColor;
        public boolean mCenterTitleAndInfos;
        public SettingsConstants.EffectImage mEffectImage;

        @Override
        public ArticleListSlideshowAdCell1PageUIParameters generateParameters(final String sectionId) {
            super.generateParameters(sectionId);

            // Opacity and background colour are read first and combined into mUneOverlayColor
            // further down.
            final float uneOpacity = Settings.getGbsettingsSectionsUneopacity(sectionId);
            final int uneBackgroundColor = Settings.getGbsettingsSectionsUnebackgroundcolor(sectionId);

            // The ad background follows the same rule as the other ad cells: transparent means the
            // base cell colour is darkened, and any other value is used directly.
            if (Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId) == Color.TRANSPARENT) {
                mCellBackgroundColor = UiUtils.getDarkenColor(mCellBackgroundColor);
            } else {
                mCellBackgroundColor = Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId);
            }


            mUneTitleFont = Settings.getGbsettingsSectionsUnefont(sectionId);
            mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(sectionId);

            // This flag decides which branch initUI takes: centred with navbar-aware top padding,
            // or bottom-start.
            mCenterTitleAndInfos = Settings.getGbsettingsSectionCenterTitleAndInfos(sectionId);


            // UiUtils.addOpacity merges the section's opacity with its "une" background colour to
            // produce the overlay colour.
            mUneOverlayColor = UiUtils.addOpacity(uneBackgroundColor, uneOpacity);
            // Must not be null, because initUI calls getIntImageEffect on it without a check.
            mEffectImage = Settings.getGbsettingsSectionsEffectImage(sectionId);

            return this;
        }
    }
}
