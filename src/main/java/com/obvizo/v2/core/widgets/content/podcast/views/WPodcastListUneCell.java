/*
 * Builds a podcast list cell with a large image, a title, a subtitle and a play label, all
 * inflated into the base cell's content area. initUI reads the widget's visual parameters, applies
 * the image shape, the thumb color and the fonts, and registers the cell as a pre-draw listener on
 * the title view. onPreDraw then splits a three-line text budget between the title and the
 * subtitle, which is why the title is capped at three lines. The two mode methods size the image
 * container with the same dimension and differ only in the flag passed to setupUnderNavbar.
 */
package com.obvizo.v2.core.widgets.content.podcast.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;
import com.obvizo.v2.data.SettingsConstants;

public class WPodcastListUneCell extends WidgetUnderNavbarCommonCell implements ViewTreeObserver.OnPreDrawListener {

    private ViewGroup viewImageContainer;
    private GBImageView viewImageView;
    private GBTextView viewTextPlayTxt;
    private ItemTitleView mItemTitleView;
    private GBTextView viewTextSubtitle;
    private FrameLayout viewPlayContainer;
    /**
     * When true, the next pre-draw pass recomputes the subtitle's line limit; onPreDraw resets it
     * to false, so the work runs once per change.
     */
    private boolean isDataChanged = false;

    public WPodcastListUneCell(Context context) {
        super(context);
        // The layout is attached to cell_content, a view supplied by the base cell; the same two
        // steps repeat in every constructor.
        ViewGroup parent = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_list_une_layout, parent, true);
    }

    public WPodcastListUneCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewGroup parent = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_list_une_layout, parent, true);
    }

    public WPodcastListUneCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewGroup parent = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_list_une_layout, parent, true);
    }

    @Override
    protected void findViews() {
        viewImageContainer = (ViewGroup) findViewById(R.id.frameWPodcastListUneImageContainer);
        viewImageView = (GBImageView) findViewById(R.id.ivWPodcastListUneImage);
        mItemTitleView = (ItemTitleView) findViewById(R.id.tvWPodcastListUneTitle);
        viewTextSubtitle = (GBTextView) findViewById(R.id.tvWPodcastListUneSubtitle);
        viewTextPlayTxt = (GBTextView) findViewById(R.id.tvWPodcastListUnePlayTxt);
        viewPlayContainer = (FrameLayout) findViewById(R.id.ivWPodcastPlayContainer);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters parameters) {
        super.initUI(parameters);
        // Callers must pass a WidgetPodcastListVisualUIParams or this cast throws
        // ClassCastException, because the two fonts below exist only on that subclass.
        WidgetPodcastListVisualUIParams UIParams = (WidgetPodcastListVisualUIParams) parameters;

        viewImageView.setGBSettingsShape(parameters, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);
        viewImageView.setBackgroundColor(parameters.mDefaultThumbColor);

        mItemTitleView.initWidgetUI(UIParams.mWidgetId);
        mItemTitleView.getTitleView().setTextSize(22);
        mItemTitleView.getTitleView().setGBSettingsFont(UIParams.mUneTitleFont);
        // Three is the same total that onPreDraw divides, so a long title can use the whole budget
        // and leave the subtitle none.
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        viewTextSubtitle.setGBSettingsFont(UIParams.mUneSubtitleFont);

        viewTextPlayTxt.setText(Languages.getPlay());

        // Registered after the title is configured, so each pre-draw pass can read the title's
        // laid-out line count.
        mItemTitleView.getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    public void initUnderNavbarMode() {
        int h = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_common_visual_cell_height);
        setupUnderNavbar(viewImageContainer, h, true);
    }

    @Override
    public void initStandardMode() {
        int h = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_common_visual_cell_height);
        setupUnderNavbar(viewImageContainer, h, false);
    }

    public ViewGroup getViewImageContainer() {
        return viewImageContainer;
    }

    public GBImageView getViewImageView() {
        return viewImageView;
    }

    public GBTextView getViewTextPlayTxt() {
        return viewTextPlayTxt;
    }

    public ItemTitleView getViewTextTitle() {
        return mItemTitleView;
    }

    public GBTextView getViewTextSubtitle() {
        return viewTextSubtitle;
    }

    public FrameLayout getViewPlayContainer() {
        return viewPlayContainer;
    }

    @Override
    public boolean onPreDraw() {
        if (isDataChanged && mItemTitleView != null && viewTextSubtitle != null) {

            // The subtitle gets the lines the title leaves free out of 3
            int availableLines = 3 - mItemTitleView.getTitleView().getLineCount();
            // Example: a 2-line title leaves 1 line for the subtitle, while a title reporting 4
            // lines gives -1, clamped here to 0 so setMaxLines never receives a negative value.
            if (availableLines < 0) {
                availableLines = 0;
            }
            // Only a changed limit leads to setMaxLines and invalidate, so an unchanged subtitle
            // causes no extra redraw.
            if (availableLines != viewTextSubtitle.getMaxLines()) {
                viewTextSubtitle.setMaxLines(availableLines);
                viewTextSubtitle.invalidate();
            }

            isDataChanged = false;
        }

        // Returning true lets the current drawing pass continue.
        return true;
    }

    public static class WidgetPodcastListVisualUIParams extends WidgetCommonBaseUIParameters {
        public GBSettingsFont mUneSubtitleFont;
        public GBSettingsFont mUneTitleFont;

        @Override
        public WidgetPodcastListVisualUIParams generateWidgetParameters(String ex, String widgetId) {
            // The base fields are filled first, then both fonts are read for the same widget ID;
            // returning this lets creation and generation chain in one expression.
            super.generateWidgetParameters(ex, widgetId);
            mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetId);
            mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(widgetId);
            return this;
        }
    }
}
