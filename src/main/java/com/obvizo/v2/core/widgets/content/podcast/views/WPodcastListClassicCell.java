/*
 * Styles one episode row of a podcast classic list. The constructor inflates the row into the
 * inherited content container, and findViews caches the title, thumbnail and play container.
 * initUI sets a title of up to three lines in the settings font and shapes the thumbnail for texts
 * beside it. Getters let the binding code fill the row.
 */
package com.obvizo.v2.core.widgets.content.podcast.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Episode row of a classic list widget: the title beside a thumbnail holding the play button.
 */
public class WPodcastListClassicCell extends WidgetCommonCell {

    private ItemTitleView mItemTitleView;
    private GBImageView viewImageThumb;
    private ViewGroup viewPlayContainer;

    public WPodcastListClassicCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_list_classic_cell, mContent, true);
    }

    public WPodcastListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_list_classic_cell, mContent, true);
    }

    public WPodcastListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_list_classic_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        mItemTitleView = findViewById(R.id.cell_title);
        viewImageThumb = findViewById(R.id.cell_image);
        viewPlayContainer = findViewById(R.id.cell_play_container);
    }

    /**
     * This initUI overloads the base initUI rather than overriding it. It runs only when the
     * argument's static type is WPodcastListClassicCellUIParameters; otherwise the base initUI is
     * called.
     */
    public void initUI(WPodcastListClassicCellUIParameters params) {
        super.initUI(params);

        mItemTitleView.initWidgetUI(params.mWidgetId);
        // Titles longer than three lines are cut off with an ellipsis at the end.
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);

        // Shapes the thumbnail for the LEFT_OF_IMAGE content position, as the classic place row
        // does, and fills it with the default thumbnail color.
        viewImageThumb.setGBSettingsShape(params, SettingsConstants.ContentPosition.LEFT_OF_IMAGE);
        viewImageThumb.setBackgroundColor(params.mDefaultThumbColor);
    }

    public ItemTitleView getViewTextTitle() {
        return mItemTitleView;
    }

    public GBImageView getViewImageThumb() {
        return viewImageThumb;
    }

    public ViewGroup getViewPlayContainer() {
        return viewPlayContainer;
    }

    /**
     * The widget's parameters, by this name for the episode list.
     */
    public static class WPodcastListClassicCellUIParameters extends WidgetCommonBaseUIParameters {

        /**
         * Returns this with the narrower type, so the result can go straight to the overloaded
         * initUI.
         */
        @Override
        public WPodcastListClassicCellUIParameters generateWidgetParameters(String sectionId, String widgetId) {
            super.generateWidgetParameters(sectionId, widgetId);
            return this;
        }
    }
}
