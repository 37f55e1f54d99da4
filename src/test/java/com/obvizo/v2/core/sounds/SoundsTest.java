package com.obvizo.v2.core.sounds;

import static com.obvizo.v2.core.ContentApp.list;
import static com.obvizo.v2.core.ContentApp.openSection;
import static com.obvizo.v2.core.ContentApp.openStarted;
import static com.obvizo.v2.core.ContentApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageButton;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A podcast is played from its detail page; it is downloaded for offline use. */
@RunWith(RobolectricTestRunner.class)
public class SoundsTest {

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
    }

    @Test
    public void podcastPlayButtonLoadsItInThePlayer() throws Exception {
        ContentApp.bindMusicService();
        Activity section = openSection("104");
        list(section, 2).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = openStarted(section);

        ImageButton play = detail.getWindow().getDecorView().findViewById(R.id.player_play);
        play.performClick();
        // The player takes the podcast once connected to its MusicService (Robolectric's media
        // session does not relay the service's playback state further).
        waitFor(() -> status() == PlayerStatus.LOADING);
        assertEquals("4001", GBSoundPlayerManager.INSTANCE.getCurrentSoundPlaying().getUnformattedId());
    }

    @Test
    public void podcastIsDownloadedForOfflineUse_andCancelled() throws Exception {
        List<GBItem> sounds = ContentApp.items("104");
        GBSound sound = (GBSound) sounds.get(0);

        assertTrue(GBDownloadManager.instance().beginDownload(sound, "104"));
        assertTrue(GBDownloadManager.instance().isItemDownloadedOrDownloading(sound));

        GBDownloadManager.instance().deleteItemFromDownloadsDirectory(sound);
        assertFalse(GBDownloadManager.instance().isItemDownloadedOrDownloading(sound));
    }

    private static PlayerStatus status() {
        PlayerState state = GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().getValue();
        return state == null ? null : state.getStatus();
    }
}
