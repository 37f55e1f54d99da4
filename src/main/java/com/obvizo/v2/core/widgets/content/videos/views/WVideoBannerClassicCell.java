/*
 * Lays out one video entry as a banner cell with a fixed-width content column. Each constructor
 * inflates the same layout into mContent, findViews caches the title, subtitle and image views,
 * and initUI styles them from a WidgetCommonBaseUIParameters. The duration label is not looked up
 * with the other views but chosen inside initUI. So mDuration stays null until initUI has run, and
 * then points at one of two views depending on mShowThumb. The nested parameter class only changes
 * hasHorizontalMargins to return true.
 */
package com.obvizo.v2.core.widgets.content.videos.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants;

public class WVideoBannerClassicCell extends WidgetCommonCell {

    public ItemTitleView mItemTitleView;
    public GBTextView mSubtitle;
    public GBImageView mImage;


    /**
     * Assigned only in initUI, never in findViews, so read it only after initUI has run.
     */
    public TextView mDuration;

    public WVideoBannerClassicCell (Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_video_banner_classic_cell, mContent, true);
    }

    public WVideoBannerClassicCell (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_video_banner_classic_cell, mContent, true);

    }

    public WVideoBannerClassicCell (Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_video_banner_classic_cell, mContent, true);

    }

    @Override
    protected void findViews () {
        mItemTitleView = findViewById(R.id.cell_title);
        mSubtitle = findViewById(R.id.cell_subtitle);
        mImage = findViewById(R.id.cell_image);
    }

    @Override
    public void initUI (WidgetCommonBaseUIParameters parameters) {

        super.initUI(parameters);

        // The cast assumes mContent sits in a FrameLayout. Width comes from a dimension resource
        // and height fills the parent, so this cell's width does not follow the screen size.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        params.width  = getResources().getDimensionPixelSize(R.dimen.widget_common_banner_classic_image_w);
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        // Setting the params back on the view is what makes the changed width and height take
        // effect.
        mContent.setLayoutParams(params);


        applyContentBackgroundShape(parameters);
        mImage.setGBSettingsShape(parameters, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);
        mItemTitleView.initWidgetUI(parameters.mWidgetId);
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setGBSettingsFont(parameters.mTitleFont);
        mSubtitle.setGBSettingsFont(parameters.mSubtitleFont);

        // This only turns the image on; when mShowThumb is false the image's visibility is left as
        // it was.
        if (parameters.mShowThumb) {
            mImage.setVisibility(VISIBLE);
        }

        // With a thumbnail, the duration label used is the one at the bottom; without one, a
        // separate no-thumb label is used instead.
        if (parameters.mShowThumb) {
            mDuration = findViewById(R.id.cell_duration_bottom);
        }
        else {
            mDuration = findViewById(R.id.cell_duration_no_thumb);
        }

    }

    public static class WidgetVideoBannerClassicCellUIParams extends WidgetCommonBaseUIParameters {

        @Override
        public boolean hasHorizontalMargins () {
            return true;
        }
    }
}
