/*
 * Builds a podcast banner cell whose content spans the full screen width. Each constructor
 * inflates the layout into the base cell's mContent. findViews caches the child views by id, and
 * initUI then styles those cached views, so findViews must have run before initUI. initUI casts
 * its argument to the nested parameter type, which reads fonts, an image effect and an avatar flag
 * from WidgetsSettings for one widget id. The getters hand out the cached views. This class sets
 * no text or images in them itself.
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
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WPodcastBannerMinimalCell extends WidgetCommonCell {

    private static final String TAG = WPodcastBannerMinimalCell.class.getSimpleName();

    /**
     * Holds the minimal-banner settings that initUI reads on top of the shared fields of the base
     * parameter class.
     */
    public static class WPodcastBannerMinimalUIParameters extends WidgetCommonBaseUIParameters {

        // Title font
        public GBSettingsFont mUneTitleFont;
        // Subtitle & Text
        public GBSettingsFont mUneSubtitleFont, mUneTextFont;
        // Content alignement
        public int mContentAlignGravity;
        // EffectImage
        public int mEffectImage;
        public boolean mEnableAuthorAvatar;

        /**
         * Runs the base generator with both ids first, then reads each field below from
         * WidgetsSettings for the same wuid. sectionId is used only by that base call. It returns
         * this, so a new instance can be built and filled in one expression before it is passed to
         * initUI.
         */
        public WPodcastBannerMinimalUIParameters generateWidgetBannerParameters_2(
                String sectionId, String wuid) {
            super.generateWidgetBannerParameters(sectionId, wuid);

            mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetitlefont(wuid);

            // WIDGET - Podcast Minimal - Subtitle & text font
            mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnesubtitlefont(wuid);
            mUneTextFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetextfont(wuid);

            // WIDGET - Podcast Minimal - Content alignment
            mContentAlignGravity = Gravity.CENTER;

            // WIDGET - Podcast Minimal - Effect Image
            mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(wuid);

            // WIDGET - Podcast Minimal - Show author avatar
            mEnableAuthorAvatar = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(wuid);

            return this;
        }
    }

    private GBTextView viewSubtitleText;
    private ItemTitleView mItemTitleView;
    private GBTextView viewText;
    private LinearLayout viewInfoContainer;
    private GBImageView viewBackgroundImage;
    private GBTextView viewPlayText;
    private AuthorDefaultAvatarView viewImageAuthor;
    private FrameLayout viewPlayContainer;

    public WPodcastBannerMinimalCell(Context context) {
        super(context);
        // Inflating with attachToRoot true adds the layout as a child of the base class's
        // mContent. All three constructors do this, so the layout exists whichever constructor the
        // view system calls.
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_banner_minimal_layout, mContent, true);
    }

    public WPodcastBannerMinimalCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_banner_minimal_layout, mContent, true);
    }

    public WPodcastBannerMinimalCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_banner_minimal_layout, mContent, true);
    }

    @Override
    protected void findViews() {
        viewBackgroundImage = findViewById(R.id.ivWPodcastBannerMinimalBackgroundImage);
        viewInfoContainer = findViewById(R.id.layoutWPodcastBannerMinimalInfosContainer);
        mItemTitleView = findViewById(R.id.tvWPodcastBannerMinimalTitle);
        viewSubtitleText = findViewById(R.id.tvWPodcastBannerMinimalSubtitle);
        viewText = findViewById(R.id.tvWPodcastBannerMinimalText);
        viewPlayText = findViewById(R.id.tvWPodcastBannerMinimalPlayTxt);
        viewImageAuthor = findViewById(R.id.ivWPodcastBannerMinimalAuthorAvatar);
        viewPlayContainer = findViewById(R.id.ivWPodcastPlayContainer);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters params) {
        super.initUI(params);
        // Throws ClassCastException if the caller passes any other WidgetCommonBaseUIParameters
        // subclass. Build the argument with generateWidgetBannerParameters_2.
        WPodcastBannerMinimalUIParameters wpparams = (WPodcastBannerMinimalUIParameters) params;

        // Background Container
        FrameLayout.LayoutParams commoncellparams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        // The cast above assumes mContent sits in a FrameLayout. Only the width is forced to the
        // screen width in pixels. The height keeps whatever the inflated layout gave it.
        commoncellparams.width = UiUtils.getScreenWidth(getContext());
        mContent.setLayoutParams(commoncellparams);
        invalidate();

        // Title
        mItemTitleView.initWidgetUI(wpparams.mWidgetId);
        // The size is in sp because setTextSize(float) uses scaled pixels. setGBSettingsFont is
        // applied after the bold default, so whatever that font applies comes last. Titles longer
        // than three lines end with an ellipsis.
        mItemTitleView.getTitleView().setTextSize(25.0f);
        mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        mItemTitleView.getTitleView().setGBSettingsFont(wpparams.mUneTitleFont);
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        // Subtitle
        viewSubtitleText.setGBSettingsFont(wpparams.mUneSubtitleFont);
        // Text
        viewText.setGBSettingsFont(wpparams.mUneTextFont);

        // Content Container
        // Content Align
        viewInfoContainer.setGravity(wpparams.mContentAlignGravity);

        // Title Align
        mItemTitleView.setGravity(wpparams.mContentAlignGravity);

        // Subtitle Align
        viewSubtitleText.setGravity(wpparams.mContentAlignGravity);

        // Text Align
        viewText.setGravity(wpparams.mContentAlignGravity);

        // Effect Image
        UiUtils.generateEffectImageOverlay(wpparams.mEffectImage, viewInfoContainer);

        // Show subtitle
        if (wpparams.mShowInfos) {
            // The subtitle and the body text below both follow the single mShowInfos flag, so they
            // are shown or hidden together. GONE also removes their space from the layout.
            viewSubtitleText.setVisibility(VISIBLE);
        } else {
            viewSubtitleText.setVisibility(GONE);
        }

        // Show text
        if (wpparams.mShowInfos) {
            viewText.setVisibility(VISIBLE);
        } else {
            viewText.setVisibility(GONE);
        }

        // Show Author avatar
        if (wpparams.mEnableAuthorAvatar == false) {
            // When the avatar setting is false the avatar is GONE and takes no space. Otherwise it
            // is made visible.
            viewImageAuthor.setVisibility(GONE);
        } else {
            viewImageAuthor.setVisibility(VISIBLE);
        }
    }

    /**
     * Like the other getters, this returns the instance cached by findViews. It is null if
     * findViews has not run.
     */
    public LinearLayout getViewInfoContainer() {
        return viewInfoContainer;
    }

    public GBImageView getViewBackgroundImage() {
        return viewBackgroundImage;
    }

    public GBTextView getViewSubtitleText() {
        return viewSubtitleText;
    }

    public ItemTitleView getViewTitleText() {
        return mItemTitleView;
    }

    public GBTextView getViewText() {
        return viewText;
    }

    public GBTextView getViewPlayText() {
        return viewPlayText;
    }

    public FrameLayout getViewPlayContainer() {
        return viewPlayContainer;
    }

    public AuthorDefaultAvatarView getViewImageAuthor() {
        return viewImageAuthor;
    }
}
