/*
 * Grid cell for a video item. Each constructor inflates the same grid layout into the inherited
 * content container. initUI then looks up the child views and styles them from a
 * VideoListGridUneCell2UIParameters that generateParameters builds for one section. The view
 * fields are assigned only in initUI, so it must run before the getters are used. The thumbnail is
 * looked up only when the parameters ask for one, and the duration view only for the DURATION
 * video item, so those getters can return null. setPaddingByPosition spaces the cell by its grid
 * column and by how close it is to the end of the list.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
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
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class VideoListGridUneCell2 extends CommonSpacedCell {

    private GBRelativeLayout rlIcon;
    private GBImageView mThumbnail;
    private ItemTitleView mItemTitleView;
    private GBTextView mDuration;
    private GBTextView mSubtitle;

    public VideoListGridUneCell2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.video_cell_gridune_2, mContent, true);
    }

    public VideoListGridUneCell2(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.video_cell_gridune_2, mContent, true);
    }

    public VideoListGridUneCell2(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.video_cell_gridune_2, mContent, true);
    }

    public void initUI(VideoListGridUneCell2UIParameters params) {
        super.initUI(params, params.mMarginLeft);

        int mMinHeight = getResources().getDimensionPixelSize(R.dimen.video_grid_thumbnail_height);
        // With a thumbnail, the minimum height is scaled by 1.7 and truncated to int, so a 100 px
        // dimension gives 170 px; without a thumbnail the plain dimension is used.
        mContent.setMinimumHeight(params.mShowThumb ? (int) (mMinHeight * 1.7f) : mMinHeight);

        mItemTitleView = findViewById(R.id.video_title);
        mSubtitle = findViewById(R.id.video_infos);
        rlIcon = findViewById(R.id.rl_icon);
        rlIcon.setIsRtl(params.mIsRtl);

        mItemTitleView.initUI(params.mSectionId);
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);
        mSubtitle.setGBSettingsFont(params.mSubtitleFont);
        // INVISIBLE rather than GONE keeps the subtitle's layout space when infos are turned off.
        mSubtitle.setVisibility(params.mShowInfos ? VISIBLE : INVISIBLE);
        if (params.mIsRtl){
            mItemTitleView.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }
        mContent.setBackgroundColor(params.mCellBackgroundColor);
        applyBackgroundShape(params, true);

        if (params.mShowThumb) {
            rlIcon.setVisibility(View.VISIBLE);
            mThumbnail = findViewById(R.id.article_icon);
            mThumbnail.setGBSettingsShape(params, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);
            // Only one overlay icon is made visible: camera for CAMERA, the duration view for
            // DURATION, and the play icon for any other video item value. The duration field is
            // assigned only in the DURATION case.
            switch (params.mVideoItem){
                case CAMERA:
                    findViewById(R.id.icon_camera).setVisibility(View.VISIBLE); break;
                case DURATION:
                    mDuration = findViewById(R.id.duration); mDuration.setVisibility(View.VISIBLE); break;
                default:
                    findViewById(R.id.icon_play).setVisibility(View.VISIBLE); break;
            }
        }
    }

    /**
     * The outer side of the column gets double the base margin: index 0 on the left, index 1 on
     * the right. Any other index gets the plain margin on both sides.
     */
    public void setPaddingByPosition(int position, int index, int length){
        int padding = getResources().getDimensionPixelSize(R.dimen.article_grid_internal_margin);
        int left = index == 0 ? padding * 2 : padding;
        int right = index == 1 ? padding * 2 : padding;
        int bottom = padding;
        // The bit test checks whether length is even or odd, and cells at or after lastPosition
        // get a double bottom margin. For length 6, lastPosition is 5, so only position 5
        // qualifies; for length 5 it is 3, so positions 3 and 4 do. A length of 0 gives -1, so
        // every position qualifies.
        int lastPosition = (length & 1) == 0 ? length - 1 : length - 2;
        if (position >= lastPosition) bottom = padding * 2;
        setPadding(left, padding, right, bottom);
    }

    @SuppressWarnings("unused")
    public ItemTitleView getItemTitleView(){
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

    public GBTextView getDuration(){
        return mDuration;
    }

    public View getRlIcon() { return rlIcon; }

    /**
     * Per-section settings for this cell. generateParameters fills the base fields first, then the
     * video item and margin values, and returns the same instance.
     */
    public static class VideoListGridUneCell2UIParameters extends CommonListCellBaseUIParameters {
        public int mMarginLeft, mMarginRight;
        @Override
        public VideoListGridUneCell2UIParameters generateParameters(String sectionId) {
            super.generateParameters(sectionId);
            this.mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);
            this.mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
            this.mMarginRight = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
            return this;
        }
        @Override
        public boolean hasHorizontalMargins(){
            return true;
        }

        public SettingsConstants.VideoItem mVideoItem;

    }
}
