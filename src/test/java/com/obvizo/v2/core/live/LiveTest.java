package com.obvizo.v2.core.live;

import static com.obvizo.v2.core.ContentApp.openSection;
import static com.obvizo.v2.core.ContentApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.music.PlayerStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live radio and live plus sections play their stream; the live plus one reads the title on air from it. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
    }

    @Test
    public void radioPlayButtonPlaysItsStream() throws Exception {
        ContentApp.bindMusicService();
        Activity section = openSection("105");
        View play = section.getWindow().getDecorView().findViewById(R.id.live_player_play_button);

        play.performClick();
        // The player plays it once connected to its MusicService.
        waitFor(() -> status() == PlayerStatus.PLAYING);
        assertTrue(GBSoundPlayerManager.INSTANCE.isSectionCurrentPlaylist("105"));
    }

    @Test
    public void livePlusPlayButtonPlaysItsStreamAndShowsTheTitleOnAir() throws Exception {
        ContentApp.bindMusicService();
        Activity section = openSection("106");
        // the play button is on the page of the song on air
        View play = section.getWindow().getDecorView().findViewById(R.id.liveplus_cell_play_button);
        // before it plays, the live's own title
        TextView title = section.findViewById(R.id.liveplus_cell_title);
        assertEquals("Island Live", title.getText().toString());

        play.performClick();
        waitFor(() -> status() == PlayerStatus.PLAYING);
        assertTrue(GBSoundPlayerManager.INSTANCE.isSectionCurrentPlaylist("106"));
        // the title on air, read from the stream while it plays
        waitFor(() -> "The Swells".equals(title.getText().toString()));
        assertEquals("Morning tide", ((TextView) section.findViewById(R.id.liveplus_cell_autor)).getText().toString());
    }

    private static PlayerStatus status() {
        PlayerState state = GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().getValue();
        return state == null ? null : state.getStatus();
    }
}
