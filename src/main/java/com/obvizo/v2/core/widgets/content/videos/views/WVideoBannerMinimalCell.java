/*
 * Builds a screen-wide banner cell for a video with a centred title, optional subtitle and body
 * text, an image overlay effect and an author avatar. Constructors inflate the layout into
 * mContent, findViews caches the child views, and initUI(UIParameters) applies widget settings.
 * Those settings are read per widget id by UIParameters.generateWidgetParameters. The optional
 * text views are only switched on when their flag is set, while the avatar is shown or hidden on
 * every call.
 */
package com.obvizo.v2.core.widgets.content.videos.views;

import android.content.Context;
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

public class WVideoBannerMinimalCell extends WidgetCommonCell {

    public ItemTitleView mItemTitleView;
    public GBTextView mSubtitle;
    public GBTextView mBody;
    public GBImageView mImage;
    public View mImageOverlay;
    public AuthorDefaultAvatarView mAuthorAvatar;
    public LinearLayout mContianerInfos;

    public WVideoBannerMinimalCell (Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_video_banner_minimal_cell, mContent, true);
    }

    public WVideoBannerMinimalCell (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_video_banner_minimal_cell, mContent, true);

    }

    public WVideoBannerMinimalCell (Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_video_banner_minimal_cell, mContent, true);

    }

    @Override
    protected void findViews () {
        mItemTitleView = (ItemTitleView) findViewById(R.id.video_title);
        mSubtitle = (GBTextView) findViewById(R.id.video_subtitle);
        mBody = (GBTextView) findViewById(R.id.video_body);
        mImage = (GBImageView) findViewById(R.id.video_image);
        mAuthorAvatar = (AuthorDefaultAvatarView) findViewById(R.id.video_author_avatar);
        mImageOverlay = findViewById(R.id.cell_image_effect);
        mContianerInfos = findViewById(R.id.layoutWVideoBannerMinimalInfosContainer);
    }

    /**
     * Overloads rather than overrides the base initUI because it takes UIParameters. Java selects
     * it only when the argument's static type is UIParameters; with a base-typed argument, the
     * superclass version runs alone.
     */
    public void initUI (UIParameters parameters) {

        super.initUI(parameters);

        // Width is set to the current screen width in pixels, for example 1080 on a
        // 1080-pixel-wide display. Height keeps whatever value the layout params already had.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        params.width  = UiUtils.getScreenWidth(getContext());
        mContent.setLayoutParams(params);

        invalidate();

        // The int effect setting chosen for this widget drives the overlay drawn on mImageOverlay.
        UiUtils.generateEffectImageOverlay(parameters.mEffectImage, mImageOverlay);
        mItemTitleView.initWidgetUI(parameters.mWidgetId);
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        mItemTitleView.getTitleView().setGravity(Gravity.CENTER);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextSize(26.0f);
        // The settings font is applied after the fixed line count, alignment, gravity and size, so
        // anything it sets takes precedence over them.
        mItemTitleView.getTitleView().setGBSettingsFont(parameters.mTitleFont);

        // Subtitle and body are only made visible here; when their flags are false, their
        // visibility is left unchanged.
        if (parameters.mShowInfos) {
            mSubtitle.setGBSettingsFont(parameters.mSubtitleFont);
            mSubtitle.setVisibility(View.VISIBLE);
        }

        if (parameters.mShowText) {
            mBody.setGBSettingsFont(parameters.mTextFont);
            mBody.setVisibility(View.VISIBLE);
        }

        // Unlike the text views, the avatar is set explicitly in both cases, so a reused cell
        // always follows the current flag.
        if (! parameters.mEnableAuthorAvatar) {
            mAuthorAvatar.setVisibility(View.GONE);
        }
        else {
            mAuthorAvatar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds a text font, body and avatar flags and an image effect to the common parameters, all
     * read from WidgetsSettings for one widget id.
     */
    public static class UIParameters extends WidgetCommonBaseUIParameters {

        public GBSettingsFont mTextFont;
        public boolean mShowText;
        public boolean mEnableAuthorAvatar;

        public int mEffectImage;

        @Override
        public UIParameters generateWidgetParameters(String section, String widgetId) {
            super.generateWidgetParameters(section, widgetId);

            // Zeroed after the superclass call so that these values replace whatever margins the
            // base generation set.
            mMarginLeft  = 0;
            mMarginRight = 0;

            // The fonts come from banner-minimal specific settings and overwrite the title and
            // subtitle fonts the superclass call filled in.
            mTitleFont              = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetitlefont(widgetId);
            mSubtitleFont           = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnesubtitlefont(widgetId);
            mTextFont               = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetextfont(widgetId);

            mShowText               = WidgetsSettings.getGbsettingsWidgetsShowtext(widgetId);
            mEnableAuthorAvatar     = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(widgetId);
            mEffectImage            = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);


            // Returns itself typed as UIParameters, so the result can be passed straight to this
            // cell's initUI overload.
            return this;
        }

    }

}
