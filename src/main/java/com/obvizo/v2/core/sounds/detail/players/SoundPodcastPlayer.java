package com.obvizo.v2.core.sounds.detail.players;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;

/**
 * The player bar of the sound detail pages: seek bar with the elapsed and total times, and the
 * previous / play-pause / next buttons. The detail fragment finds the views by id and drives them
 * from the sound player; this view only builds and colours them.
 */
public class SoundPodcastPlayer extends LinearLayout {

    public SoundPodcastPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SoundPodcastPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SoundPodcastPlayer(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.sound_podcast_player, this, true);
    }

    /**
     * Sets the times to zero, the accessibility texts and the colours of the buttons.
     *
     * @param accentColor colour of the buttons, the seek bar and the times
     */
    public void initUI(Context context, int accentColor) {
        TextView start = findViewById(R.id.player_start);
        TextView end = findViewById(R.id.player_end);
        start.setText("00:00");
        end.setText("00:00");
        start.setTextColor(accentColor);
        end.setTextColor(accentColor);

        ImageButton play = findViewById(R.id.player_play);
        play.setContentDescription(Languages.getAccessibilitySoundPlayButton());

        setButtonsColor(context, accentColor);
    }

    /**
     * Play shows the play icon, and the pause icon once selected (playing); previous and next fade
     * when disabled (first or last sound of the list).
     */
    protected void setButtonsColor(Context context, int accentColor) {
        Drawable pause = DataManager.getVectorDrawableFromResource(R.drawable.ic_pause_circle_24dp);
        Drawable play = DataManager.getVectorDrawableFromResource(R.drawable.ic_play_circle_24dp);
        StateListDrawable playPause = new StateListDrawable();
        playPause.addState(new int[]{android.R.attr.state_selected}, pause);
        playPause.addState(new int[]{}, play);
        ImageButton playButton = findViewById(R.id.player_play);
        playButton.setImageDrawable(playPause);
        playButton.setColorFilter(accentColor, PorterDuff.Mode.MULTIPLY);

        setSkipButton((ImageButton) findViewById(R.id.player_forward), R.drawable.ic_skip_next_white_24dp, accentColor);
        setSkipButton((ImageButton) findViewById(R.id.player_rewind), R.drawable.ic_skip_previous_white_24dp, accentColor);

        SeekBar seekBar = findViewById(R.id.player_seekbar);
        Drawable thumb = context.getResources().getDrawable(R.drawable.sound_podcast_player_thumb);
        if (thumb != null) {
            thumb.setColorFilter(accentColor, PorterDuff.Mode.MULTIPLY);
            seekBar.setThumb(thumb);
        }
        if (seekBar.getProgressDrawable() instanceof LayerDrawable) {
            seekBar.getProgressDrawable().setColorFilter(accentColor, PorterDuff.Mode.MULTIPLY);
        }
    }

    private void setSkipButton(ImageButton button, int drawableRes, int accentColor) {
        Drawable icon = DataManager.getVectorDrawableFromResource(drawableRes);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{-android.R.attr.state_enabled}, UiUtils.addOpacity(new android.graphics.drawable.BitmapDrawable(getResources(), UiUtils.drawableToBitmap(icon)), 0.5f));
        states.addState(new int[]{}, icon);
        button.setImageDrawable(states);
        button.setColorFilter(accentColor, PorterDuff.Mode.MULTIPLY);
    }
}
