/*
 * Highlight grid cell with a title, a subtitle and a square background image, where the subtitle's
 * line count depends on the rendered width. initUI applies the fonts and effect overlay, then
 * registers the cell as a pre-draw listener on the title's tree observer. notifyDataSetChanged
 * only raises a flag. The next pre-draw with the flag set picks one or two subtitle lines and
 * removes the listener. The order needed is initUI, then notifyDataSetChanged, then a draw pass;
 * pre-draws before the notify pass through unchanged.
 */
package com.obvizo.v2.core.widgets.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.interfaces.IWidgetDynamicCell;

public class WCommonHighlightStaticGridCell extends WidgetCommonCell implements ViewTreeObserver.OnPreDrawListener, IWidgetDynamicCell{

    /**
     * Set by notifyDataSetChanged and cleared in onPreDraw once the width check has been applied.
     */
    private boolean isDataChanged = false;
    private GBTextView viewTextTitle;
    private GBTextView viewTextSubtitle;
    private SquareImageView viewImageBackground;


    public WCommonHighlightStaticGridCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_common_highlight_static_grid_cell_layout, mContent, true);
    }

    public WCommonHighlightStaticGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_common_highlight_static_grid_cell_layout, mContent, true);
    }

    public WCommonHighlightStaticGridCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_common_highlight_static_grid_cell_layout, mContent, true);
    }

    @Override
    protected void findViews() {
        viewTextTitle = (GBTextView) findViewById(R.id.tvWCommonHighlightTitle);
        viewTextSubtitle = (GBTextView) findViewById(R.id.tvWCommonHighlightSubtitle);
        viewImageBackground = (SquareImageView) findViewById(R.id.ivWCommonHighlightGridBackgroundImage);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters params) {
        super.initUI(params);
        WHighlightStaticGridUIParameters param = (WHighlightStaticGridUIParameters) params;

        viewTextTitle.setGBSettingsFont(param.mUneTitleFont);
        viewTextSubtitle.setGBSettingsFont(param.mUneSubtitleFont);

        // The listener stays attached until a flagged onPreDraw removes it, so a later check needs
        // another initUI call to register it again.
        viewTextTitle.getViewTreeObserver().addOnPreDrawListener(this);

        // The overlay container is looked up by id on each call rather than kept in a field.
        UiUtils.generateEffectImageOverlay(param.mEffectImage, findViewById(R.id.layoutWCommonHighlightGridInfosContainer));
    }

    @Override
    public void notifyDataSetChanged() {
        // Requests no redraw; the width check waits for the next pre-draw pass that happens
        // anyway.
        isDataChanged = true;
    }

    public static class WHighlightStaticGridUIParameters extends WidgetCommonBaseUIParameters{

        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        /**
         * Values loaded from settings alongside the fonts; this class only stores them.
         */
        public String mCellBackgroundImage;
        public String mTitle, mDescription;

        public int mEffectImage = 0;


        @Override
        public WHighlightStaticGridUIParameters generateWidgetParameters(
                String gbWidgetSection, String gbFeatureId) {
            // Runs first so the inherited base parameters are filled before the highlight-specific
            // fields.
            super.generateWidgetParameters(gbWidgetSection, gbFeatureId);

            mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightUnetitlefont(gbFeatureId);
            mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightUnesubtitlefont(gbFeatureId);
            mCellBackgroundImage = WidgetsSettings.getGbsettingsWidgetsHighlightCellBackgroundImageUrl(gbFeatureId);
            mTitle = WidgetsSettings.getGbsettingsWidgetsHighlightTitle(gbFeatureId);
            mDescription = WidgetsSettings.getGbsettingsWidgetsHighlightDescription(gbFeatureId);
            mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(gbFeatureId);

            return this;
        }
    }


    @Override
    public boolean onPreDraw() {

        if(isDataChanged){

            // The image's laid-out width is compared with 170 dp in pixels. If 170 dp converts to
            // 340 px, a 300 px wide image gives a one-line subtitle and a 400 px one gives two
            // lines.
            if (viewImageBackground.getWidth() < UiUtils.convertDpToPixel(170, GBApplication.getAppContext()))
            {
                viewTextSubtitle.setMaxLines(1);
            } else
            {
                viewTextSubtitle.setMaxLines(2);
            }

            // Removing the listener inside its own callback makes this a one-shot check; without
            // it, every frame would re-run the comparison while the flag was set.
            viewTextTitle.getViewTreeObserver().removeOnPreDrawListener(this);
            isDataChanged = false;
        }

        // Returning true lets the current frame draw; false would cancel it.
        return true;
    }

    /**
     * All three getters return null until initUI has run findViews.
     */
    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    public GBTextView getViewTextSubtitle() {
        return viewTextSubtitle;
    }

    public SquareImageView getViewImageBackground() {
        return viewImageBackground;
    }
}
