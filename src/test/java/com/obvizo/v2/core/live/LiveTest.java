package com.obvizo.v2.core.live;

import static com.obvizo.v2.core.ContentApp.openSection;
import static com.obvizo.v2.core.ContentApp.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.music.PlayerStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live radio section plays its stream. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
    }

    @Test
    public void radioPlayButtonLoadsItsStream() throws Exception {
        ContentApp.bindMusicService();
        Activity section = openSection("105");
        View play = section.getWindow().getDecorView().findViewById(R.id.live_player_play_button);

        play.performClick();
        // The player takes the section's stream once connected to its MusicService (Robolectric's
        // media session does not relay the service's playback state further).
        waitFor(() -> status() == PlayerStatus.LOADING);
        assertTrue(GBSoundPlayerManager.INSTANCE.isSectionCurrentPlaylist("105"));
    }

    private static PlayerStatus status() {
        PlayerState state = GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().getValue();
        return state == null ? null : state.getStatus();
    }
}
