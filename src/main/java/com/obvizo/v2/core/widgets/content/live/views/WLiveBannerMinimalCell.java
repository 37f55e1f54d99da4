/*
 * Draws the minimal live banner cell, a full-height card with a header, title, subtitle,
 * background, round image and progress circle. The constructors inflate one layout into mContent,
 * and findViews binds the children. initUI gives the background and its overlay a minimum height
 * equal to the screen height minus the collapsed navbar and the padding. It then sets the fonts,
 * paints a tinted corner overlay and colors the progress circle from the player tint. UIParameters
 * swaps the base fonts for banner-minimal fonts and reads the tint and live image URLs for one
 * widget id. initUI dereferences the bound views, so findViews must have run before it.
 */
package com.obvizo.v2.core.widgets.content.live.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.live.views.SCProgressCircle;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WLiveBannerMinimalCell extends WidgetCommonCell {


    public GBTextView mHeader;
    public GBTextView mTitle;
    public GBTextView mSubtitle;
    public GBImageView mBackground;
    public RoundedImageView mImage;
    public SCProgressCircle mProgressCircle;

    public WLiveBannerMinimalCell(Context context) {
        super(context);
        // Each constructor inflates the same layout into mContent, attached, so every
        // instantiation path gets the same children.
        LayoutInflater.from(context).inflate(R.layout.widget_live_banner_minimal_cell, mContent, true);
    }

    public WLiveBannerMinimalCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_live_banner_minimal_cell, mContent, true);
    }

    public WLiveBannerMinimalCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_live_banner_minimal_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        // The casts assume these layout ids hold these view types; any other type throws
        // ClassCastException.
        mHeader = (GBTextView) findViewById(R.id.cell_header);
        mTitle = (GBTextView) findViewById(R.id.cell_title);
        mSubtitle = (GBTextView) findViewById(R.id.cell_subtitle);
        mBackground = (GBImageView) findViewById(R.id.cell_background);
        mImage = (RoundedImageView) findViewById(R.id.cell_image);
        mProgressCircle = (SCProgressCircle) findViewById(R.id.cell_progress);
    }

    public void initUI(UIParameters params) {
        super.initUI(params);

        //set heights of background views
        final Resources res = getResources();
        // The card fills the screen below the collapsed navbar, e.g. 1920 px high, a 168 px navbar
        // and 16 px padding give 1920 - 168 - 32 = 1720.
        int itemHeight = UiUtils.getScreenDimensions(getContext()).y
                - NavbarUtils.getCollapsedNavbarHeight(params.mSectionId)
                - 2 * res.getDimensionPixelOffset(R.dimen.widget_common_padding);

        // Background and overlay get the same minimum so the overlay covers the whole background;
        // the overlay is looked up here instead of being kept as a field.
        mBackground.setMinimumHeight(itemHeight);
        View backgroundOverlay = findViewById(R.id.cell_background_overlay);
        backgroundOverlay.setMinimumHeight(itemHeight);

        //set fonts
        mHeader.setGBSettingsFont(params.mSubtitleFont);
        // Fonts shift one slot: the header above took the subtitle font, the title keeps the title
        // font and the subtitle takes the text font.
        mTitle.setGBSettingsFont(params.mTitleFont);
        mSubtitle.setGBSettingsFont(params.mTextFont);

        mImage.setImageRadius(1.0f);

        // Must run after the params are available because the overlay color comes from
        // mPlayerTintColor.
        createCoverOverlay(params);

        //progress circle settings
        int progressFillColor = UiUtils.addOpacity(params.mPlayerTintColor, 0.15f);
        // Same derivation as the track and border of the classic cell: the track at a 0.4 factor
        // of the tint and the border at full tint.
        int progressBackColor = UiUtils.addOpacity(params.mPlayerTintColor, 0.4f);
        int progressBorderColor = params.mPlayerTintColor;
        int progressWidth = getResources().getDimensionPixelSize(R.dimen.live_progress_width);
        mProgressCircle.initUI(progressFillColor, progressBackColor, progressBorderColor, progressWidth);

    }

    /**
     * Paints a 100 by 100 bitmap and shows it in the cell_overlay image; a new bitmap is made on
     * each initUI call.
     */
    private void createCoverOverlay(UIParameters params) {
        //rounded image with a tinted circle drawn from its top-left corner
        int overlayRadius = 100;
        RoundedImageView overlay = (RoundedImageView) findViewById(R.id.cell_overlay);
        overlay.setImageRadius(1.0f);
        // A freshly created ARGB_8888 bitmap starts fully transparent, so only the painted circle
        // shows.
        Bitmap b = Bitmap.createBitmap(overlayRadius, overlayRadius, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The circle uses the player tint at a 0.6 opacity factor, stronger than the progress
        // track.
        p.setColor(UiUtils.addOpacity(params.mPlayerTintColor, 0.6f));
        // Centred at the top-left corner, so only a quarter circle shows; its radius is
        // overlayRadius.
        c.drawCircle(0, 0, overlayRadius, p);
        // Hands the painted bitmap to the rounded overlay view, which was given a 1.0f radius
        // above.
        overlay.setImageBitmap(b);
    }

    /**
     * Banner-minimal display settings for one widget: its own text font, the player tint and two
     * live image URLs.
     */
    public static class UIParameters extends WidgetCommonBaseUIParameters {
        public GBSettingsFont mTextFont;
        public int mPlayerTintColor;
        public String mLiveDefaultThumb;
        public String mLiveOffBackgroundImage;

        @Override
        public UIParameters generateWidgetParameters(String sectionId, String widgetId) {
            // Base values load first so the font and margin values set below replace them.
            super.generateWidgetParameters(sectionId, widgetId);

            UIParameters params = this;
            // Zero horizontal margins let the card span the full width.
            params.mMarginLeft = 0;
            params.mMarginRight = 0;

            //fonts
            params.mTitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetitlefont(widgetId);
            // Title and subtitle fonts replace the ones just loaded by the base class with
            // banner-minimal settings.
            params.mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnesubtitlefont(widgetId);
            params.mTextFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetextfont(widgetId);

            //progress circle colors
            params.mPlayerTintColor = WidgetsSettings.getGbsettingsWidgetsPlayertintcolor(widgetId);

            //live thumb
            params.mLiveDefaultThumb = WidgetsSettings.getGbsettingsWidgetsLivedefaultthumbImageurl(widgetId);
            params.mLiveOffBackgroundImage = WidgetsSettings.getGbsettingsWidgetsLiveoffBackgroundImageurl(widgetId);

            // Returns this same instance after filling it in place.
            return params;
        }
    }
}
