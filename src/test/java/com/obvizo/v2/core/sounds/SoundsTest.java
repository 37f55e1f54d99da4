/*
 * Robolectric tests of sounds: podcasts in section 104, GBSoundCloud tracks in section 128, the
 * shared player and offline downloads. Most tests bind the music service before opening a section.
 * They then click a list cell, whose click starts a detail activity that openStarted returns.
 * Playback is read through status(), from the player manager's live data, and waitFor polls until
 * it is PLAYING. The download test writes the file and sends the completion broadcast itself, as
 * the device's download manager would. The grenadine test binds cells through their indicator to
 * copy a recycled view.
 */
package com.obvizo.v2.core.sounds;

import static com.obvizo.v2.core.ContentApp.list;
import static com.obvizo.v2.core.ContentApp.openSection;
import static com.obvizo.v2.core.ContentApp.openStarted;
import static com.obvizo.v2.core.ContentApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.common.music.GBSoundDataParser;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerSound;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.music.ui.TransversalPlayerView;
import com.obvizo.v2.core.common.music.utils.MediaMetadataHelper;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.core.sounds.list.adapters.SoundListGrenadineAdapter;
import com.obvizo.v2.core.sounds.list.indicators.SoundListGrenadineIndicator;
import com.obvizo.v2.core.sounds.list.views.SoundCloudListClassicCell2;
import com.obvizo.v2.core.sounds.list.views.SoundListGrenadineCell;
import com.obvizo.v2.data.SettingsConstants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A podcast's detail page shows its text and plays it; it is downloaded for offline use. A
 * SoundCloud section's track opens, shows and plays the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundsTest {

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
    }

    @Test
    public void podcastPageShowsItsText_andPlayButtonPlaysIt() throws Exception {
        Activity detail = openFirstPodcastPage();

        // the page's HTML holds the sound's content in its content block
        WebView page = detail.getWindow().getDecorView().findViewById(R.id.view_webview);
        // The page gets its HTML later, so the wait ends at the first load made with a base URL.
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<div class=\"content\"><p>Harbour master interview</p></div>"));
        // No [CONTENT] marker may be left behind once the content has been put into the template.
        assertFalse(html, html.contains("[CONTENT]"));

        ImageButton play = detail.getWindow().getDecorView().findViewById(R.id.player_play);
        play.performClick();
        // The player plays it once connected to its MusicService.
        waitFor(() -> status() == PlayerStatus.PLAYING);
        // 4001 is the first podcast's id, so the sound playing is the one whose page is open.
        assertEquals("4001", GBSoundPlayerManager.INSTANCE.getCurrentSoundPlaying().getUnformattedId());
        // while it plays, the total time is the podcast's length (60 s) and the seek bar spans it in ms
        assertEquals("01:00", ((TextView) detail.findViewById(R.id.player_end)).getText().toString());
        // The seek bar counts milliseconds: 60 s gives a max of 60000.
        assertEquals(60000, ((SeekBar) detail.findViewById(R.id.player_seekbar)).getMax());
    }

    @Test
    public void podcastWithAnImageWithoutAddressShowsItsText() throws Exception {
        ContentApp.bindMusicService();
        Activity section = openSection("104");
        // a podcast served with an image entry that has no "url"
        GBSound sound = new GBSound(new JSONObject("{\"id\": \"4009\", \"type\": \"sound\", \"title\": \"Tide tables\", \"content\": \"<p>Tide tables</p>\", \"thumbnail\": \"http://localhost:8089/img/sound-4001.png\", \"streamUrl\": \"http://localhost:8089/media/sound-4001.wav\", \"images\": [{\"id\": \"img4009\"}]}"));
        // Cached before the detail screen opens, in case the screen looks the sound up by id.
        DataManager.instance().saveItemsIntoCache(Collections.singletonList(sound));
        // Opened by intent, since this sound is not in the served list. Index 0 selects it in the
        // one-item list.
        section.startActivity(NavigationAndDetailsFactory.createSoundDetailIntent("104",
                new ArrayList<>(Collections.singletonList(sound)), 0, section, SettingsConstants.Service.PODCAST, -1));
        Activity detail = openStarted(section);

        WebView page = detail.getWindow().getDecorView().findViewById(R.id.view_webview);
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<p>Tide tables</p>"));
    }

    @Test
    public void favouritePodcastIsDownloadedAndPlaysFromTheFile() throws Exception {
        Activity detail = openFirstPodcastPage();
        // Marking the podcast as a favourite brings up the dialog that offers the download.
        ContentApp.toolbarButton(detail, CommonToolbarItem.ItemType.FAVORITE).performClick();
        // the favourite offers the download
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ContentApp.idle();
        // The first favourite is taken as the sound just marked.
        GBSound sound = (GBSound) DataManager.instance().getFavorites().keySet().iterator().next();
        // The queued download's reference, sent below as the broadcast's download id.
        long download = GBDownloadManager.instance().getReferenceOfItemIfInQueue(sound);

        // the device's download manager fetches the file where the app asked (its podcasts folder,
        // under the name of its downloads cache), then says it is done
        File destination = new File(ContentApp.context().getExternalFilesDir(Environment.DIRECTORY_PODCASTS), CryptoHelper.toMD5(sound.getDownloadUrl()));
        try (InputStream in = new URL(sound.getDownloadUrl()).openStream()) {
            Files.copy(in, destination.toPath());
        }
        // The broadcast carries the reference, which ties it to the queued sound.
        ContentApp.context().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, download));
        // The data source changes from the http URL to a local path once the completion has been
        // handled.
        waitFor(() -> !GBDownloadManager.instance().getDataSource(sound).startsWith("http"));

        // the player is given the file
        File file = new File(GBDownloadManager.instance().getDataSource(sound));
        assertTrue(file.length() > 0);
        // The stream URL in the media metadata must be the file's absolute path, so the player
        // reads the file.
        assertEquals(file.getAbsolutePath(), MediaMetadataHelper.createMediaMetadata(sound).getString("__STREAM_URL__"));
    }

    @Test
    public void soundCloudTrackOpensAndPlaysItsStream() throws Exception {
        ContentApp.bindMusicService();
        List<DataSource> played = new CopyOnWriteArrayList<>();
        // Records each data source the player is given. Each one reports 3,600,000 ms (one hour)
        // and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(3_600_000, 0);
        });
        // The first served item of section 128, expected to be the track in row 1 under the
        // header.
        GBSoundCloud track = (GBSoundCloud) ContentApp.items("128").get(0);
        Activity section = openSection("128");
        // the account's header, then the tracks
        list(section, 4).findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity detail = openStarted(section);
        // The detail screen sets its title after it opens, so the wait compares it with the
        // track's own title.
        waitFor(() -> track.getTitle().equals(((TextView) detail.findViewById(R.id.view_sound_title)).getText().toString()));

        detail.findViewById(R.id.player_play).performClick();
        waitFor(() -> status() == PlayerStatus.PLAYING);
        assertEquals("12801", GBSoundPlayerManager.INSTANCE.getCurrentSoundPlaying().getUnformattedId());
        // The track's stream URL reached the media player as a data source.
        assertTrue(played.contains(DataSource.toDataSource(track.getStreamUrl())));
    }

    @Test
    public void playingSoundCloudTrackIsMarkedInItsList() throws Exception {
        ContentApp.bindMusicService();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        Activity section = openSection("128");
        list(section, 4).findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity detail = openStarted(section);
        detail.findViewById(R.id.player_play).performClick();
        waitFor(() -> status() == PlayerStatus.PLAYING);

        // Opening section 128 again builds a new list, and it must mark the playing track's cell
        // with its icon.
        SoundCloudListClassicCell2 first = (SoundCloudListClassicCell2) list(openSection("128"), 4).findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, first.getIsPlayingIcon().getVisibility());
    }

    @Test
    public void playingPodcastShowsInTheMiniPlayerOfTheNextScreen() throws Exception {
        Activity detail = openFirstPodcastPage();
        ((ImageButton) detail.findViewById(R.id.player_play)).performClick();
        waitFor(() -> status() == PlayerStatus.PLAYING);

        // the user goes on to the news: the mini player sits at its foot with the sound's title
        Activity news = openSection("101");
        View screen = news.getWindow().getDecorView();
        waitFor(() -> {
            // Each poll measures and lays out the screen at 1080x1920 and then runs pre-draw, so
            // views added late get a size and a place.
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            screen.getViewTreeObserver().dispatchOnPreDraw();
            // The mini player is searched for only in its placeholder, and one of its shown text
            // views must hold the sound's title.
            TransversalPlayerView player = ContentApp.find(news.findViewById(R.id.view_transversal_player_placeholder), TransversalPlayerView.class);
            return player != null && ContentApp.findAll(player, TextView.class).stream()
                    .anyMatch(title -> title.isShown() && title.getText().toString().equals("Harbour master interview"));
        });
    }

    /** A playlist emptied while the mini player shows (as a live radio's metadata error does) lets the next screen open with it. */
    @Test
    public void nextScreenOpensWithTheMiniPlayerOnceThePlaylistIsEmptied() throws Exception {
        Activity detail = openFirstPodcastPage();
        ((ImageButton) detail.findViewById(R.id.player_play)).performClick();
        waitFor(() -> status() == PlayerStatus.PLAYING);
        openSection("101");
        // The playlist is emptied while the mini player is shown on News.
        GBSoundPlayerManager.INSTANCE.updatePlaylistSounds(new ArrayList<>());

        Activity photos = openSection("102");
        // The next section must still open with a mini player in its placeholder.
        assertNotNull(ContentApp.find(photos.findViewById(R.id.view_transversal_player_placeholder), TransversalPlayerView.class));
    }

    /** A grenadine cell recycled from a sound that then plays shows only its new sound's time. */
    @Test
    public void recycledGrenadineCellShowsOnlyItsNewSoundsTime() throws Exception {
        ContentApp.bindMusicService();
        Activity section = openSection("104");
        List<GBSound> sounds = new ArrayList<>();
        for (GBItem item : ContentApp.items("104")) {
            sounds.add((GBSound) item);
        }
        // Built from every sound of section 104 and shared by all the indicators below.
        List<PlayerSound> playlist = new ArrayList<>(GBSoundDataParser.INSTANCE.parseListGBSoundToPlaylist(sounds));
        SoundListGrenadineAdapter adapter = new SoundListGrenadineAdapter(section, "104", 0);
        // the cell shows the first podcast, then is rebound to the second; another cell shows the first
        GBRecyclerViewHolder<SoundListGrenadineCell> recycled = new GBRecyclerViewHolder<>(new SoundListGrenadineCell(section));
        bindGrenadine(new SoundListGrenadineIndicator(sounds.get(0), playlist, 0), recycled, adapter);
        // recycled shows sound 0, then is rebound to sound 1, so it is a cell reused from sound 0.
        bindGrenadine(new SoundListGrenadineIndicator(sounds.get(1), playlist, 0), recycled, adapter);
        GBRecyclerViewHolder<SoundListGrenadineCell> first = new GBRecyclerViewHolder<>(new SoundListGrenadineCell(section));
        // first shows sound 0, the sound that will play.
        bindGrenadine(new SoundListGrenadineIndicator(sounds.get(0), playlist, 0), first, adapter);
        List<String> shown = new ArrayList<>();
        // Records each text the recycled cell's timer receives from now on.
        recycled.getView().mTimerView.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence text, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence text, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable text) { shown.add(text.toString()); }
        });

        first.getView().mSoundControlView.performClick();
        waitFor(() -> status() == PlayerStatus.PLAYING);
        // Five seconds on the main looper let the playing sound's timer move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The playing cell's timer has left 00:00:00, so progress has been sent.
        waitFor(() -> !first.getView().mTimerView.getText().toString().equals("00:00:00"));

        // The recycled cell's timer was updated at least once, and every update kept 00:00:00.
        // Sound 0's progress never reached a cell that now shows sound 1.
        assertFalse(shown.isEmpty());
        for (String time : shown) {
            assertEquals("00:00:00", time);
        }
    }

    private static void bindGrenadine(SoundListGrenadineIndicator indicator, GBRecyclerViewHolder<SoundListGrenadineCell> holder, SoundListGrenadineAdapter adapter) {
        // Parameters for section 104. The cell is set up, then refreshed against the adapter at
        // position 0, in that order.
        SoundListGrenadineCell.SoundGrenadineCellUIParameters params = indicator.getUIParameters("104");
        indicator.initCell(holder, params);
        indicator.refreshCell(holder, adapter, params, 0, 0);
    }

    /** The first podcast's page, opened from its list with the music service bound. */
    private static Activity openFirstPodcastPage() throws Exception {
        ContentApp.bindMusicService();
        Activity section = openSection("104");
        // Row 0 holds the first podcast, and its click starts the detail activity that openStarted
        // returns.
        list(section, 2).findViewHolderForAdapterPosition(0).itemView.performClick();
        return openStarted(section);
    }

    private static PlayerStatus status() {
        PlayerState state = GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().getValue();
        // The live data has no value before the player's first state, so null is returned instead
        // of dereferencing it.
        return state == null ? null : state.getStatus();
    }
}
