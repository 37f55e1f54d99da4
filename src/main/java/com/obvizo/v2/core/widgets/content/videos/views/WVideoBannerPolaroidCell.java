/*
 * Builds a video cell that fills the screen width, with a height computed from the screen minus
 * the status bar. It shows a centred two-line title, subtitle, body and an optional author avatar.
 * Constructors inflate the layout into mContent, findViews caches the views, and initUI casts its
 * argument to the nested UIParameters. From it, initUI reads the fonts and avatar flag produced by
 * generateWidgetParameters. Callers must pass a UIParameters, or that cast throws
 * ClassCastException.
 */
package com.obvizo.v2.core.widgets.content.videos.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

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

public class WVideoBannerPolaroidCell extends WidgetCommonCell {

    public ItemTitleView mItemTitleView;
    public GBTextView mSubtitle;
    public GBTextView mBody;
    public GBImageView mImage;

    public AuthorDefaultAvatarView viewImageAuthor;

    public WVideoBannerPolaroidCell (Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_video_banner_polaroid_cell, mContent, true);
    }

    public WVideoBannerPolaroidCell (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_video_banner_polaroid_cell, mContent, true);

    }

    public WVideoBannerPolaroidCell (Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_video_banner_polaroid_cell, mContent, true);

    }

    @Override
    protected void findViews () {
        mItemTitleView = (ItemTitleView) findViewById(R.id.video_title);
        mSubtitle = (GBTextView) findViewById(R.id.video_subtitle);
        mBody = (GBTextView) findViewById(R.id.video_body);
        mImage = (GBImageView) findViewById(R.id.video_image);
        viewImageAuthor = findViewById(R.id.ivWVideoBannerPolaroidAuthorAvatar);
    }

    @Override
    public void initUI (WidgetCommonBaseUIParameters parameters) {

        super.initUI(parameters);

        // Only the Une fonts and the avatar flag are read through the subclass; the section id and
        // widget id still come through the base type.
        UIParameters uneparameters = (UIParameters) parameters;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        // Height is computed by UiUtils from the screen for this section id, with the two boolean
        // flags passed as given. Width is the full screen width in pixels.
        params.height = UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, true, parameters.mSectionId);
        params.width  = UiUtils.getScreenWidth(getContext());

        mContent.setLayoutParams(params);

        invalidate();

        mItemTitleView.initWidgetUI(parameters.mWidgetId);
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextSize(26.0f);
        mItemTitleView.getTitleView().setGravity(Gravity.CENTER);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        // Uses the subclass's Une title font instead of the base mTitleFont. It is applied after
        // the fixed size and centring, so it takes precedence for anything it sets.
        mItemTitleView.getTitleView().setGBSettingsFont(uneparameters.mUneTitleFont);

        mSubtitle.setGBSettingsFont(uneparameters.mUneSubtitleFont);
        mBody.setGBSettingsFont(uneparameters.mUneTextFont);

        // The avatar is set both ways, so a reused cell always follows the current flag.
        if(uneparameters.mEnableAuthorAvatar){
            viewImageAuthor.setVisibility(View.VISIBLE);
        }
        else{
            viewImageAuthor.setVisibility(View.GONE);
        }

    }

    /**
     * Carries three Une fonts and two flags, read per widget id from WidgetsSettings, on top of
     * the common parameters.
     */
    public static class UIParameters extends WidgetCommonBaseUIParameters {

        public GBSettingsFont mUneTitleFont;

        public GBSettingsFont mUneSubtitleFont;
        public GBSettingsFont mUneTextFont;
        public boolean mShowText;
        public boolean mEnableAuthorAvatar;

        @Override
        public UIParameters generateWidgetParameters(String section, String widgetId) {
            super.generateWidgetParameters(section, widgetId);

            // Zeroed after the superclass call so that the base margins are replaced by zero for
            // this cell.
            mMarginLeft  = 0;
            mMarginRight = 0;

            mUneTitleFont           = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetId);
            mUneSubtitleFont        = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(widgetId);
            mUneTextFont            = WidgetsSettings.getGbsettingsWidgetsUnetextfont(widgetId);
            mShowText               = WidgetsSettings.getGbsettingsWidgetsShowtext(widgetId);
            mEnableAuthorAvatar     = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(widgetId);


            // Returns itself typed as UIParameters, so the cast in initUI succeeds when this
            // object is passed on.
            return this;
        }

    }
}
