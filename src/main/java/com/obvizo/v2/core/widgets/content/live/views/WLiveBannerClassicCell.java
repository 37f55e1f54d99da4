/*
 * Draws the classic live banner cell: each constructor inflates the same layout into mContent, and
 * findViews binds its title, subtitle, duration, image and progress circle. initUI applies the
 * fonts, switches the text to right alignment for RTL, rounds the image and colors the progress
 * circle from one player tint color. The nested UIParameters reads those values from
 * WidgetsSettings for one widget id and removes the horizontal margins. initUI dereferences the
 * bound views, so it relies on findViews having run first.
 */
package com.obvizo.v2.core.widgets.content.live.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.live.views.SCProgressCircle;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WLiveBannerClassicCell  extends WidgetCommonCell {


    public GBTextView mTitle;
    public GBTextView mSubtitle;
    public GBTextView mDuration;
    public RoundedImageView mImage;
    public SCProgressCircle mProgressCircle;

    public WLiveBannerClassicCell(Context context) {
        super(context);
        // Every constructor inflates into mContent with attach set to true, so the cell has the
        // same children whichever constructor is used.
        LayoutInflater.from(context).inflate(R.layout.widget_live_banner_classic_cell, mContent, true);
    }

    public WLiveBannerClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_live_banner_classic_cell, mContent, true);
    }

    public WLiveBannerClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_live_banner_classic_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        // Each cast assumes the layout declares that view type under that id; any other type
        // throws ClassCastException.
        mTitle = (GBTextView) findViewById(R.id.cell_title);
        mSubtitle = (GBTextView) findViewById(R.id.cell_subtitle);
        mDuration = (GBTextView) findViewById(R.id.cell_duration);
        mImage = (RoundedImageView) findViewById(R.id.w_live_jacket_image);
        mProgressCircle = (SCProgressCircle) findViewById(R.id.w_live_progress_circle);
    }

    public void initUI(UIParameters params) {
        super.initUI(params);

        mTitle.setGBSettingsFont(params.mTitleFont);
        mSubtitle.setGBSettingsFont(params.mSubtitleFont);
        mDuration.setGBSettingsFont(params.mTextFont);

        // Only RTL changes alignment; in LTR each view keeps the gravity set by its layout.
        if(params.mIsRtl) {
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
            mDuration.setGravity(Gravity.RIGHT);
        }

        mImage.setImageRadius(1.0f);

        // All three progress colors come from one tint: the fill at a 0.15 factor, the track at
        // 0.4 and the border at full strength, so they stay matched when the tint changes.
        int progressFillColor = UiUtils.addOpacity(params.mPlayerTintColor, 0.15f);
        int progressBackColor = UiUtils.addOpacity(params.mPlayerTintColor, 0.4f);
        int progressBorderColor = params.mPlayerTintColor;
        // getDimensionPixelSize converts the dimension to whole pixels for the current screen
        // density.
        int progressWidth = getResources().getDimensionPixelSize(R.dimen.live_progress_width);
        mProgressCircle.initUI(progressFillColor, progressBackColor, progressBorderColor, progressWidth);
    }

    /**
     * Per-widget display settings that the base parameters lack: a text font, the player tint and
     * two live image URLs.
     */
    public static class UIParameters extends WidgetCommonBaseUIParameters {
        public GBSettingsFont mTextFont;
        public int mPlayerTintColor;
        public String mLiveDefaultThumb;
        public String mLiveOffBackgroundImage;

        @Override
        public UIParameters generateWidgetParameters(String widgetType, final String widgetId) {
            // The base values are loaded first so the zero margins set after them take precedence.
            super.generateWidgetParameters(widgetType, widgetId);

            // Fills this instance in place and returns it, so the caller's object and the result
            // are the same.
            UIParameters params = this;
            params.mMarginLeft = 0;
            params.mMarginRight = 0;

            //text font
            params.mTextFont = WidgetsSettings.getGbsettingsWidgetsTextfont(widgetId);

            //progress circle colors
            params.mPlayerTintColor = WidgetsSettings.getGbsettingsWidgetsPlayertintcolor(widgetId);

            //live thumb
            params.mLiveDefaultThumb = WidgetsSettings.getGbsettingsWidgetsLivedefaultthumbImageurl(widgetId);
            params.mLiveOffBackgroundImage = WidgetsSettings.getGbsettingsWidgetsLiveoffBackgroundImageurl(widgetId);

            return params;
        }
    }
}
