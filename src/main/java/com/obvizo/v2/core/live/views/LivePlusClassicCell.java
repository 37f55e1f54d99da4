package com.obvizo.v2.core.live.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.music.utils.IceCastMetadata;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.live.adapters.LiveplusClassicInfosCellAdapter;

/**
 * One page of the "live plus" pager: the cover of a song played by the radio, with its duration.
 * The page of the current song also holds the play / pause button, circled by a progress that
 * turns while the stream is loading.
 */
public class LivePlusClassicCell extends RelativeLayout {

    private ImageView mJacketPicture;
    private TextView mDuration;
    private ImageButton mPlayButton;
    private SCProgressCircle mProgressCircle;

    public LivePlusClassicCell(Context context) {
        super(context);
        init(context);
    }

    public LivePlusClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.liveplus_classic_cell, this, true);
        mJacketPicture = findViewById(R.id.liveplus_cell_jacket_picture);
        mDuration = findViewById(R.id.liveplus_cell_duration);
        mPlayButton = findViewById(R.id.liveplus_cell_play_button);
        mProgressCircle = findViewById(R.id.liveplus_cell_progress_circle);
    }

    /**
     * @param metadata   the song of this page, null while nothing is known of the stream
     * @param adapter    the pager adapter that owns this page
     * @param defaultThumb settings image shown when the song has no cover
     */
    public void initUI(String sectionId, int backgroundColor, int playerColor, int infosColor, int infosSize, Typeface infosTypeface,
                       IceCastMetadata metadata, LiveplusClassicInfosCellAdapter adapter, String defaultThumb) {
        if (backgroundColor != 0) {
            setBackgroundColor(backgroundColor);
        }

        mDuration.setTextColor(infosColor);
        if (infosSize > 0) {
            mDuration.setTextSize(TypedValue.COMPLEX_UNIT_DIP, infosSize);
        }
        if (infosTypeface != null) {
            mDuration.setTypeface(infosTypeface);
        }

        mProgressCircle.initUI(UiUtils.addOpacity(playerColor, 0.15f), UiUtils.addOpacity(playerColor, 0.4f), playerColor,
                getResources().getDimensionPixelSize(R.dimen.live_progress_width));
        mPlayButton.setColorFilter(playerColor);

        // The settings' default thumbnail, or the app's one, until the song's cover is loaded.
        if (Utils.isStringValid(defaultThumb)) {
            mJacketPicture.setImageBitmap(DataManager.instance().getSettingsBitmap(defaultThumb));
        } else {
            mJacketPicture.setImageBitmap(BitmapFactory.decodeResource(GBApplication.getAppResources(), R.drawable.live_plus_default_thumb_retina));
        }

        if (metadata != null && metadata.getDuration() > 0) {
            mDuration.setVisibility(View.VISIBLE);
            mDuration.setText(Utils.milliSecondsToTimer(metadata.getDuration()));
        } else {
            mDuration.setVisibility(View.INVISIBLE);
        }
        if (metadata != null && Utils.isStringValid(metadata.getCoverartUrl())) {
            DataManager.instance().loadItemImage(metadata.getCoverartUrl(), mJacketPicture,
                    BitmapFactory.decodeResource(GBApplication.getAppResources(), R.drawable.live_plus_default_thumb_retina), true, false, false);
        }

        refreshUI(false, false);
    }

    /**
     * Play button selected (pause icon) while playing; the circle turns while loading.
     */
    public void refreshUI(boolean isPlaying, boolean isLoading) {
        mPlayButton.setSelected(isPlaying);
        mPlayButton.setImageResource(isPlaying ? R.drawable.transversal_player_pause_button : R.drawable.transversal_player_play_button);
        mPlayButton.setContentDescription(isPlaying ? Languages.getAccessibilitySoundPauseButton() : Languages.getAccessibilitySoundPlayButton());
        if (isLoading) {
            if (!mProgressCircle.isSpinning()) {
                mProgressCircle.spin();
            }
        } else {
            stopSpinning();
        }
    }

    public void stopSpinning() {
        mProgressCircle.stopSpinning();
    }

    public ImageButton getPlayButton() {
        return mPlayButton;
    }
}
