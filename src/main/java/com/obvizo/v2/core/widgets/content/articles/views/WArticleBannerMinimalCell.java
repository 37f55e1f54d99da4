/*
 * Builds a full-width minimal article banner. UIParameters reads fonts, visibility switches, an
 * image effect and alignment from the widget settings string. The constructors inflate the layout
 * into mContent, findViews binds the children, and initUI applies the parameters. initUI sizes the
 * content to the screen width minus the margins and overlays the image effect on the info
 * container. It then chooses which of two body views shows, based on the avatar switch and the
 * alignment.
 */
package com.obvizo.v2.core.widgets.content.articles.views;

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

public class WArticleBannerMinimalCell extends WidgetCommonCell {

    public ItemTitleView mItemTitleView;
    public GBTextView mSubtitle;
    public GBTextView mBody;
    public GBTextView mBodyNextToAvatar;
    public GBImageView mImage;
    public LinearLayout mLayoutInfosContainer;
    public AuthorDefaultAvatarView mAuthorAvatarView;

    /**
     * Parameters for this cell. generateWidgetParameters first fills the base fields, then
     * replaces the title and subtitle fonts with the minimal-banner ones, and returns itself so
     * the call can be chained.
     */
    public static class UIParameters extends WidgetCommonBaseUIParameters {
        public GBSettingsFont mTextFont;
        public boolean mShowText;
        public boolean mEnableAuthorAvatar;
        public int mEffectImage;
        public int mContentAlignGravity;
        public int mTextAlignment;

        @Override
        public UIParameters generateWidgetParameters(String sectionId, String widgetSettings) {
            super.generateWidgetParameters(sectionId, widgetSettings);
            mTitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetitlefont(widgetSettings);
            mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnesubtitlefont(widgetSettings);
            mTextFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetextfont(widgetSettings);
            mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(widgetSettings);
            mEnableAuthorAvatar = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(widgetSettings);
            mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetSettings);
            // Gravity.CENTER and View.TEXT_ALIGNMENT_CENTER are passed as the default values to
            // the settings readers for gravity and text alignment.
            mContentAlignGravity = WidgetsSettings.getGbsettingsWidgetsContentAlignGravity(widgetSettings,
                    Gravity.CENTER);
            mTextAlignment = WidgetsSettings.getGbsettingsWidgetsTextAlign(widgetSettings,
                    View.TEXT_ALIGNMENT_CENTER);
            return this;
        }
    }

    public WArticleBannerMinimalCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_article_banner_minimal_cell, mContent, true);
    }

    public WArticleBannerMinimalCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_article_banner_minimal_cell, mContent, true);
    }

    public WArticleBannerMinimalCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_article_banner_minimal_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        mItemTitleView = (ItemTitleView) findViewById(R.id.article_title);
        mSubtitle = (GBTextView) findViewById(R.id.article_subtitle);
        mBody = (GBTextView) findViewById(R.id.article_body);
        mBodyNextToAvatar = (GBTextView) findViewById(R.id.article_body_next_to_avatar);
        mImage = (GBImageView) findViewById(R.id.article_image);
        mAuthorAvatarView = (AuthorDefaultAvatarView) findViewById(R.id.viewAuthorAvatar);
        mLayoutInfosContainer = (LinearLayout) findViewById(R.id.layoutWArticleBannerMinimalContainer);
    }

    /**
     * This takes the narrower UIParameters type, so it overloads rather than overrides the base
     * initUI. Java picks it only when the argument's static type is UIParameters; otherwise the
     * base version runs without any of the steps below.
     */
    public void initUI(UIParameters widgetContext) {
        super.initUI(widgetContext);

        // Content spans the screen width minus the horizontal margins
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)mContent.getLayoutParams();
        // For example, a 1080 px screen with 16 px margins on each side gives 1080 - 32 = 1048 px.
        lp.width = UiUtils.getScreenWidth(getContext()) - (widgetContext.mMarginLeft+widgetContext.mMarginRight);
        mContent.setLayoutParams(lp);

        invalidate();

        applyWidgetBackgroundShape(widgetContext);
        UiUtils.generateEffectImageOverlay(widgetContext.mEffectImage, mLayoutInfosContainer);

        mItemTitleView.initWidgetUI(widgetContext.mWidgetId);
        mItemTitleView.getTitleView().setTextSize(26);
        mItemTitleView.getTitleView().setGBSettingsFont(widgetContext.mTitleFont);
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);

        // When mShowInfos is false, the subtitle keeps its existing visibility and font.
        if (widgetContext.mShowInfos) {
            mSubtitle.setGBSettingsFont(widgetContext.mSubtitleFont);
            mSubtitle.setVisibility(View.VISIBLE);
        }

        // Both body views get the text font because the branch below may show either one.
        if (widgetContext.mShowText) {
            mBody.setGBSettingsFont(widgetContext.mTextFont);
            mBodyNextToAvatar.setGBSettingsFont(widgetContext.mTextFont);
        }

        if (!widgetContext.mEnableAuthorAvatar) {
            mAuthorAvatarView.setVisibility(View.GONE);
        } else {
            mAuthorAvatarView.setVisibility(View.VISIBLE);
        }

        // Show the body next to the avatar when the content is start-aligned
        if (widgetContext.mEnableAuthorAvatar && (widgetContext.mContentAlignGravity & Gravity.START) == Gravity.START) {
            if (widgetContext.mShowText) {
                mBodyNextToAvatar.setVisibility(View.VISIBLE);
                mBody.setVisibility(View.GONE);
            }
        } else {
            if (widgetContext.mShowText) {
                mBodyNextToAvatar.setVisibility(View.GONE);
                mBody.setVisibility(View.VISIBLE);
            }
        }

        // Text Alignment
        mLayoutInfosContainer.setGravity(widgetContext.mContentAlignGravity);
        mItemTitleView.setGravity(widgetContext.mContentAlignGravity);
        mSubtitle.setGravity(widgetContext.mContentAlignGravity);
        mBody.setGravity(widgetContext.mContentAlignGravity);

        mItemTitleView.getTitleView().setTextAlignment(widgetContext.mTextAlignment);
        mSubtitle.setTextAlignment(widgetContext.mTextAlignment);
        mBodyNextToAvatar.setTextAlignment(widgetContext.mTextAlignment);
        mBody.setTextAlignment(widgetContext.mTextAlignment);
    }
}
