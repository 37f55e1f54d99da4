/*
 * Builds a spaced grid tile for one video, with a thumbnail as wide as the screen minus padding
 * and margins and 9/16 as tall. The constructors inflate video_cell_gridune_1 into mContent.
 * initUI calls the superclass with a second argument of 0, sets the minimum height and styles the
 * title and subtitle with the section's Une fonts. When thumbnails are shown it also sizes the
 * icon container, binds the thumbnail and reveals one overlay chosen by the video item setting.
 * setPadding pads the tile itself by the grid internal margin.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class VideoListGridUneCell1 extends CommonSpacedCell {

    private ItemTitleView mItemTitleView;
    private GBTextView mSubtitle;
    private GBImageView mThumbnail;
    private GBTextView mDuration;
    private GBRelativeLayout rlIcon;

    /**
     * Copied from the parameters in initUI.
     */
    private String mSectionId;

    /**
     * Adds the Une fonts, the video item and the left and right margins, which the thumbnail width
     * calculation reads, to the common parameters.
     */
    public static class VideoListGridUneCell1UIParameters extends CommonListCellBaseUIParameters {
        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public SettingsConstants.VideoItem mVideoItem;
        public int mMarginLeft;
        public int mMarginRight;

        @Override
        public VideoListGridUneCell1UIParameters generateParameters(String sectionId) {

            super.generateParameters(sectionId);

            mUneTitleFont = Settings.getGbsettingsSectionsUnefont(sectionId);
            mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(sectionId);
            mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);
            mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
            mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);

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

    public VideoListGridUneCell1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.video_cell_gridune_1, mContent, true);
    }

    public VideoListGridUneCell1(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.video_cell_gridune_1, mContent, true);
    }

    public VideoListGridUneCell1(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.video_cell_gridune_1, mContent, true);
    }

    public void initUI(VideoListGridUneCell1UIParameters params) {
        // The superclass overload takes an extra int, passed here as 0.
        super.initUI(params, 0);

        mSectionId = params.mSectionId;

        int height=getResources().getDimensionPixelSize(R.dimen.video_grid_thumbnail_height);
        // The same minimum-height rule as the plain grid cell: 1.7 times
        // video_grid_thumbnail_height with a thumbnail and the plain height without one.
        mContent.setMinimumHeight(params.mShowThumb ? (int)(height*1.7f):height);

        mItemTitleView = (ItemTitleView) findViewById(R.id.article_title);
        mSubtitle = (GBTextView) findViewById(R.id.article_subtitle);
        rlIcon = findViewById(R.id.rl_icon);
        rlIcon.setIsRtl(params.mIsRtl);

        //background
        applyBackgroundShape(params,true);

        //item title
        mItemTitleView.initUI(params.mSectionId);
        // Titles are capped at two lines here, against three in the other video cells.
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setGBSettingsFont(params.mUneTitleFont);

        //subtitle
        mSubtitle.setGBSettingsFont(params.mUneSubtitleFont);

        //alignment
        if (params.mIsRtl) {
            mItemTitleView.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }

        if (params.mShowInfos) {
            mSubtitle.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the subtitle's space, so tiles keep the same height whether or not
            // infos are shown.
            mSubtitle.setVisibility(View.INVISIBLE);
        }

        if (params.mShowThumb) {

            // The expression subtracts the left padding and margin, then the right padding and
            // margin; the padding is the cell's own (setPadding). For example, 1080 - (24+0) -
            // (24+0) gives 1032.
            int padding = 2 * GBApplication.getAppResources().getDimensionPixelSize(R.dimen.article_grid_internal_margin);
            int p = GBApplication.getAppResources().getDisplayMetrics().widthPixels - (padding + params.mMarginLeft) - (padding + params.mMarginRight);

            // A new RelativeLayout.LayoutParams carries no layout rules, so any alignment rules
            // the layout gave rlIcon are dropped. The height is p * 0.5625, truncated: a width of
            // 1032 gives 580 px, since 580.5 is cut down to 580.
            RelativeLayout.LayoutParams paramsRLIcon = new RelativeLayout.LayoutParams(
                    p, (int)(p * 0.5625));

            rlIcon.setLayoutParams(paramsRLIcon);
            rlIcon.setVisibility(View.VISIBLE);

            // mThumbnail and any overlay are bound only when thumbnails are shown, so getThumbnail
            // and getDuration can return null.
            mThumbnail = (GBImageView) findViewById(R.id.article_icon);
            mThumbnail.setGBSettingsShape(params, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);


            switch (params.mVideoItem) {
                case CAMERA:
                    //camera container
                    findViewById(R.id.icon_camera).setVisibility(View.VISIBLE);

                    break;
                case DURATION:
                    //duration container
                    mDuration = (GBTextView) findViewById(R.id.duration);
                    mDuration.setVisibility(View.VISIBLE);
                    break;

                default:
                    findViewById(R.id.icon_play).setVisibility(View.VISIBLE);

                    break;
            }
        }
    }

    /**
     * Pads the tile by twice the internal margin on the left, top and right and by the margin once
     * at the bottom. For example, a 12 px margin gives 24, 24, 24 and 12. This no-argument method
     * calls the four-argument View overload.
     */
    public void setPadding() {
        int padding = getResources().getDimensionPixelSize(R.dimen.article_grid_internal_margin);
        setPadding(padding*2, padding*2, padding*2, padding);
    }

    /**
     * Returned as a plain View; it is null before initUI.
     */
    public View getRlIcon() {
        return rlIcon;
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
}
