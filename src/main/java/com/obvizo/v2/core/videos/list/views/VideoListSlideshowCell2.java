/*
 * Builds a video list row with a title, a subtitle and an optional thumbnail that can sit on
 * either side of the text. Each constructor inflates the same row layout into the content area
 * from CommonCell2. initUI must then be called once, with parameters from
 * VideoListClassicCellUIParams.generateParameters, before any getter is used, because every view
 * field is assigned there. initUI applies the background, padding and right-to-left alignment,
 * picks the left or right thumbnail slot, sizes it by format, shows one overlay glyph and sets
 * fonts. The getters then hand those views to the code that binds the data.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class VideoListSlideshowCell2 extends CommonCell2{

    protected ItemTitleView mItemTitleView;
    protected GBTextView mSubtitle;
    /**
     * Assigned only when initUI shows a thumbnail; otherwise it stays null and getThumbnail
     * returns null.
     */
    private GBImageView mThumbnail;
    /**
     * Assigned only when a thumbnail is shown and the video item is DURATION; in every other case
     * getDuration returns null.
     */
    private GBTextView mDuration;

    public VideoListSlideshowCell2(Context context) {
        super(context);

        // The row layout is attached to mContent, the content area from CommonCell2, so the
        // findViewById lookups in initUI find its views as descendants of the cell.
        LayoutInflater.from(context).inflate(R.layout.video_list_slideshow_cell2, mContent, true);
    }

    public VideoListSlideshowCell2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.video_list_slideshow_cell2, mContent, true);
    }

    public VideoListSlideshowCell2(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.video_list_slideshow_cell2, mContent, true);
    }

    /**
     * This is the only place the view fields are assigned, so it must run after construction and
     * before the getters. The base class's background shapes come first, then the padding, then
     * the views from the inflated layout.
     */
    public void initUI (VideoListClassicCellUIParams params) {

        //Init cell background shapes
        super.initUI(params.mBorderColor, params.mDividerType, params.mDividerColor, params.mSectionId, params.mCellBackgroundColor);

        //Add the paddings
        addCommonPadding();

        GBRelativeLayout container = (GBRelativeLayout) findViewById(R.id.video_list_cell_container);
        container.setIsRtl(params.mIsRtl);

        mItemTitleView = (ItemTitleView) findViewById(R.id.video_title);
        mSubtitle = (GBTextView) findViewById(R.id.video_infos);

        // In right-to-left mode both text views are right-aligned; left-to-right keeps whatever
        // gravity the layout gives them.
        if (params.mIsRtl) {
            mItemTitleView.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }
        // Both thumbnail containers receive the RTL flag even though at most one is made visible
        // below.
        GBRelativeLayout layoutLeft = (GBRelativeLayout) findViewById(R.id.video_icon_left_container);
        layoutLeft.setIsRtl(params.mIsRtl);
        GBRelativeLayout layoutRight = (GBRelativeLayout) findViewById(R.id.video_icon_right_container);
        layoutRight.setIsRtl(params.mIsRtl);

        if (params.mShowThumb) {
            GBRelativeLayout layout;
            // Any position other than LEFT uses the right container, and the same test picks the
            // image, camera, duration and play views, so all of them come from one side.
            if(params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT) { layout = layoutLeft; }
            else { layout = layoutRight; }

            layout.setVisibility(View.VISIBLE);
            mThumbnail = (GBImageView) findViewById(params.mThumbPosition==SettingsConstants.ThumbPosition.LEFT?R.id.video_icon_left:R.id.video_icon_right);
            mThumbnail.setGBSettingsShape(Settings.getGbsettingsSectionsShape(params.mSectionId));
            // The container's layout params are edited in place and set back after the size switch
            // so the new size is applied.
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            mThumbnail.setVisibility(View.VISIBLE);

            //Init thumbnail 's size
            switch (params.mThumbFormat) {
                // Dimensions are read from resources as whole pixels; a format other than SQUARE
                // or WIDE keeps the size the layout already gives the container.
                case SQUARE:
                    layoutParams.width = getResources().getDimensionPixelSize(R.dimen.video_slideshow_list_cell_icon_square_w);
                    layoutParams.height = getResources().getDimensionPixelSize(R.dimen.video_slideshow_list_cell_icon_square_h);

                    break;
                case WIDE:
                    layoutParams.width = getResources().getDimensionPixelSize(R.dimen.video_slideshow_list_cellw_icon_rectangle_w);
                    layoutParams.height = getResources().getDimensionPixelSize(R.dimen.video_slideshow_list_cellw_icon_rectangle_h);

                    break;
                default:
                    break;
            }
            layout.setLayoutParams(layoutParams);
            // Exactly one overlay case runs. CAMERA shows the camera glyph, DURATION only stores
            // the duration text view and changes no visibility here, and any other value shows the
            // play glyph.
            switch (params.mVideoItem) {
                case CAMERA:
                    View camera = findViewById(params.mThumbPosition==SettingsConstants.ThumbPosition.LEFT?R.id.icon_camera_left:R.id.icon_camera_right);
                    camera.setVisibility(View.VISIBLE);
                    break;
                case DURATION:
                    mDuration = (GBTextView) findViewById(params.mThumbPosition==SettingsConstants.ThumbPosition.LEFT?R.id.duration_left:R.id.duration_right);
                    break;
                default:
                    View play = findViewById(params.mThumbPosition==SettingsConstants.ThumbPosition.LEFT?R.id.icon_play_left:R.id.icon_play_right);
                    play.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            // Without a thumbnail the row is still at least as tall as a square thumbnail, and its
            // text is centered vertically in that space.
            mContent.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.video_slideshow_list_cell_icon_square_h));
            mContent.setGravity(Gravity.CENTER_VERTICAL);
        }

        mItemTitleView.initUI (params.mSectionId);

        // The title is capped at three lines and ends with an ellipsis when it is longer.
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);

        //Init cell fonts
        mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);
        mSubtitle.setGBSettingsFont(params.mSubtitleFont);
    }

    public ItemTitleView getItemTitleView() { return mItemTitleView; }
    /**
     * Throws a NullPointerException if called before initUI, because mItemTitleView is still null
     * then.
     */
    public GBTextView getTitleView() { return mItemTitleView.getTitleView(); }

    public GBTextView getSubtitleView() { return mSubtitle; }

    public GBImageView getThumbnail() { return mThumbnail; }

    public GBTextView getDuration() { return mDuration; }

    /**
     * Adds the section's video item setting to the common cell parameters. generateParameters
     * fills the base fields first, then this one, and returns the same instance so the call can be
     * chained straight into initUI.
     */
    public static class VideoListClassicCellUIParams extends CommonListCellBaseUIParameters {
        public SettingsConstants.VideoItem mVideoItem;

        @Override
        public VideoListClassicCellUIParams generateParameters(String sectionId) {
            super.generateParameters(sectionId);

            mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);

            return this;
        }
    }
}
