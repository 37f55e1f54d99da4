/*
 * Builds a slideshow cell laid out as text beside an optional thumbnail on the left or right. The
 * constructors only inflate the layout into mContent, so initUI must run before the getters are
 * useful. initUI looks up every child view and applies padding, RTL direction, thumbnail shape and
 * size, and fonts from the parameters. ArticleListClassicCellUIParams adds no fields of its own
 * and only narrows the return type of generateParameters.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ThumbPosition;

public class ArticleListSlideshowCell2 extends CommonCell2 {

    protected GBTextView mSubtitle;

    public GBImageView mThumbnail;
    private GBTextView mCta;
    protected ItemTitleView mItemTitleView;
    private GBRelativeLayout mView;

    public ArticleListSlideshowCell2(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.article_list_slideshow_cell_2, mContent, true);
    }

    public ArticleListSlideshowCell2(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.article_list_slideshow_cell_2, mContent, true);
    }

    public ArticleListSlideshowCell2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.article_list_slideshow_cell_2, mContent, true);
    }

    public void initUI(ArticleListClassicCellUIParams uiParams) {
        super.initUI(uiParams);

        // A transparent cell with horizontal margins gets only vertical padding of common_padding,
        // since the margins already space it sideways. Any other cell gets addCommonPadding.
        if (uiParams.mCellBackgroundColor == Color.TRANSPARENT && uiParams.hasHorizontalMargins()) {
            int commonPadding = getResources().getDimensionPixelOffset(R.dimen.common_padding);
            setCustomPadding(0, commonPadding, 0, commonPadding);
        } else {
            addCommonPadding();
        }

        mView = findViewById(R.id.slideshow_cell_2_rootView);
        // Child views are looked up here, so the getters return null until initUI has been called.
        mItemTitleView = (ItemTitleView) findViewById(R.id.article_title);
        mItemTitleView.initUI(uiParams.mSectionId);
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mSubtitle = (GBTextView) findViewById(R.id.article_infos);
        if (uiParams.mIsRtl) {
            mItemTitleView.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }
        // The layout holds both thumbnail views and the thumb position picks which one this cell
        // uses: LEFT gives the left view and any other value the right view.
        mThumbnail = findViewById(uiParams.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.article_icon_left : R.id.article_icon_right);
        mThumbnail.setGBSettingsShape(uiParams.mThumbShape);
        mCta = (GBTextView) findViewById(R.id.article_cta);

        mView.setIsRtl(uiParams.mIsRtl);
        // The color goes on the content rather than the cell, so only the content area is filled.
        setCellBackgroundColor(Color.TRANSPARENT);
        mContent.setBackgroundColor(uiParams.mCellBackgroundColor);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mThumbnail.getLayoutParams();
        if (uiParams.mShowThumb) {
            mThumbnail.setVisibility(VISIBLE);

            // SQUARE and WIDE use the slideshow icon dimensions; any other format keeps the size
            // given in the layout.
            switch (uiParams.mThumbFormat) {
                case SQUARE:
                    params.width = getResources().getDimensionPixelSize(R.dimen.article_slideshow_icon_square_w);
                    params.height = getResources().getDimensionPixelSize(R.dimen.article_slideshow_icon_square_h);
                    break;
                case WIDE:
                    params.width = getResources().getDimensionPixelSize(R.dimen.article_slideshow_icon_rectangle_w);
                    params.height = getResources().getDimensionPixelSize(R.dimen.article_slideshow_icon_rectangle_h);
                    break;
                default:
                    break;
            }
            mThumbnail.setLayoutParams(params);
        } else {
            // Without a thumbnail the content still gets the square thumbnail height as its
            // minimum and centers its text vertically, so rows keep a similar height.
            mContent.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.article_slideshow_icon_square_h));
            mContent.setGravity(Gravity.CENTER_VERTICAL);
        }

        mItemTitleView.getTitleView().setGBSettingsFont(uiParams.mTitleFont);
        mSubtitle.setGBSettingsFont(uiParams.mSubtitleFont);
    }


    public ItemTitleView getItemTitleView() {
        return mItemTitleView;
    }

    public GBTextView getTitleView() {
        return mItemTitleView.getTitleView();
    }

    public GBTextView getSubtitleView() {
        return mSubtitle;
    }

    public GBImageView getThumbnail() {
        return mThumbnail;
    }

    public GBTextView getCtaView() {
        return mCta;
    }

    public static class ArticleListClassicCellUIParams extends CommonListCellBaseUIParameters {

        /**
         * Only calls the base class and returns this typed as ArticleListClassicCellUIParams,
         * which is the type initUI takes.
         */
        @Override
        public ArticleListClassicCellUIParams generateParameters(String sectionId) {
            super.generateParameters(sectionId);
            return this;
        }
    }
}
