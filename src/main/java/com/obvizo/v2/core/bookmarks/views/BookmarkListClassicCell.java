/*
 * Row view for the classic bookmarks list. Each constructor inflates the bookmark content into the
 * base cell's content area and the download layout into the cell itself. initUI then picks the
 * left or right thumbnail views according to the thumbnail position, sizes the icon container for
 * the thumbnail format, and applies fonts, shape and colour from the parameters. The getters pass
 * these subviews to the indicator, and all of them return null until initUI has run. The nested
 * parameters class adds four section margins to the shared list-cell parameters.
 */
package com.obvizo.v2.core.bookmarks.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ThumbPosition;

public class BookmarkListClassicCell extends CommonCell2
{
    /**
     * Every view field is assigned in initUI, not in the constructors.
     */
    protected ItemTitleView mItemTitleView;
    protected GBTextView mSubtitle;
    private GBImageView mIcon;
    public ViewGroup mIconContainer;
    public ImageView mIconMedia;
    public ImageView mIconDownloadLogo;

    private ViewGroup mProgressContainer;
    private ProgressBar mProgressBar ;
    private GBTextView mPercentTextview;
    private View mOverlay;
    
    public static class BookmarkListClassicCellUIParams extends CommonListCellBaseUIParameters
    {
        public int mMarginLeft;
        public int mMarginTop;
        public int mMarginRight;
        public int mMarginBottom;
        /**
         * super.generateParameters fills the shared fields first, and the method returns this so
         * it can be called directly on a new instance.
         */
        @Override
        public BookmarkListClassicCellUIParams generateParameters(String sectionId) {
            super.generateParameters(sectionId);
            mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
            mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
            mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
            mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);
            return this;
        }
    }

    /**
     * Inflation happens during construction, so findViewById in initUI can find both layouts.
     */
    public BookmarkListClassicCell(Context context) {
        super(context);
        inflateUI(context);
    }

    public BookmarkListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateUI(context);
    }

    public BookmarkListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateUI(context);
    }


    /**
     * The download layout becomes a direct child of this view rather than part of mContent.
     */
    private void inflateUI(Context context) {
        LayoutInflater.from(context).inflate(R.layout.bookmark_list_classic_cell, mContent, true);
        LayoutInflater.from(context).inflate(R.layout.bookmark_download_layout_cell,this,true);
    }

    public void initUI(BookmarkListClassicCellUIParams params)
    {
        // The base class is initialised first, before this cell adds its minimum height and
        // padding.
        super.initUI(params);

        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.bookmark_classic_minimum_height));
        addCommonPadding();

        mItemTitleView = (ItemTitleView) findViewById(R.id.bookmark_title);
        mSubtitle = (GBTextView) findViewById(R.id.bookmark_infos);
        // Any position other than LEFT selects the right-hand ids, and the icon, container, badge
        // and download badge are chosen by the same test, so all four are on the same side.
        mIcon = (GBImageView) findViewById(params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.bookmark_icon_left_image : R.id.bookmark_icon_right_image);
        mIconContainer = (ViewGroup) findViewById(params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.bookmark_icon_left_container : R.id.bookmark_icon_right_container);
        mIconMedia = (ImageView) findViewById(params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.bookmark_icon_left_logo : R.id.bookmark_icon_right_logo);
        mIcon.setGBSettingsShape(Settings.getGbsettingsSectionsShape(params.mSectionId));
        mOverlay = findViewById(R.id.bookmark_overlay);

        mIconDownloadLogo = (ImageView) findViewById(params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.bookmark_icon_left_logo_download : R.id.bookmark_icon_right_logo_download);
        mProgressContainer = (ViewGroup) findViewById(R.id.download_progress_container);
        mPercentTextview = (GBTextView) findViewById(R.id.download_progress_percent);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);



        setBackgroundColor(params.mCellBackgroundColor);

        // SQUARE and WIDE set a fixed size from dimension resources, while other formats keep the
        // inflated size. setLayoutParams applies the change.
        ViewGroup.LayoutParams iconContainerLayoutParams = mIconContainer.getLayoutParams();

        switch (params.mThumbFormat)
        {
            case SQUARE:
                iconContainerLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.bookmark_classic_icon_square_w);
                iconContainerLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.bookmark_classic_icon_square_h);
                break;
            case WIDE:
                iconContainerLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.bookmark_classic_icon_rectangle_w);
                iconContainerLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.bookmark_classic_icon_rectangle_h);
                break;
            default:
                break;
        }

        mIconContainer.setLayoutParams(iconContainerLayoutParams);

        mItemTitleView.initUI(params.mSectionId);
        // The title is capped at two lines with an ending ellipsis before the indicator applies
        // its own line rules.
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);

        mSubtitle.setGBSettingsFont(params.mSubtitleFont);

        // Only right-to-left layouts change the subtitle gravity; otherwise the gravity from the
        // layout stays.
        if (params.mIsRtl)
            mSubtitle.setGravity(Gravity.RIGHT);

        GBTextView text = (GBTextView) findViewById(R.id.download_progress_text);

        // The "in progress" label is set once here; the indicator updates only the percentage
        // text.
        text.setText(Languages.getDownloadInProgress());
    }
    
    public ItemTitleView getItemTitleView()
    {
        return mItemTitleView;
    }
    /**
     * Reads through mItemTitleView, so calling this before initUI throws a NullPointerException.
     */
    public GBTextView getTitleView()
    {
        return mItemTitleView.getTitleView();
    }

    public GBTextView getSubtitleView() {
        return mSubtitle;
    }

    public GBImageView getIconView() {
        return mIcon;
    }
    public ImageView getIconMediaView() {
        return mIconMedia;
    }

    public ProgressBar getProgressBarView() {
        return mProgressBar;
    }
    public GBTextView getProgressTextView() {
        return mPercentTextview;
    }

    public ImageView getDownloadIconView() {
        return mIconDownloadLogo;
    }

    public View getIconContainerView() {
        return mIconContainer;
    }
    /**
     * Returned as a plain View because callers only toggle its visibility.
     */
    public View getProgressContainerView()
    {
        return mProgressContainer;
    }
    public View getOverlayView()
    {
        return mOverlay;
    }


}
