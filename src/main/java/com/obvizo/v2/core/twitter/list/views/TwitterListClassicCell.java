/*
 * A list cell that shows one tweet's text, date, author and a thumbnail, built on CommonCell2.
 * Each constructor inflates the tweet layout into the cell_content container found after the
 * superclass constructor runs. initUI, given parameters from TwitterListClassicCellUIParams, finds
 * the child views, styles them, and either rounds the thumbnail for profile pictures or shrinks it
 * to a tinted bird icon. The getters hand those views to the indicators, which fill them per row.
 */
package com.obvizo.v2.core.twitter.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class TwitterListClassicCell extends CommonCell2 {

    private GBTextView mPostContent;
    private GBTextView mDate;
    private GBTextView mAuthor;
    /**
     * Public and also exposed through getThumbnailView; null until initUI runs.
     */
    public RoundedImageView mThumbnail;

    public TwitterListClassicCell(Context context) {
        super(context);
        ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
        // Adds the tweet layout inside the content container rather than replacing it, so whatever
        // CommonCell2 put around it stays.
        LayoutInflater.from(context).inflate(R.layout.twitter_list_classic_cell, content, true);
    }

    public TwitterListClassicCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.twitter_list_classic_cell, content, true);
    }

    public TwitterListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.twitter_list_classic_cell, content, true);
    }

    public void initUI(TwitterListClassicCellUIParams uiParams) {
        // The base initUI runs first so it can apply the shared list parameters before this class
        // styles its own views.
        super.initUI(uiParams);
        mPostContent = (GBTextView) findViewById(R.id.twitter_post_content);
        mDate = (GBTextView) findViewById(R.id.twitter_date);
        mAuthor = (GBTextView) findViewById(R.id.twitter_author);
        mThumbnail = (RoundedImageView) findViewById(R.id.twitter_thumbnail);

        RelativeLayout layout_details = (RelativeLayout) findViewById(R.id.content_detail);
        // The details area is kept at least one thumbnail width plus two margins tall; with a 60
        // px thumbnail and 8 px margins that is 76 px.
        layout_details.setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.twitter_photo_thumb_w) + getResources().getDimensionPixelOffset(R.dimen.twitter_photo_common_margin) * 2);

        if (!uiParams.mShowPhoto) {
            // No profile picture: shrink the thumbnail and show the tinted bird icon instead
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mThumbnail.getLayoutParams();

            // Width and height both use the bird icon width dimension, giving a square. Setting
            // the fields mutates the existing layout params object in place.
            layoutParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.twitter_classic_bird_icon_w);
            layoutParams.width = getContext().getResources().getDimensionPixelSize(R.dimen.twitter_classic_bird_icon_w);
            mThumbnail.setImageBitmap(uiParams.mTweetIcon);
        } else {
            // Profile pictures keep their layout size and only get the section's corner radius.
            mThumbnail.setImageRadius(uiParams.mCornerRadius);
        }
        setBackgroundColor(uiParams.mCellBackgroundColor);
        mAuthor.setGBSettingsFont(uiParams.mTitleFont);
        mPostContent.setGBSettingsFont(uiParams.mTitleFont);
        mDate.setGBSettingsFont(uiParams.mSubtitleFont);
        // Only the post text is right-aligned for RTL sections; author and date keep their
        // gravity.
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
     * Carries per-section settings for the classic cell; generateParameters fills it and returns
     * itself so it can be chained after the constructor.
     */
    public static class TwitterListClassicCellUIParams extends CommonListCellBaseUIParameters {

        public Bitmap mTweetIcon;
        public float mCornerRadius;
        public boolean mShowPhoto;

        @Override
        public TwitterListClassicCellUIParams generateParameters(String sectionId) {
            super.generateParameters(sectionId);
            mShowPhoto = Settings.getGbsettingsSectionsShowprofilepic(sectionId);
            mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
            mCornerRadius = Settings.getGbsettingsSectionsCornerRadius(sectionId);
            // A stored radius of -1 becomes 1, so -1 yields 1 while 4 stays 4.
            mCornerRadius = mCornerRadius == -1 ? 1 : mCornerRadius;
            mTweetIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsTwittericonImageImageUrl(sectionId));
            // The icon bitmap is fetched from the section's icon URL and then recoloured with the
            // section's normal icon colour; the recoloured bitmap replaces the fetched one.
            mTweetIcon = UiUtils.createColoredBitmap(mTweetIcon, Settings.getGbsettingsSectionsTwittericonNormalcolor(sectionId));
            return this;
        }
    }

}
