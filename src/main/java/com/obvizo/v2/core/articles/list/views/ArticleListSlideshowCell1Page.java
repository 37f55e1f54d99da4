/*
 * Builds one page of a slideshow: a card inset by the side margins holding an image, an effect
 * overlay, a title, a subtitle, an info container and a call-to-action view. Every constructor
 * inflates the page layout and looks up the children at once, so the getters work before initUI.
 * initUI applies the parameters from ArticleListSlideshowCell1PageUIParameters.generateParameters
 * and a content position, which shapes the image and, through the shared outline, clips the whole
 * card. The title and info block are either centered or anchored to the bottom start corner.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ContentPosition;
import com.obvizo.v2.data.SettingsConstants.EffectImage;

public class ArticleListSlideshowCell1Page extends CommonCell2 {

    private GBImageView mSlideshowImage;
    private ItemTitleView mItemTitleView;
    private FrameLayout mOverlayEffectView;
    private GBTextView mSubtitleTextView;
    private GBTextView mCtaView;
    private GBLinearLayout mInfosContainer;

    public ArticleListSlideshowCell1Page(Context context) {
        super(context);
        inflateView();
    }

    public ArticleListSlideshowCell1Page(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        inflateView();
    }

    public ArticleListSlideshowCell1Page(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        inflateView();
    }

    private void inflateView() {
        // The layout is inflated into the view with id cell_content and attached at once, so the
        // lookups that follow find its children.
        ViewGroup parent = findViewById(R.id.cell_content);
        LayoutInflater.from(getContext()).inflate(R.layout.article_list_slideshow_cell_1_page, parent, true);
        mSlideshowImage = findViewById(R.id.slideshow_image);
        mOverlayEffectView = findViewById(R.id.cell_overlay_effect);
        mItemTitleView = findViewById(R.id.cell_title);
        mSubtitleTextView = findViewById(R.id.cell_subtitle);
        mInfosContainer = findViewById(R.id.cell_infos_container);
        mCtaView = findViewById(R.id.article_cta);
    }

    public void initUI(ArticleListSlideshowCell1PageUIParameters uiParameters, SettingsConstants.ContentPosition contentPosition) {
        super.initUI(uiParameters);

        mInfosContainer.setIsRtl(uiParameters.mIsRtl);

        ViewGroup.LayoutParams params = mContent.getLayoutParams();
        // The card width is the screen width minus both horizontal margins, for example 1080 - (24
        // + 24) = 1032 px.
        params.width = UiUtils.getScreenWidth(getContext()) - (uiParameters.mMarginLeft + uiParameters.mMarginRight);
        mContent.setLayoutParams(params);

        // The cell itself stays transparent and only the content gets the background color, so the
        // margins around the card are not filled.
        setCellBackgroundColor(Color.TRANSPARENT);
        mContent.setBackgroundColor(uiParameters.mCellBackgroundColor);

        // The content position is passed with the parameters, so the image shape can depend on
        // where the content sits.
        mSlideshowImage.setGBSettingsShape(uiParameters, contentPosition);
        mSlideshowImage.setBackgroundColor(uiParameters.mDefaultThumbColor);

        // The content shares the image's outline provider, read after the shape was applied above,
        // so background and overlay are clipped to the same outline as the image.
        mContent.setClipToOutline(true);
        mContent.setOutlineProvider(mSlideshowImage.getOutlineProvider());

        mItemTitleView.initUI(uiParameters.mSectionId);
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setGBSettingsFont(uiParameters.mUneTitleFont);
        mSubtitleTextView.setGBSettingsFont(uiParameters.mUneSubtitleFont);

        // The effect enum is turned into its int value before the overlay is generated on the
        // overlay frame.
        UiUtils.generateEffectImageOverlay(uiParameters.mEffectImage.getIntImageEffect(), mOverlayEffectView);

        if (uiParameters.mCenterTitleAndInfos) {
            int topPadding = 0;
            // Centered text is pushed down by the navbar height only when the navbar is
            // transparent and the section has at most one subsection. For example, a 56 px navbar
            // then gives 56 px of top padding; otherwise the top padding is 0. Bottom padding is
            // reset to 0 in this branch.
            if (NavbarUtils.isNavbarTransparent(uiParameters.mSectionId)
                    && Settings.getGbsettingsSectionsSubsectionsCount(uiParameters.mSectionId) <= 1) {
                topPadding = NavbarUtils.getNavbarHeight(uiParameters.mSectionId);
            }
            mInfosContainer.setPadding(mInfosContainer.getPaddingLeft(), topPadding, mInfosContainer.getPaddingRight(), 0);
            mItemTitleView.getTitleView().setGravity(Gravity.CENTER);
            mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            mSubtitleTextView.setGravity(Gravity.CENTER);
            mSubtitleTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            mInfosContainer.setGravity(Gravity.CENTER);
        } else {
            // Non-centered pages anchor the title, subtitle and infos to the bottom start corner,
            // which follows the layout direction.
            mItemTitleView.getTitleView().setGravity(Gravity.BOTTOM | Gravity.START);
            mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            mSubtitleTextView.setGravity(Gravity.BOTTOM | Gravity.START);
            mSubtitleTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            mInfosContainer.setGravity(Gravity.BOTTOM | Gravity.START);
        }
    }

    public ItemTitleView getItemTitleView() {
        return mItemTitleView;
    }

    public GBTextView getTitleTextView() {
        return mItemTitleView.getTitleView();
    }

    public GBTextView getSubtitleTextView() {
        return mSubtitleTextView;
    }

    public GBImageView getSlideshowImage() {
        return mSlideshowImage;
    }

    public GBTextView getCtaView() {
        return mCtaView;
    }

    /**
     * Per-section look of a slideshow page, read from Settings after the base class fills its
     * common fields.
     */
    public static class ArticleListSlideshowCell1PageUIParameters extends CommonListCellBaseUIParameters {
        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public boolean mCenterTitleAndInfos;
        public int mUneOverlayColor;
        public SettingsConstants.EffectImage mEffectImage;

        @Override
        public ArticleListSlideshowCell1PageUIParameters generateParameters(String sectionId) {
            super.generateParameters(sectionId);
            mUneTitleFont = Settings.getGbsettingsSectionsUnefont(sectionId);
            mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(sectionId);
            mCenterTitleAndInfos = Settings.getGbsettingsSectionCenterTitleAndInfos(sectionId);
            // The overlay color is the section's background color with the configured opacity
            // applied by UiUtils.addOpacity.
            float uneOverlayOpacity = Settings.getGbsettingsSectionsUneopacity(sectionId);
            int backgroundColor = Settings.getGbsettingsSectionsUnebackgroundcolor(sectionId);
            mUneOverlayColor = UiUtils.addOpacity(backgroundColor, uneOverlayOpacity);
            mEffectImage = Settings.getGbsettingsSectionsEffectImage(sectionId);

            // Returns this so the result can be passed straight to initUI.
            return this;
        }
    }
}
