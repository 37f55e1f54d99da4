/*
 * Static highlight cell: a title and a subtitle over a background image, inflated into the
 * inherited content container. initUI applies the two configured fonts and the effect overlay. The
 * nested parameters class reads the same settings keys as the static grid cell's parameters.
 * Unlike that cell, nothing here adjusts the subtitle to the measured width, and the background is
 * a plain ImageView rather than a square one.
 */
package com.obvizo.v2.core.widgets.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;

public class WCommonHighlightStaticUneGridCell extends WidgetCommonCell {

   
    private GBTextView viewTextTitle;
    private GBTextView viewTextSubtitle;
    private ImageView viewImageBackground;


    public WCommonHighlightStaticUneGridCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflated after super(...) because mContent only exists once the base constructor has
        // run.
        LayoutInflater.from(context).inflate(R.layout.widget_common_highlight_static_unegrid_cell_layout, mContent, true);
    }

    public WCommonHighlightStaticUneGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_common_highlight_static_unegrid_cell_layout, mContent, true);
    }

    public WCommonHighlightStaticUneGridCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_common_highlight_static_unegrid_cell_layout, mContent, true);
    }

    @Override
    protected void findViews() {
        viewTextTitle = (GBTextView) findViewById(R.id.tvWCommonHighlightTitle);
        viewTextSubtitle = (GBTextView) findViewById(R.id.tvWCommonHighlightSubtitle);
        // The background is cast to plain ImageView, so this layout's view with this id may be any
        // ImageView subclass.
        viewImageBackground = (ImageView) findViewById(R.id.ivWCommonHighlightUneGridBackgroundImage);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters params) {
        // The base initUI must run first, since its first call is what runs findViews and fills
        // the fields used below.
        super.initUI(params);
        // The cast fails with a ClassCastException if the caller built a different parameters
        // type.
        WCommonHighlightStaticUneGridUIParameters param = (WCommonHighlightStaticUneGridUIParameters) params;

        viewTextTitle.setGBSettingsFont(param.mUneTitleFont);
        viewTextSubtitle.setGBSettingsFont(param.mUneSubtitleFont);

        // The overlay goes on this layout's own container id, which differs from the one used by
        // the static grid cell.
        UiUtils.generateEffectImageOverlay(param.mEffectImage, findViewById(R.id.layoutWCommonHighlightUneGridOverlayContainer));
    }

    /**
     * Settings for this cell; only the two fonts and mEffectImage are used by initUI, the other
     * fields are just stored.
     */
    public static class WCommonHighlightStaticUneGridUIParameters extends WidgetCommonBaseUIParameters{

        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public String mCellBackgroundImage;
        public String mTitle, mDescription;
        /**
         * Remains 0 until generateWidgetParameters fills it.
         */
        public int mEffectImage = 0;


        @Override
        public WCommonHighlightStaticUneGridUIParameters generateWidgetParameters(
                String gbWidgetSection, String gbFeatureId) {
            // Fills the inherited base fields before the highlight-specific ones are read for the
            // same feature id.
            super.generateWidgetParameters(gbWidgetSection, gbFeatureId);

            mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightUnetitlefont(gbFeatureId);
            mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightUnesubtitlefont(gbFeatureId);
            mCellBackgroundImage = WidgetsSettings.getGbsettingsWidgetsHighlightCellBackgroundImageUrl(gbFeatureId);
            mTitle = WidgetsSettings.getGbsettingsWidgetsHighlightTitle(gbFeatureId);
            mDescription = WidgetsSettings.getGbsettingsWidgetsHighlightDescription(gbFeatureId);
            mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(gbFeatureId);

            // Returns this so the call can be chained on construction.
            return this;
        }
    }

    /**
     * Each getter returns null before the first initUI call.
     */
    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    public GBTextView getViewTextSubtitle() {
        return viewTextSubtitle;
    }

    public ImageView getViewImageBackground() {
        return viewImageBackground;
    }

}
