/*
 * Lays out one square cell of a place highlight grid, with the texts laid over the bottom of the
 * image. The constructors inflate the cell layout into the base cell's content container, and
 * findViews binds the private views. initUI casts its parameters to WMapHighlightGridUIParameters,
 * styles the texts and lays the configured image effect over the infos container.
 * generateWidgetParameters reads the widget's alignment, effect and highlight fonts. Getters
 * expose the views so the place's data can be bound from outside the cell.
 */
package com.obvizo.v2.core.widgets.content.maps.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * Place cell of a highlight grid widget: a square image with the title, address and distance over
 * its bottom.
 */
public class WMapHighlightGridCell extends WidgetCommonCell {

    private SquareImageView viewImageBackground;
    private LinearLayout viewLinearContainer;
    private ItemTitleView mItemTitleView;
    private GBTextView viewTextSubtitle;
    private ViewGroup viewContainerDistance;
    private GBTextView viewTextDistanceTxt;

    public WMapHighlightGridCell(Context context) {
        super(context);
        // attachToRoot is true, so the inflated views become children of mContent and can be found
        // from this cell with findViewById.
        LayoutInflater.from(context).inflate(R.layout.widget_map_highlight_grid_cell_layout, mContent, true);
    }

    public WMapHighlightGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_map_highlight_grid_cell_layout, mContent, true);
    }

    public WMapHighlightGridCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_map_highlight_grid_cell_layout, mContent, true);
    }

    @Override
    protected void findViews() {
        // Each lookup only succeeds once the layout has been inflated into mContent; an id absent
        // from the layout leaves its field null.
        viewImageBackground = findViewById(R.id.ivWMapHighlightGridBackgroundImage);
        viewLinearContainer = findViewById(R.id.layoutWMapHighlightGridInfosContainer);
        mItemTitleView = findViewById(R.id.tvWMapHighlightGridTitle);
        viewTextSubtitle = findViewById(R.id.tvWMapHighlightGridSubtitle);
        viewContainerDistance = findViewById(R.id.layoutWMapHighlightGridDistanceContainer);
        viewTextDistanceTxt = findViewById(R.id.tvWMapHighlightGridDistance);
    }

    /**
     * The cast below throws ClassCastException unless the caller passes a
     * WMapHighlightGridUIParameters, the type this cell's generateWidgetParameters returns.
     */
    @Override
    public void initUI(WidgetCommonBaseUIParameters parameters) {
        super.initUI(parameters);
        WMapHighlightGridUIParameters cellParams = (WMapHighlightGridUIParameters) parameters;

        mItemTitleView.initWidgetUI(cellParams.mWidgetId);
        // At most two bold lines at 20 sp, ellipsized at the end; the highlight title font is
        // applied last, so whatever it sets wins.
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextSize(20f);
        mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        mItemTitleView.getTitleView().setGBSettingsFont(cellParams.mTitleFont);

        viewTextSubtitle.setGBSettingsFont(cellParams.mSubtitleFont);
        viewTextDistanceTxt.setGBSettingsFont(cellParams.mTextsFont);
        // The overlay goes on the infos container that sits over the image, so the effect sits
        // behind the texts.
        UiUtils.generateEffectImageOverlay(cellParams.mEffectImage, viewLinearContainer);
    }

    /**
     * Alignment of the texts over the image (top-left by default) and its effect.
     */
    public static class WMapHighlightGridUIParameters extends WidgetCommonBaseUIParameters {
        public int mContentAlignGravity;
        public int mTextAlign;
        /**
         * Keeps its initial 0 until generateWidgetParameters reads the widget's setting.
         */
        public int mEffectImage = 0;

        @Override
        public WMapHighlightGridUIParameters generateWidgetParameters(String section, String widgetId) {
            super.generateWidgetParameters(section, widgetId);

            // Left|top and view-start are passed with the settings lookups as the values used when
            // the widget sets no alignment of its own.
            mContentAlignGravity = WidgetsSettings.getGbsettingsWidgetsContentAlignGravity(widgetId, Gravity.LEFT | Gravity.TOP);
            mTextAlign = WidgetsSettings.getGbsettingsWidgetsTextAlign(widgetId, View.TEXT_ALIGNMENT_VIEW_START);
            mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);

            // These are assigned after the super call, so the highlight title and subtitle fonts
            // replace the inherited ones for this cell.
            mTitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightTitlefont(widgetId);
            mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightSubtitlefont(widgetId);
            return this;
        }
    }

    /**
     * The accessors hand the private views to outside code that fills them with a place's data.
     */
    public ItemTitleView getItemTitleView() {
        return mItemTitleView;
    }

    public SquareImageView getViewImageBackground() {
        return viewImageBackground;
    }

    public GBTextView getViewTextSubtitle() {
        return viewTextSubtitle;
    }

    public ViewGroup getViewContainerDistance() {
        return viewContainerDistance;
    }

    public GBTextView getViewTextDistanceTxt() {
        return viewTextDistanceTxt;
    }

    public LinearLayout getViewLinearContainer() {
        return viewLinearContainer;
    }
}
