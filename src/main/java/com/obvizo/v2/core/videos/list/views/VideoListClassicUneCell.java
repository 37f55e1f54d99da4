/*
 * Builds a video row with the thumbnail on top and the title and infos below it. The constructors
 * inflate video_list_classicune_cell into the view with id cell_content, and initUI binds and
 * styles those views from a VideoListClassicUneUIParameters. Unlike the classic cell it uses the
 * section's Une title and subtitle fonts. It removes the info line when mShowInfos is false and
 * removes the whole thumbnail when mShowThumb is false. When the thumbnail is shown, the video
 * item setting chooses one overlay: a camera icon, a duration label or a play icon.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.viewgroups.GBFrameLayout;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class VideoListClassicUneCell extends CommonCell2 {

    private ItemTitleView mItemTitleView;
    private GBTextView mSubtitle;
    private GBFrameLayout mPlayIconContainer;
    private GBLinearLayout mInfosContainer;
    private GBImageView mThumbnail;
    private GBTextView mDuration;

    /**
     * Adds the section's Une title font, Une subtitle font, video item and four margins to the
     * common parameters; the superclass fills the inherited fields first.
     */
    public static class VideoListClassicUneUIParameters extends CommonListCellBaseUIParameters {
        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public SettingsConstants.VideoItem mVideoItem;
        public int mMarginLeft;
        public int mMarginTop;
        public int mMarginRight;
        public int mMarginBottom;

        @Override
        public VideoListClassicUneUIParameters generateParameters(String sectionId) {

            super.generateParameters(sectionId);

            mUneTitleFont = Settings.getGbsettingsSectionsUnefont(sectionId);
            mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(sectionId);
            mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);

            mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
            mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
            mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
            mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);

            return this;
        }
    }

    public VideoListClassicUneCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Finds the container by the id cell_content instead of using mContent, so the superclass
        // constructor must have created a view with that id.
        ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);

        LayoutInflater.from(context).inflate(R.layout.video_list_classicune_cell, content, true);
    }

    public VideoListClassicUneCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);

        LayoutInflater.from(context).inflate(R.layout.video_list_classicune_cell, content, true);
    }

    public VideoListClassicUneCell(Context context) {
        super(context);
        ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);

        LayoutInflater.from(context).inflate(R.layout.video_list_classicune_cell, content, true);
    }

    /**
     * Call this after construction. Views are looked up by id in the inflated layout, so each of
     * these ids must exist there or the calls that follow will fail.
     */
    public void initUI(VideoListClassicUneUIParameters params) {
        super.initUI(params);

        mThumbnail = (GBImageView) findViewById(R.id.video_thumbnail_top);
        mItemTitleView = (ItemTitleView) findViewById(R.id.video_title);
        mSubtitle = (GBTextView) findViewById(R.id.video_infos);
        mPlayIconContainer = (GBFrameLayout) findViewById(R.id.icon_container);
        // The RTL flag goes to the icon container and the info container here, and is used again
        // below for the title gravity.
        mPlayIconContainer.setIsRtl(params.mIsRtl);
        mInfosContainer = (GBLinearLayout) findViewById(R.id.video_info_container);
        mInfosContainer.setIsRtl(params.mIsRtl);

        //thumbnail
        mThumbnail.setGBSettingsShape(params, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);

        //item title
        mItemTitleView.initUI(params.mSectionId);
        // Titles are capped at three lines with a trailing ellipsis, as in the classic cell.
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setGBSettingsFont(params.mUneTitleFont);

        //infos
        mSubtitle.setGBSettingsFont(params.mUneSubtitleFont);

        if (params.mIsRtl) {
            mItemTitleView.setGravity(Gravity.RIGHT);
        }

        // GONE frees the info line's space, so the row shrinks without infos; the grid Une cell
        // uses INVISIBLE and keeps the space.
        if (params.mShowInfos) {
            mSubtitle.setVisibility(View.VISIBLE);
        } else {
            mSubtitle.setVisibility(View.GONE);
        }

        //Thumbnail
        if (params.mShowThumb) {
            // The thumbnail is only shown or hidden and is never resized, so its size comes from
            // the layout.
            mThumbnail.setVisibility(View.VISIBLE);

            switch (params.mVideoItem) {
                // The thumbnail has only one position, so the overlay ids are fixed; the camera
                // case reuses the id icon_camera_left.
                case CAMERA:
                    //camera container
                    findViewById(R.id.icon_camera_left).setVisibility(View.VISIBLE);

                    break;
                case DURATION:
                    //duration container
                    mDuration = (GBTextView) findViewById(R.id.duration);
                    // Unlike the classic cell, the duration label is made visible here as well as
                    // bound.
                    mDuration.setVisibility(View.VISIBLE);

                    break;

                default:
                    //play container
                    findViewById(R.id.icon_play).setVisibility(View.VISIBLE);

                    break;
            }

        } else {
            // With no thumbnail no overlay is revealed and mDuration stays null.
            mThumbnail.setVisibility(View.GONE);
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

    public GBImageView getThumbnailView() {
        return mThumbnail;
    }

    public GBTextView getDuration() {
        return mDuration;
    }

    /**
     * Bound in initUI and returned as its FrameLayout base type.
     */
    public FrameLayout getPlayIconContainer() {
        return mPlayIconContainer;
    }
}
