/*
 * Builds a grid tile for one video. The constructors inflate video_grid_cell into mContent, and
 * initUI binds the title, the info line and the icon container and styles them from a
 * VideoListGridCellUIParameters. When thumbnails are shown, initUI also reveals the thumbnail with
 * one overlay chosen by the video item setting. The tile's own background is cleared while
 * mContent takes the configured cell color, and the minimum height grows when a thumbnail is
 * present.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class VideoListGridCell extends CommonCell2 {

    private ItemTitleView mItemTitleView;
    private GBTextView mSubtitle;
    private GBImageView mThumbnail;
    private GBTextView mDuration;
    /**
     * Holds the thumbnail and its overlays. It is made VISIBLE only when thumbnails are shown and
     * otherwise keeps its visibility from the layout.
     */
    private GBRelativeLayout rlIcon;

    public VideoListGridCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.video_grid_cell, mContent, true);
    }

    public VideoListGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.video_grid_cell, mContent, true);
    }

    public VideoListGridCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.video_grid_cell, mContent, true);
    }

    /**
     * Call this once after construction. super.initUI applies the common parameters before these
     * lookups.
     */
    public void initUI(VideoListGridCellUIParameters params) {
        super.initUI(params);
        mItemTitleView = findViewById(R.id.video_title);

        mSubtitle = findViewById(R.id.video_infos);

        rlIcon = findViewById(R.id.rl_icon);
        rlIcon.setIsRtl(params.mIsRtl);

        mItemTitleView.initUI(params.mSectionId);
        int height=getResources().getDimensionPixelSize(R.dimen.video_grid_thumbnail_height);
        // With a thumbnail the minimum height is 1.7 times video_grid_thumbnail_height, truncated
        // by the int cast. For example, a 200 px dimension gives 340 px, and 200 px when there is
        // no thumbnail.
        mContent.setMinimumHeight(params.mShowThumb ? (int)(height*1.7f):height);

        //Cells settings
        setBackgroundColor(Color.TRANSPARENT);
        // The outer view is made transparent so that only mContent carries the cell color.
        mContent.setBackgroundColor(params.mCellBackgroundColor);

        // In RTL both the title and the subtitle are right-aligned; the classic rows align only
        // the title.
        if (params.mIsRtl) {
            mItemTitleView.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }

        //item title
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);

        //subtitle
        mSubtitle.setGBSettingsFont(params.mSubtitleFont);

        //Background shape (cell background)
        applyBackgroundShape(params,true);

        //Thumbnail
        if (params.mShowThumb) {
            rlIcon.setVisibility(View.VISIBLE);

            // mThumbnail is bound only in this branch, so getThumbnail returns null when
            // thumbnails are off.
            mThumbnail = findViewById(R.id.video_icon);
            mThumbnail.setGBSettingsShape(params, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);

            switch (params.mVideoItem) {
                case CAMERA:
                    findViewById(R.id.icon_camera).setVisibility(View.VISIBLE);

                    break;
                case DURATION:
                    //duration container
                    mDuration = findViewById(R.id.duration);
                    mDuration.setVisibility(View.VISIBLE);
                    break;

                default:
                    findViewById(R.id.icon_play).setVisibility(View.VISIBLE);

                    break;
            }
        }
    }

    public ItemTitleView getItemTitleView() {
        return mItemTitleView;
    }


    public GBTextView getTitle() {
        return mItemTitleView.getTitleView();
    }

    public GBTextView getSubtitle() {
        return mSubtitle;
    }

    public GBImageView getThumbnail() {
        return mThumbnail;
    }

    public GBTextView getDuration() { return mDuration; }

    /**
     * Adds the video item and the left margin to the common parameters; the superclass fills the
     * inherited fields first.
     */
    public static class VideoListGridCellUIParameters extends CommonListCellBaseUIParameters {

        public SettingsConstants.VideoItem mVideoItem;
        public int mMarginLeft;

        @Override
        public VideoListGridCellUIParameters generateParameters(String sectionId) {

            super.generateParameters(sectionId);

            mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);
            mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);

            return this;

        }

        /**
         * Returns true for this cell type whatever the margin values are.
         */
        @Override
        public boolean hasHorizontalMargins() {
            return true;
        }
    }

}
