/*
 * Builds the list row for one sound on top of CommonCell2: each constructor inflates the same row
 * layout into mContent, and initUI then binds the views. initUI also picks the thumbnail side and
 * applies fonts, the play colour and alignment from SoundListClassicUIParameters. The getters
 * expose the views to the code that fills the row, and they return null until initUI has run.
 * isSongCurrentlyPlayed reads the shared GBSoundPlayerManager state to decide whether this row's
 * sound should show as playing.
 */
package com.obvizo.v2.core.sounds.list.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Classic cell of a podcast list: thumbnail on the left or right, title, subtitle, and a marker
 * over the thumbnail while the sound is playing.
 */
public class SoundListClassicCell extends CommonCell2 {

    private ItemTitleView mItemTitleView;
    private GBTextView mSubtitle;
    private ImageView mIcon;
    private ImageView mIsPlayingIcon;

    public SoundListClassicCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.sound_list_classic_cell, mContent, true);
    }

    public SoundListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.sound_list_classic_cell, mContent, true);
    }

    public SoundListClassicCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.sound_list_classic_cell, mContent, true);
    }

    public void initUI(SoundListClassicUIParameters uiParams) {
        // The base parameters are applied before the sound-specific views are looked up and
        // styled.
        super.initUI(uiParams);

        mItemTitleView = findViewById(R.id.sound_classic_title);
        mSubtitle = findViewById(R.id.sound_classic_subtitle);
        mIsPlayingIcon = findViewById(R.id.sound_is_playing_icon);

        // The layout holds a left and a right thumbnail; only the one of the thumb position shows.
        boolean thumbLeft = uiParams.mThumbPosition != SettingsConstants.ThumbPosition.RIGHT;
        // Only RIGHT puts the thumbnail on the right; any other position, LEFT or another value,
        // gives the left one.
        mIcon = findViewById(thumbLeft ? R.id.sound_classic_icon_left : R.id.sound_classic_icon_right);
        mIcon.setVisibility(View.VISIBLE);
        // The unused thumbnail is set to GONE rather than hidden, so it takes no space in the row.
        findViewById(thumbLeft ? R.id.sound_classic_icon_right : R.id.sound_classic_icon_left).setVisibility(View.GONE);

        mItemTitleView.initUI(uiParams.mSectionId);
        mItemTitleView.getTitleView().setGBSettingsFont(uiParams.mTitleFont);
        mSubtitle.setGBSettingsFont(uiParams.mSubtitleFont);

        // The playing marker sits on an oval filled with the section's play colour.
        mIsPlayingIcon.setBackground(UiUtils.createOvalBackground(uiParams.mPlayColor));
        Drawable playingDrawable = getResources().getDrawable(R.drawable.is_playing);
        // A white marker would not show on a white background: it is tinted gray then.
        if (uiParams.mPlayColor == Color.WHITE) {
            // SRC_IN keeps the drawable's shape and paints it gray. Only a play colour exactly
            // equal to Color.WHITE triggers this; a near-white colour keeps the original marker.
            playingDrawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        }
        mIsPlayingIcon.setImageDrawable(playingDrawable);

        if (uiParams.mIsRtl) {
            // Only RTL sections change gravity; otherwise the layout's own gravity stays.
            mItemTitleView.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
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

    public ImageView getIcon() {
        return mIcon;
    }

    public ImageView getIsPlayingIcon() {
        return mIsPlayingIcon;
    }

    /**
     * True when the player is playing this sound from the playlist of this section.
     */
    public boolean isSongCurrentlyPlayed(GBSound sound, String sectionId) {
        GBSoundPlayerManager manager = GBSoundPlayerManager.INSTANCE;
        // getValue() can be null before the manager has posted any state, hence the null check
        // below.
        PlayerState state = manager.getPlayerStateLiveData().getValue();

        // The checks run in order, so the null checks guard the dereferences after them. For
        // example, the same sound id while paused gives false, and the same id playing from
        // another section's playlist also gives false. sound.getId() must be non-null.
        return manager.isSectionCurrentPlaylist(sectionId) &&
                state != null &&
                state.getPlayingSoundId() != null &&
                state.getStatus() == PlayerStatus.PLAYING &&
                sound.getId().contentEquals(state.getPlayingSoundId());
    }

    /**
     * The common list parameters plus the section's play colour (background of the playing marker).
     */
    public static class SoundListClassicUIParameters extends CommonListCellBaseUIParameters {

        public int mPlayColor;

        @Override
        public SoundListClassicUIParameters generateParameters(String sectionId) {
            // The common fields are filled first, then the play colour. Returning this lets
            // callers chain the call.
            super.generateParameters(sectionId);
            mPlayColor = Settings.getGbsettingsSectionsPlaycolor(sectionId);
            return this;
        }
    }
}
