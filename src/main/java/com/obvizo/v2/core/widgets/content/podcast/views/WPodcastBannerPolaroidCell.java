/*
 * Builds a podcast banner cell in Polaroid style that fills the screen width and a
 * section-dependent height. The constructors inflate the layout into the base cell's mContent.
 * findViews caches the child views, and initUI sizes the content, styles the title, sets a
 * localized Play label and toggles visibility from a parameter object. The nested parameter type
 * reads fonts and two show flags from WidgetsSettings for one widget id. initUI casts to that
 * type, so it must be the one passed in.
 */
package com.obvizo.v2.core.widgets.content.podcast.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WPodcastBannerPolaroidCell extends WidgetCommonCell {

    private static final String TAG = WPodcastBannerPolaroidCell.class.getSimpleName();

    /**
     * Adds a separate show-text flag, three fonts and an avatar flag to the shared base
     * parameters.
     */
    public static class WPodcastBannerPolaroidUIParameters extends WidgetCommonBaseUIParameters {

        // Show Text
        public boolean mShowText;
        // Text Fonts
        public GBSettingsFont mUneTitleFont, mUneSubtitleFont, mUneTextFont;
        // Show Author Avatar
        public boolean mEnableAuthorAvatar;

        /**
         * Runs the base generator first, then reads the fields below for wuid. The fonts come from
         * the general widget Une font settings, not the banner-minimal ones used by the minimal
         * cell. Returns this for chaining.
         */
        public WPodcastBannerPolaroidUIParameters generateWidgetBannerParameters_2(
                String sectionId, String wuid) {
            super.generateWidgetBannerParameters(sectionId, wuid);

            // UNE font
            mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(wuid);

            // WIDGET - Podcast Polaroid - Subtitle & Text Fonts
            mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(wuid);
            mUneTextFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(wuid);

            // WIDGET - Podcast Polaroid - Show Text
            mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(wuid);

            // WIDGET - Podcast Polaroid - Show Author Avatar
            mEnableAuthorAvatar = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(wuid);

            return this;
        }
    }

    private FrameLayout viewPlayContainer;
    private AuthorDefaultAvatarView viewImageAuthor;
    private GBTextView viewInfosText;
    private ItemTitleView mItemTitleView;
    private GBTextView viewSubtitleText;
    private GBImageView viewThumbnailImage;
    private LinearLayout viewLinearContainer;
    private GBTextView viewPlayText;

    public WPodcastBannerPolaroidCell(Context context) {
        super(context);
        // The layout is inflated straight into mContent, and each constructor repeats this so
        // every creation path has the same children.
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_banner_polaroid_layout, mContent, true);
    }

    public WPodcastBannerPolaroidCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_banner_polaroid_layout, mContent, true);
    }

    public WPodcastBannerPolaroidCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_banner_polaroid_layout, mContent, true);
    }

    @Override
    protected void findViews() {
        viewLinearContainer = findViewById(R.id.layoutWPodcastBannerPolaroidContainer);
        viewThumbnailImage = findViewById(R.id.ivWPodcastBannerPolaroidImage);
        mItemTitleView = findViewById(R.id.tvWPodcastBannerPolaroidTitle);
        viewSubtitleText = findViewById(R.id.tvWPodcastBannerPolaroidSubtitle);
        viewInfosText = findViewById(R.id.tvWPodcastBannerPolaroidInfos);
        viewPlayText = findViewById(R.id.tvWPodcastBannerPolaroidPlayTxt);
        viewImageAuthor = findViewById(R.id.ivWPodcastBannerPolaroidAuthorAvatar);
        viewPlayContainer = findViewById(R.id.ivWPodcastPlayContainer);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters params) {
        super.initUI(params);
        // Throws ClassCastException unless params was built as WPodcastBannerPolaroidUIParameters.
        WPodcastBannerPolaroidUIParameters wpparams = (WPodcastBannerPolaroidUIParameters) params;

        // Background Container
        FrameLayout.LayoutParams commoncellparams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        // The height comes from UiUtils using the section id and the two boolean flags shown.
        // Together with the screen width below, this makes the content about one screen in size.
        // The cast requires mContent's layout params to be FrameLayout params.
        commoncellparams.height = UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, true, wpparams.mSectionId);
        commoncellparams.width = UiUtils.getScreenWidth(getContext());
        mContent.setLayoutParams(commoncellparams);
        invalidate();

        // Title
        mItemTitleView.initWidgetUI(wpparams.mWidgetId);
        // Uses a larger size (28 sp) and fewer lines (two) than the minimal cell. Alignment and
        // gravity are both centred, so wrapped lines and the text block sit in the middle.
        mItemTitleView.getTitleView().setTextSize(28.0f);
        mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        mItemTitleView.getTitleView().setGBSettingsFont(wpparams.mUneTitleFont);
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        mItemTitleView.getTitleView().setGravity(Gravity.CENTER);

        // Subtitle
        viewSubtitleText.setGBSettingsFont(wpparams.mUneSubtitleFont);
        // Infos
        viewInfosText.setGBSettingsFont(wpparams.mUneTextFont);
        // Play
        viewPlayText.setText(Languages.getPlay());

        // Subtitle
        if (wpparams.mShowInfos) {
            // Unlike the minimal cell, the subtitle follows mShowInfos while the infos text
            // follows its own mShowText flag, so each can be hidden independently.
            viewSubtitleText.setVisibility(VISIBLE);
        } else {
            viewSubtitleText.setVisibility(GONE);
        }

        // Text
        if (wpparams.mShowText) {
            viewInfosText.setVisibility(VISIBLE);
        } else {
            viewInfosText.setVisibility(GONE);
        }

        // Show Author Avatar
        if (wpparams.mEnableAuthorAvatar) {
            // The avatar is shown only when the setting is true. Otherwise it is GONE and its
            // space collapses.
            viewImageAuthor.setVisibility(VISIBLE);
        } else {
            viewImageAuthor.setVisibility(GONE);
        }
    }

    public LinearLayout getViewLinearContainer() {
        return viewLinearContainer;
    }

    public GBImageView getViewThumbnailImage() {
        return viewThumbnailImage;
    }

    public ItemTitleView getViewTitleText() {
        return mItemTitleView;
    }

    public GBTextView getViewSubtitleText() {
        return viewSubtitleText;
    }

    public GBTextView getViewInfosText() {
        return viewInfosText;
    }

    public FrameLayout getViewPlayContainer() {
        return viewPlayContainer;
    }

    public AuthorDefaultAvatarView getViewImageAuthor() {
        return viewImageAuthor;
    }
}
