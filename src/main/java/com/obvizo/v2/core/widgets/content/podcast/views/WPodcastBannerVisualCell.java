/*
 * Builds a podcast banner cell that is 90 percent of the screen wide, with a shaped background and
 * a shaped thumbnail. The constructors inflate the layout into mContent, findViews caches the
 * children, and initUI styles them using only fields of the shared base parameters. No cast is
 * made, so any WidgetCommonBaseUIParameters works. The padding of the info container depends on
 * whether a cell background colour is set.
 */
package com.obvizo.v2.core.widgets.content.podcast.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants;

public class WPodcastBannerVisualCell extends WidgetCommonCell {

    private static final String TAG = WPodcastBannerVisualCell.class.getSimpleName();

    /**
     * Adds no fields. It only reports that horizontal margins apply to this cell type.
     */
    public static class WidgetPodcastBannerVisualCellUIParams extends WidgetCommonBaseUIParameters {
        @Override
        public boolean hasHorizontalMargins() {
            return true;
        }
    }

    private GBTextView viewTextSubtitle;
    private GBImageView viewImageThumbnail;
    private GBTextView viewTextPlay;
    private FrameLayout viewPlayContainer;
    private ViewGroup viewContainerThumbnail;
    private ItemTitleView mItemTitleView;
    private ViewGroup viewInfosContainer;

    public WPodcastBannerVisualCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_banner_visual_layout, mContent, true);
    }

    public WPodcastBannerVisualCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_banner_visual_layout, mContent, true);
    }

    public WPodcastBannerVisualCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_banner_visual_layout, mContent, true);
    }

    @Override
    protected void findViews() {
        mItemTitleView = findViewById(R.id.tvWPodcastBannerVisualTitle);
        viewTextSubtitle = findViewById(R.id.tvWPodcastBannerVisualSubtitle);
        viewTextPlay = findViewById(R.id.tvWPodcastBannerVisualPlayTxt);
        viewImageThumbnail = findViewById(R.id.ivWPodcastBannerVisualThumbnail);
        viewContainerThumbnail = findViewById(R.id.frameWPodcastBannerVisualThumbnailContainer);
        viewInfosContainer = findViewById(R.id.cell_infos_container);

        viewPlayContainer = findViewById(R.id.ivWPodcastPlayContainer);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters params) {
        super.initUI(params);

        // The width is truncated to an int. For example, a screen 1080 px wide gives 972, and 1081
        // px gives 972.9, which becomes 972.
        int screenwidth = (int) (UiUtils.getScreenDimensions(getContext()).x * 0.9);
        // Setup width to 90% of the screen
        FrameLayout.LayoutParams contentparams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        contentparams.width = screenwidth;
        mContent.setLayoutParams(contentparams);
        invalidate();

        // Runs after the width change, so the background shape is applied from params to the
        // resized content.
        applyContentBackgroundShape(params);

        // Thumbnail
        viewImageThumbnail.setGBSettingsShape(params, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);

        // Title
        mItemTitleView.initWidgetUI(params.mWidgetId);
        // Aligns to view start, which is left in left-to-right locales and right in right-to-left
        // ones. Long titles stop at two lines with an ellipsis.
        mItemTitleView.getTitleView().setTextSize(18f);
        mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        // Subtitle
        viewTextSubtitle.setGBSettingsFont(params.mSubtitleFont);

        // Play
        viewTextPlay.setText(Languages.getPlay());

        // Show subtitle
        if (params.mShowInfos) {
            viewTextSubtitle.setVisibility(VISIBLE);
        } else {
            viewTextSubtitle.setVisibility(GONE);
        }

        int padding = getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_items_padding);
        // A colour value of 0 is fully transparent ARGB. In that case the start-side padding is
        // dropped so the text lines up with the cell edge. With padding 16 px this gives
        // 0,16,16,16, and any other colour gives 16 on all sides.
        if (params.mCellBackgroundColor == 0) {
            // Empty color
            viewInfosContainer.setPadding(0, padding, padding, padding);
        } else {
            viewInfosContainer.setPadding(padding, padding, padding, padding);
        }
    }

    /**
     * These getters return the views cached by findViews, or null before it runs.
     */
    public ItemTitleView getViewTextTitle() {
        return mItemTitleView;
    }

    public GBTextView getViewTextSubtitle() {
        return viewTextSubtitle;
    }

    public GBTextView getViewTextPlay() {
        return viewTextPlay;
    }

    public GBImageView getViewImageThumbnail() {
        return viewImageThumbnail;
    }

    public ViewGroup getViewContainerThumbnail() {
        return viewContainerThumbnail;
    }

    public FrameLayout getViewPlayContainer() {
        return viewPlayContainer;
    }
}
