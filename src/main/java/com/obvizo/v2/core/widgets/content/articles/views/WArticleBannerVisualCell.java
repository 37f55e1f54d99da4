/*
 * Builds a banner article cell that is 90% of the screen wide. A title, subtitle and image are
 * inflated into mContent, bound by findViews and styled by initUI from the base widget parameters.
 * initUI applies the content background shape and shapes the image for content placed below it. It
 * also pads the info container according to the cell background color.
 */
package com.obvizo.v2.core.widgets.content.articles.views;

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
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants;

public class WArticleBannerVisualCell extends WidgetCommonCell {

    public ItemTitleView mItemTitleView;
    public GBTextView mSubtitle;
    public GBImageView mImage;
    public ViewGroup mInfosContainer;

    /**
     * Parameter set that differs from the base only by reporting that horizontal margins apply.
     */
    public static class WidgetArticleBannerVisualCellUIParams extends WidgetCommonBaseUIParameters {
        
        @Override
        public boolean hasHorizontalMargins() {
            return true;
        }
    }

    public WArticleBannerVisualCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_article_banner_visual_cell, mContent, true);
    }

    public WArticleBannerVisualCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_article_banner_visual_cell, mContent, true);
    }

    public WArticleBannerVisualCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_article_banner_visual_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        mItemTitleView = (ItemTitleView) findViewById(R.id.cell_title);
        mSubtitle = (GBTextView) findViewById(R.id.cell_subtitle);
        mImage = (GBImageView) findViewById(R.id.cell_image);
        mInfosContainer = (ViewGroup) findViewById(R.id.cell_infos_container);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters widgetBaseContext) {

        super.initUI(widgetBaseContext);

        // The cast truncates the result. A 1080 px screen gives 972 px, and a 1081 px screen gives
        // 972.9, truncated to 972.
        int w = (int) (0.9 * UiUtils.getScreenDimensions(getContext()).x);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        lp.width = w;
        mContent.setLayoutParams(lp);

        invalidate();

        // handling background color/image and border
        applyContentBackgroundShape(widgetBaseContext);
        mImage.setGBSettingsShape(widgetBaseContext, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);

        mItemTitleView.initWidgetUI(widgetBaseContext.mWidgetId);
        // Titles get a fixed size of 18, at most two lines and an ending ellipsis, aligned to the
        // view's start edge; only the font comes from the settings.
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextSize(18);
        mItemTitleView.getTitleView().setGBSettingsFont(widgetBaseContext.mTitleFont);
        mSubtitle.setGBSettingsFont(widgetBaseContext.mSubtitleFont);
        // This only turns the image on; when mShowThumb is false the image keeps its current
        // visibility.
        if (widgetBaseContext.mShowThumb) {
            mImage.setVisibility(View.VISIBLE);
        }
        int padding = getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_items_padding);
        // setPadding takes left, top, right, bottom. With a cell background color of 0, the left
        // padding is dropped, leaving the info container's content flush with its left edge. Any
        // other value pads all four sides by the same resource size.
        if (widgetBaseContext.mCellBackgroundColor == 0) {
            mInfosContainer.setPadding(0, padding, padding, padding);
        } else {
            mInfosContainer.setPadding(padding, padding, padding, padding);
        }
    }
}
