/*
 * A list cell that shows a tweet's text, date, author and thumbnail on top of CommonCell2. Each
 * constructor inflates the photo layout into the superclass's cell_content container. initUI must
 * run before the getters return views; it finds the children, fixes the thumbnail radius at 1,
 * enforces a minimum height and applies fonts, background and RTL alignment from
 * TwitterListPhotoCellUIParams.
 */
package com.obvizo.v2.core.twitter.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;

public class TwitterListPhotoCell extends CommonCell2 {

    private GBTextView mPostContent;
    private GBTextView mDate;
    private GBTextView mAuthor;
    private RoundedImageView mThumbnail;

    public TwitterListPhotoCell(Context context) {
        super(context);
        // cell_content is looked up after super returns, so the superclass constructor must have
        // created it.
        ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.twitter_list_photo_cell, content, true);
    }

    public TwitterListPhotoCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.twitter_list_photo_cell, content, true);
    }

    public TwitterListPhotoCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.twitter_list_photo_cell, content, true);
    }

    public void initUI(TwitterListPhotoCellUIParams uiParams) {
        super.initUI(uiParams);
        mPostContent = (GBTextView) findViewById(R.id.twitter_post_content);
        mDate = (GBTextView) findViewById(R.id.twitter_date);
        mAuthor = (GBTextView) findViewById(R.id.twitter_author);
        mThumbnail = (RoundedImageView) findViewById(R.id.twitter_thumbnail);

        // Unlike the classic cell, the radius is fixed here instead of coming from settings.
        mThumbnail.setImageRadius(1f);
        RelativeLayout layout_details = (RelativeLayout) findViewById(R.id.content_detail);
        // Minimum height is the thumbnail width plus two common margins, e.g. 60 + 2 × 8 = 76 px.
        layout_details.setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.twitter_photo_thumb_w) + getResources().getDimensionPixelOffset(R.dimen.twitter_photo_common_margin) * 2);

        setBackgroundColor(uiParams.mCellBackgroundColor);
        mAuthor.setGBSettingsFont(uiParams.mTitleFont);
        mPostContent.setGBSettingsFont(uiParams.mTitleFont);
        mDate.setGBSettingsFont(uiParams.mSubtitleFont);
        // Right alignment applies to the post text only and is never reset to another gravity
        // here.
        if (uiParams.mIsRtl) mPostContent.setGravity(Gravity.RIGHT);
    }

    public GBTextView getPostContentView() {
        return mPostContent;
    }

    public GBTextView getAuthorView() {
        return mAuthor;
    }

    public GBTextView getDateView() {
        return mDate;
    }

    public RoundedImageView getThumbnailView() {
        return mThumbnail;
    }


    /**
     * Adds no fields of its own; overriding generateParameters only narrows the return type so
     * indicators get this type back after the base settings are filled.
     */
    public static class TwitterListPhotoCellUIParams extends CommonListCellBaseUIParameters {

        @Override
        public TwitterListPhotoCellUIParams generateParameters(String sectionId) {
            super.generateParameters(sectionId);
            return this;
        }
    }
}
