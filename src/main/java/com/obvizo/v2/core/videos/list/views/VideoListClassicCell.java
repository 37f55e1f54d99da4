/*
 * Builds a classic video list row. Each constructor inflates the video_list_cell layout into the
 * inherited mContent container. initUI then binds that layout's views and styles them from a
 * VideoListClassicUIParameters, which generateParameters fills from the Settings of one section.
 * From the thumbnail position initUI picks left or right views, from the thumbnail format it sizes
 * the thumbnail box, and from the video item setting it chooses a camera icon, a duration label or
 * a play icon. The getters hand the bound views to the caller that fills the row, so they return
 * null until initUI has run.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * A row cell whose views exist only after the constructor has inflated them and whose view fields
 * are set only in initUI.
 */
public class VideoListClassicCell extends CommonCell2 {

    protected ItemTitleView mItemTitleView;
    protected GBTextView mSubtitle;
    private GBImageView mThumbnail;
    private GBTextView mDuration;
    private String mSectionId;

    /**
     * Both values are copied from the parameters in initUI and are protected so subclasses can
     * read them.
     */
    protected boolean mShowSummary;
    protected int mCesureOffset;

    public VideoListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates into mContent, so the superclass constructor must already have created that
        // container; every lookup in initUI searches this inflated tree.
        LayoutInflater.from(context).inflate(R.layout.video_list_cell, mContent, true);

    }

    public VideoListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.video_list_cell, mContent, true);
    }

    public VideoListClassicCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.video_list_cell, mContent, true);
    }

    /**
     * Call this once after construction. super.initUI applies the common parameters first; the
     * view lookups and styling follow.
     */
    public void initUI(VideoListClassicUIParameters params) {
        super.initUI(params);

        addCommonPadding();

        ((GBRelativeLayout)findViewById(R.id.video_list_cell_container)).setIsRtl(params.mIsRtl);

        mSectionId = params.mSectionId;
        mItemTitleView = findViewById(R.id.article_title);
        mItemTitleView.initUI(params.mSectionId);

        mSubtitle = findViewById(R.id.article_infos);
        // Only one of the two thumbnail image views is bound. LEFT picks article_icon_left and any
        // other position picks the right one.
        mThumbnail = findViewById(params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.article_icon_left : R.id.article_icon_right);
        mThumbnail.setGBSettingsShape(params.mThumbShape);

        if (params.mIsRtl) {
            mItemTitleView.setGravity(Gravity.RIGHT);
        }

        mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);

        mShowSummary = params.mShowSummary;
        mCesureOffset = params.mCesureOffset;

        mSubtitle.setGBSettingsFont(params.mSubtitleFont);

        //Thumbnail
        RelativeLayout rlLeft = (RelativeLayout)findViewById(R.id.rl_icon_left);
        // Both side containers are looked up, but only the one matching the thumbnail position is
        // made visible below; the other keeps its visibility from the layout.
        RelativeLayout rlRight = (RelativeLayout)findViewById(R.id.rl_icon_right);

        if (params.mShowThumb) {

            // Uses the same LEFT test as the thumbnail lookup, so the container that is sized and
            // the image view that is bound are always on the same side.
            RelativeLayout rlIcon = (params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? rlLeft : rlRight);

            rlIcon.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = rlIcon.getLayoutParams();

            // Only SQUARE and WIDE change the size; any other format keeps the width and height
            // from the layout.
            switch (params.mThumbFormat) {
                case SQUARE:

                    lp.width = getResources().getDimensionPixelSize(R.dimen.video_classic_icon_square_size);
                    lp.height = getResources().getDimensionPixelSize(R.dimen.video_classic_icon_square_size);
                    break;
                case WIDE:
                    lp.width = getResources().getDimensionPixelSize(R.dimen.video_classic_icon_rectangle_w);
                    lp.height = getResources().getDimensionPixelSize(R.dimen.video_classic_icon_rectangle_h);
                    break;
            }

            // The layout params were changed in place, and setting them again makes the new width
            // and height take effect in the next layout pass.
            rlIcon.setLayoutParams(lp);


            // CAMERA and the default case reveal an overlay icon on the chosen side. DURATION only
            // binds mDuration and leaves its visibility as the layout set it.
            switch (params.mVideoItem) {
                case CAMERA:
                    //camera container
                    findViewById(params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.icon_camera_left : R.id.icon_camera_right).setVisibility(View.VISIBLE);

                    break;
                case DURATION:
                    // mDuration stays null for every other video item, so getDuration returns null
                    // unless DURATION was chosen.
                    mDuration = findViewById(params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.duration_left : R.id.duration_right);

                    break;

                default:
                    //play container
                    findViewById(params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.icon_play_left : R.id.icon_play_right).setVisibility(View.VISIBLE);

                    break;
            }
        } else {

            //justify children on parent top
            int minHeight = getResources().getDimensionPixelSize(R.dimen.video_classic_icon_minimum_height);
            // Without a thumbnail the row still gets a minimum height from
            // video_classic_icon_minimum_height, and alignContentTop pins the text to the top
            // instead of centering it in that height.
            mContent.setMinimumHeight(minHeight);
            alignContentTop();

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
     * Adds the section's video item choice and four margins to the inherited common parameters.
     */
    public static class VideoListClassicUIParameters extends CommonListCellBaseUIParameters {

        public SettingsConstants.VideoItem mVideoItem;
        public int mMarginLeft;
        public int mMarginTop;
        public int mMarginRight;
        public int mMarginBottom;

        @Override
        public VideoListClassicUIParameters generateParameters(String sectionId) {

            // The superclass fills the inherited fields first. Returning this lets a caller build
            // and fill in one expression, as in new
            // VideoListClassicUIParameters().generateParameters(id).
            super.generateParameters(sectionId);

            mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);
            mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
            mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
            mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
            mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);

            return this;
        }

    }
}
