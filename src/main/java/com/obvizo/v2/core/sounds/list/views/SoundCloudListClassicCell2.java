/*
 * A list row view for a SoundCloud track. Each constructor inflates sound_cloud_list_cell2 into
 * CommonCell2's cell_content group, and initUI looks up the title, stats, separators, icons and
 * playing marker, then styles them from a SoundCloudClassicCell2UIParameters. initUI also keeps
 * the section id, which isSongCurrentlyPlayed compares against the shared GBSoundPlayerManager
 * state to decide whether this row shows the playing marker. The getters return null until initUI
 * has run. The nested parameters class adds a per-section play color and two stat icons tinted in
 * the subtitle color.
 */
package com.obvizo.v2.core.sounds.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ThumbPosition;

public class SoundCloudListClassicCell2 extends CommonCell2 {

    private ImageView mIsPlayingIcon;
    private GBTextView mTitle;

    private LinearLayout mInfosContainer;
    private GBTextView mPlayCount;
    private ImageView mPlayIcon;
    private GBTextView mSeparator1;
    private GBTextView mLikeCount;
    private ImageView mLikeIcon;
    private GBTextView mSeparator2;
    private GBTextView mDuration;
    private GBTextView mSeparator3;
    private GBTextView mAgo;

    private ImageView mIcon;

    /**
     * Read by isSongCurrentlyPlayed, assigned from the UI parameters in initUI.
     */
    private String mSectionId;

    /**
     * The layout is attached inside cell_content, which the super constructor must already have
     * built.
     */
    public SoundCloudListClassicCell2(Context context) {
        super(context);

        ViewGroup cellContent = (ViewGroup) findViewById(R.id.cell_content);

        LayoutInflater.from(context).inflate(R.layout.sound_cloud_list_cell2, cellContent, true);
    }

    public SoundCloudListClassicCell2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ViewGroup cellContent = (ViewGroup) findViewById(R.id.cell_content);

        LayoutInflater.from(context).inflate(R.layout.sound_cloud_list_cell2, cellContent, true);
    }

    public SoundCloudListClassicCell2(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewGroup cellContent = (ViewGroup) findViewById(R.id.cell_content);

        LayoutInflater.from(context).inflate(R.layout.sound_cloud_list_cell2, cellContent, true);
    }

    public void initUI(SoundCloudClassicCell2UIParameters soundCloudClassicCell2UIParameters) {
        super.initUI(soundCloudClassicCell2UIParameters);

        // The section id is stored first in initUI so that isSongCurrentlyPlayed can check the
        // section; until initUI runs it is null.
        mSectionId = soundCloudClassicCell2UIParameters.mSectionId;

        mTitle = (GBTextView) this.findViewById(R.id.soundcloud_title);

        mInfosContainer = (LinearLayout) this.findViewById(R.id.soundcloud_infos);

        mPlayCount = (GBTextView) this.findViewById(R.id.soundcloud_play_count);
        mSeparator1 = (GBTextView) this.findViewById(R.id.soundcloud_separator1);
        mLikeCount = (GBTextView) this.findViewById(R.id.soundcloud_like_count);
        mSeparator2 = (GBTextView) this.findViewById(R.id.soundcloud_separator2);
        mDuration = (GBTextView) this.findViewById(R.id.soundcloud_duration);
        mSeparator3 = (GBTextView) this.findViewById(R.id.soundcloud_separator3);
        mAgo = (GBTextView) this.findViewById(R.id.soundcloud_ago);

        mIsPlayingIcon = (ImageView) findViewById(R.id.sound_is_playing_icon);

        // The thumbnail view is chosen by thumb position: LEFT uses soundcloud_icon_left and any
        // other value uses soundcloud_icon_right. Only the chosen one is made visible here.
        mIcon  = (ImageView) findViewById(soundCloudClassicCell2UIParameters.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.soundcloud_icon_left : R.id.soundcloud_icon_right);
        mIcon.setVisibility(VISIBLE);

        mPlayIcon = (ImageView) this.findViewById(R.id.soundcloud_play_icon);
        mLikeIcon = (ImageView) this.findViewById(R.id.soundcloud_like_icon);

        // And apply the parameters
        GradientDrawable drawable = UiUtils.createOvalBackground(soundCloudClassicCell2UIParameters.mPlayColor);
        // The playing marker sits on an oval filled with the section's play color.
        mIsPlayingIcon.setBackground(drawable);
        //noinspection deprecation
        Drawable playingDrawable =   getResources().getDrawable(R.drawable.is_playing);
        // With a white play color, the marker icon is tinted gray with SRC_IN, which keeps its
        // shape but replaces its colors, so it still shows on the white oval. Other colors leave
        // the icon as drawn.
        if(soundCloudClassicCell2UIParameters.mPlayColor==Color.WHITE){
            playingDrawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        }
        mIsPlayingIcon.setImageDrawable(playingDrawable);



        setBackgroundColor(soundCloudClassicCell2UIParameters.mCellBackgroundColor);

        // The title uses the title font; the stats, separators and age all share the subtitle
        // font.
        mTitle.setGBSettingsFont(soundCloudClassicCell2UIParameters.mTitleFont);
        mSeparator1.setGBSettingsFont(soundCloudClassicCell2UIParameters.mSubtitleFont);
        mSeparator2.setGBSettingsFont(soundCloudClassicCell2UIParameters.mSubtitleFont);
        mSeparator3.setGBSettingsFont(soundCloudClassicCell2UIParameters.mSubtitleFont);
        mPlayCount.setGBSettingsFont(soundCloudClassicCell2UIParameters.mSubtitleFont);
        mLikeCount.setGBSettingsFont(soundCloudClassicCell2UIParameters.mSubtitleFont);
        mDuration.setGBSettingsFont(soundCloudClassicCell2UIParameters.mSubtitleFont);
        mAgo.setGBSettingsFont(soundCloudClassicCell2UIParameters.mSubtitleFont);

        // These bitmaps were already tinted when the parameters were generated, so no tint is
        // applied here.
        mPlayIcon.setImageBitmap(soundCloudClassicCell2UIParameters.nbPlaybacksDrawable);
        mLikeIcon.setImageBitmap(soundCloudClassicCell2UIParameters.nbLikesDrawable);

        // In right-to-left sections the stats row keeps its vertical centering and aligns right,
        // and the title also aligns right.
        if (soundCloudClassicCell2UIParameters.mIsRtl) {
            mInfosContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            mTitle.setGravity(Gravity.RIGHT);
        }
    }

    public ImageView getIsPlayingIcon() {
        return mIsPlayingIcon;
    }

    public LinearLayout getInfosContainer() {
        return mInfosContainer;
    }

    public GBTextView getTitle() {
        return mTitle;
    }

    public GBTextView getPlayCount() {
        return mPlayCount;
    }

    public GBTextView getLikeCount() {
        return mLikeCount;
    }

    public GBTextView getDuration() {
        return mDuration;
    }

    public GBTextView getAgo() {
        return mAgo;
    }

    public ImageView getIcon() {
        return mIcon;
    }

    /**
     * Returns true only when this row's section is the current playlist, the player state exists
     * with a playing sound id, the status is PLAYING, and that id matches the sound's id; a paused
     * track gives false.
     */
    public boolean isSongCurrentlyPlayed(GBSoundCloud oneSound) {
        GBSoundPlayerManager manager = GBSoundPlayerManager.INSTANCE;
        // getValue reads the LiveData's latest state at bind time, so a later change does not
        // update this row until it is refreshed.
        PlayerState state =  manager.getPlayerStateLiveData().getValue();

        // The null checks come before contentEquals, and && stops at the first false, so a missing
        // state or id returns false instead of throwing.
        return manager.isSectionCurrentPlaylist(mSectionId) &&
               state!=null &&
               state.getPlayingSoundId()!=null &&
               state.getStatus() == PlayerStatus.PLAYING &&
               oneSound.getId().contentEquals(state.getPlayingSoundId());
    }

    public static class SoundCloudClassicCell2UIParameters extends CommonListCellBaseUIParameters {

        /**
         * Color for the playing marker's oval, read from the section settings.
         */
        public int mPlayColor;

        public Bitmap nbPlaybacksDrawable;
        public Bitmap nbLikesDrawable;

        @Override
        public SoundCloudClassicCell2UIParameters generateParameters(String sectionId) {
            super.generateParameters(sectionId);

            // Both stat icons are tinted with the subtitle font color, so the subtitle font set by
            // super.generateParameters must exist before this line.
            int color = mSubtitleFont.getColor();
            mPlayColor = Settings.getGbsettingsSectionsPlaycolor(sectionId);

            nbLikesDrawable = UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.soundcloud_favbutton)), color);
            nbPlaybacksDrawable = UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.soundcloud_playdetail)), color);

            return this;
        }
    }
}
