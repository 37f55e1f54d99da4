/*
 * A list row view for a SoundCloud page info. Each constructor inflates the sound_cloud_list_cell1
 * layout into the cell_content group from CommonCell2. initUI then looks up the child views and
 * applies fonts, colors, icons and RTL gravity from a SoundCloudClassicCelll1UIParameters. The
 * getters hand those children to the indicator that fills them, so initUI must run before any
 * getter or they return null. The nested parameters class adds two icons tinted in the subtitle
 * color.
 */
package com.obvizo.v2.core.sounds.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;

public class SoundCloudListClassicCell1 extends CommonCell2 {

    private ImageView mThumbnail;
    private GBTextView mAuthor;
    private GBTextView mNbTracks;
    private GBTextView mNbFollowers;
    private GBTextView mSeparator;

    private ImageView mNbTracksIcon;
    private ImageView mNbFollowersIcon;

    private ImageView mFollowBtn;

    public SoundCloudListClassicCell1(Context context) {
        super(context);
        // The super constructor must already contain a view with id cell_content, because the
        // layout is inflated and attached inside it.
        ViewGroup cellContent = (ViewGroup) findViewById(R.id.cell_content);

        LayoutInflater.from(context).inflate(R.layout.sound_cloud_list_cell1, cellContent, true);
    }

    public SoundCloudListClassicCell1(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewGroup cellContent = (ViewGroup) findViewById(R.id.cell_content);

        LayoutInflater.from(context).inflate(R.layout.sound_cloud_list_cell1, cellContent, true);
    }

    public SoundCloudListClassicCell1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewGroup cellContent = (ViewGroup) findViewById(R.id.cell_content);

        LayoutInflater.from(context).inflate(R.layout.sound_cloud_list_cell1, cellContent, true);
    }

    /**
     * Calls the base initUI first, then adds the common padding and looks up the children that the
     * inflated layout provides.
     */
    public void initUI(SoundCloudClassicCelll1UIParameters soundCloudClassicCelll1UIParameters) {
        super.initUI(soundCloudClassicCelll1UIParameters);

        addCommonPadding();

        mAuthor = (GBTextView) findViewById(R.id.pageinfos_author);
        mNbTracks = (GBTextView) findViewById(R.id.pageinfos_nbtracks);
        mNbFollowers = (GBTextView) findViewById(R.id.pageinfos_followers);

        mSeparator = (GBTextView) findViewById(R.id.pageinfos_separator);

        mThumbnail = (ImageView) findViewById(R.id.pageinfos_thumbnail);
        mNbTracksIcon = (ImageView) findViewById(R.id.pageinfos_nbtracks_icon);
        mNbFollowersIcon = (ImageView) findViewById(R.id.pageinfos_followers_icon);

        mFollowBtn = (ImageView) findViewById(R.id.pageinfos_follow_btn);

        setBackgroundColor(soundCloudClassicCelll1UIParameters.mCellBackgroundColor);

        mAuthor.setGBSettingsFont(soundCloudClassicCelll1UIParameters.mTitleFont);
        // The author text is 1.3 times the section's title font size, so a size of 14 gives 18.2.
        // This call comes after setGBSettingsFont, so it sets the size the view ends with.
        mAuthor.setTextSize(1.3f*soundCloudClassicCelll1UIParameters.mTitleFont.getSize());

        mSeparator.setGBSettingsFont(soundCloudClassicCelll1UIParameters.mSubtitleFont);
        mNbTracks.setGBSettingsFont(soundCloudClassicCelll1UIParameters.mSubtitleFont);
        mNbFollowers.setGBSettingsFont(soundCloudClassicCelll1UIParameters.mSubtitleFont);

        mNbTracksIcon.setImageBitmap(soundCloudClassicCelll1UIParameters.nbTracksDrawable);
        mNbFollowersIcon.setImageBitmap(soundCloudClassicCelll1UIParameters.nbFollowersDrawable);

        // In right-to-left sections the author and the info row are right-aligned; nothing here
        // resets gravity when mIsRtl is false.
        if (soundCloudClassicCelll1UIParameters.mIsRtl) {
            mAuthor.setGravity(Gravity.RIGHT);
            LinearLayout soundCloudInfos = (LinearLayout) findViewById(R.id.soundcloud_infos_text_container);
            soundCloudInfos.setGravity(Gravity.RIGHT);
        }
    }

    public GBTextView getAuthor() {
        return mAuthor;
    }

    public GBTextView getNbTracks() {
        return mNbTracks;
    }

    public GBTextView getNbFollowers() {
        return mNbFollowers;
    }

    public ImageView getThumbnail() {
        return mThumbnail;
    }

    public ImageView getFollowBtn() {
        return mFollowBtn;
    }

    /**
     * Per-section settings for this cell, built by generateParameters and read by initUI.
     */
    public static class SoundCloudClassicCelll1UIParameters extends CommonListCellBaseUIParameters {

        public Bitmap nbFollowersDrawable;
        public Bitmap nbTracksDrawable;

        @Override
        public SoundCloudClassicCelll1UIParameters generateParameters(String sectionId) {
            super.generateParameters(sectionId);

            // The icons are tinted with the subtitle font color, which is read after
            // super.generateParameters, so that call must set mSubtitleFont first.
            int color = mSubtitleFont.getColor();

            nbTracksDrawable = UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.soundcloud_nbtracks)), color);
            nbFollowersDrawable = UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.soundcloud_big_followers)), color);

            // Returning this lets the indicator build and use the parameters in one expression.
            return this;
        }
    }
}
