/*
 * Builds a banner-style article cell. Each constructor inflates the classic banner layout into the
 * inherited mContent container. findViews binds the title, subtitle and image by id, and initUI
 * styles them from a widget's UI parameters. initUI reads the fields that findViews sets, so the
 * views must be bound before it runs. The content gets a fixed resource width and the full parent
 * height, and its image is shaped for content placed below the image.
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
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants;

public class WArticleBannerClassicCell extends WidgetCommonCell {

    public ItemTitleView mItemTitleView;
    public GBTextView mSubtitle;
    public GBImageView mImage;

    /**
     * Parameter set for this cell; it differs from the base parameters only by reporting that
     * horizontal margins apply.
     */
    public static class WidgetArticleBannerClassicCellUIParams extends WidgetCommonBaseUIParameters {
        
        @Override
        public boolean hasHorizontalMargins() {
            return true;
        }
    }

    public WArticleBannerClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_article_banner_classic_cell, mContent, true);
    }

    public WArticleBannerClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_article_banner_classic_cell, mContent, true);
    }

    public WArticleBannerClassicCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_article_banner_classic_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        mItemTitleView = (ItemTitleView) findViewById(R.id.cell_title);
        mSubtitle = (GBTextView) findViewById(R.id.cell_subtitle);
        mImage = (GBImageView) findViewById(R.id.cell_image);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters widgetBaseContext) {

        super.initUI(widgetBaseContext);

        // The cast requires mContent's layout params to be FrameLayout params. The width comes
        // from a dimension resource rather than from the screen width, and the height follows the
        // parent.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        lp.width = getResources().getDimensionPixelSize(R.dimen.widget_common_banner_classic_image_w);
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mContent.setLayoutParams(lp);
        
        applyContentBackgroundShape(widgetBaseContext);
        mImage.setGBSettingsShape(widgetBaseContext, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);

        mItemTitleView.initWidgetUI(widgetBaseContext.mWidgetId);
        // Titles longer than three lines are cut with an ellipsis at the end and aligned to the
        // view's start edge.
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setGBSettingsFont(widgetBaseContext.mTitleFont);

        mSubtitle.setGBSettingsFont(widgetBaseContext.mSubtitleFont);
        
        // This only turns the image on; when mShowThumb is false the image keeps whatever
        // visibility it already had.
        if (widgetBaseContext.mShowThumb) {
            mImage.setVisibility(View.VISIBLE);
        }
    }
}
