/*
 * Builds a full-screen polaroid-style article banner. UIParameters reads the unified title,
 * subtitle and body fonts plus the text and author-avatar switches from the widget settings, and
 * it zeroes the horizontal margins. The constructors inflate the layout into mContent, findViews
 * binds the children, and initUI sizes and styles them. The content takes the full screen width
 * and a height computed by UiUtils from the screen and the section id. The title is always
 * centered with a fixed size, whatever the settings say.
 */
package com.obvizo.v2.core.widgets.content.articles.views;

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

public class WArticleBannerPolaroidCell extends WidgetCommonCell {
    
    /**
     * Parameters for this cell; generateWidgetParameters fills the base fields first and returns
     * itself so the call can be chained.
     */
    public static class UIParameters extends WidgetCommonBaseUIParameters {
        public GBSettingsFont mBodyFont;
        public boolean mShowText;
        public boolean mEnableAuthorAvatar;

        @Override
        public UIParameters generateWidgetParameters(String sectionId, String widgetSettings) {
            super.generateWidgetParameters(sectionId, widgetSettings);
            // The margins are zeroed after the base call, so they replace whatever the base read
            // from the settings. This matches the full screen width set in initUI.
            mMarginLeft = 0;
            mMarginRight = 0;
            mTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetSettings);
            mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(widgetSettings);
            mBodyFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(widgetSettings);
            mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(widgetSettings);
            mEnableAuthorAvatar = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(widgetSettings);
            return this;
        }
    }

    public ItemTitleView mItemTitleView;
    public GBTextView mSubtitle;
    public GBTextView mBody;
    public GBImageView mImage;
    public AuthorDefaultAvatarView mAuthorAvatar;

    public WArticleBannerPolaroidCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_article_banner_polaroid_cell, mContent, true);
    }

    public WArticleBannerPolaroidCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_article_banner_polaroid_cell, mContent, true);
    }

    public WArticleBannerPolaroidCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_article_banner_polaroid_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        mItemTitleView = (ItemTitleView) findViewById(R.id.article_title);
        mSubtitle = (GBTextView) findViewById(R.id.article_subtitle);
        mBody = (GBTextView) findViewById(R.id.article_body);
        mImage = (GBImageView) findViewById(R.id.article_image);
        mAuthorAvatar = (AuthorDefaultAvatarView) findViewById(R.id.article_author_avatar);
    }

    /**
     * This overloads the base initUI because of its narrower parameter type, so it runs only when
     * called with a reference whose static type is UIParameters.
     */
    public void initUI(UIParameters widgetContext) {
        super.initUI(widgetContext);
        
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        // The cast requires mContent's layout params to be FrameLayout params. The height depends
        // on the section id carried in the parameters, and the width is the full screen width.
        lp.height = UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, true, widgetContext.mSectionId);
        lp.width = UiUtils.getScreenWidth(getContext());
        mContent.setLayoutParams(lp);

        invalidate();

        mItemTitleView.initWidgetUI(widgetContext.mWidgetId);
        // The title is capped at two lines with an ending ellipsis and a fixed size, and it is
        // centered by both gravity and text alignment. Only its font comes from the settings.
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextSize(26);
        mItemTitleView.getTitleView().setGBSettingsFont(widgetContext.mTitleFont);
        mItemTitleView.getTitleView().setGravity(Gravity.CENTER);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        // Each switch below only makes its view visible; when a switch is false, the subtitle or
        // body keeps its existing visibility. The avatar is different: it is explicitly hidden or
        // shown.
        if (widgetContext.mShowInfos) {
            mSubtitle.setGBSettingsFont(widgetContext.mSubtitleFont);
            mSubtitle.setVisibility(View.VISIBLE);
        }

        if (widgetContext.mShowText) {
            mBody.setGBSettingsFont(widgetContext.mBodyFont);
            mBody.setVisibility(View.VISIBLE);
        }

        if (!widgetContext.mEnableAuthorAvatar) {
            mAuthorAvatar.setVisibility(View.GONE);
        } else {
            mAuthorAvatar.setVisibility(View.VISIBLE);
        }
    }
}
