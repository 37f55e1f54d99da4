/*
 * Builds a banner cell for a video whose content column is 90 percent of the screen width. The
 * cell has a shaped image, a title, a subtitle, and an info container padded according to the cell
 * background colour. Constructors inflate the layout into mContent and findViews caches the views.
 * initUI then sizes the column and applies shape, fonts and padding from the common parameters.
 * The nested parameter class only reports that horizontal margins apply.
 */
package com.obvizo.v2.core.widgets.content.videos.views;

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

public class WVideoBannerVisualCell extends WidgetCommonCell {

    public ItemTitleView mItemTitleView;
    public GBTextView mSubtitle;
    public GBImageView mImage;
    public FrameLayout mImageContainer;
    public ViewGroup mCellInfosContainer;

    public WVideoBannerVisualCell (Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_video_banner_visual_cell, mContent, true);
    }

    public WVideoBannerVisualCell (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_video_banner_visual_cell, mContent, true);

    }

    public WVideoBannerVisualCell (Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_video_banner_visual_cell, mContent, true);

    }

    @Override
    protected void findViews () {
        mItemTitleView = findViewById(R.id.cell_title);
        mSubtitle = findViewById(R.id.cell_subtitle);
        mImage = findViewById(R.id.cell_image);
        mImageContainer = findViewById(R.id.cell_image_container);
        mCellInfosContainer = findViewById(R.id.cell_infos_container);
    }

    @Override
    public void initUI (WidgetCommonBaseUIParameters parameters) {

        super.initUI(parameters);

        // Multiplies the screen width by 0.9 and truncates. A 1080-pixel screen gives 972, and a
        // 1081-pixel screen also gives 972, since 972.9 is cut down by the int cast.
        int lFinalWidth = (int) (UiUtils.getScreenDimensions(getContext()).x * 0.9);

        // The cast assumes mContent's parent is a FrameLayout. Only the width is changed; the
        // height keeps its existing value.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        params.width = lFinalWidth;
        mContent.setLayoutParams(params);

        invalidate();

        applyContentBackgroundShape(parameters);
        // The image shape is set for content placed below the image, the same position the classic
        // banner cell uses.
        mImage.setGBSettingsShape(parameters, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);
        mItemTitleView.initWidgetUI(parameters.mWidgetId);
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setGBSettingsFont(parameters.mTitleFont);
        mSubtitle.setGBSettingsFont(parameters.mSubtitleFont);

        // The padding is a dimension resource in pixels, reused for every side that gets padding.
        int ipadding = getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_items_padding);

        // With a background colour of 0, the left padding is dropped. A padding of 16 gives (0,
        // 16, 16, 16), while any other colour gives 16 on all four sides.
        if(0 == parameters.mCellBackgroundColor) {
            mCellInfosContainer.setPadding(0, ipadding, ipadding, ipadding);
        } else {
            mCellInfosContainer.setPadding(ipadding, ipadding, ipadding, ipadding);
        }

    }

    public static class WidgetVideoBannerVisualCellUIParams extends WidgetCommonBaseUIParameters {

        @Override
        public boolean hasHorizontalMargins () {
            return true;
        }
    }

}
