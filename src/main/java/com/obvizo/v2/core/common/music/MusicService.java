/*
 * Keeps two parallel structures: mQueueMetadata holds one MediaMetadataCompat per queued sound,
 * and QueueManager holds the queue and its current position. getCurrentMetadata links them by
 * using the current queue item's queue id as an index into mQueueMetadata. playCurrent publishes
 * that metadata, reports BUFFERING and hands the stream url to Playback. Playback's callbacks then
 * report PLAYING, move to the next sound, loop or stop. updateState publishes each state with the
 * same action set and the player's current position.
 */
package com.obvizo.v2.core.common.music;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media.MediaBrowserServiceCompat;

import com.obvizo.v2.core.common.music.player.Playback;
import com.obvizo.v2.core.common.music.utils.MediaMetadataHelper;
import com.obvizo.v2.core.common.music.utils.QueueManager;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's audio player service. GBSoundPlayerManager drives it through a MediaSession: a
 * playlist comes with the custom action ACTION_SEND_PLAYLIST (the sound ids, the section, the sound
 * to start with), a live radio with playFromMediaId(sectionId); play, pause, stop, seek and skip
 * act on the current sound. The session tells the app the playback state and the current sound.
 */
public class MusicService extends MediaBrowserServiceCompat {

    private static final String TAG = MusicService.class.getSimpleName();

    /**
     * Name of the custom action that a client must send, with the BUNDLE_ extras below, to load a
     * playlist.
     */
    public static final String ACTION_SEND_PLAYLIST = "ACTION_SEND_PLAYLIST";
    public static final String BUNDLE_PLAYLIST_TRACKS_IDS = "BUNDLE_PLAYLIST_TRACKS_IDS";
    public static final String BUNDLE_SECTION_ID = "BUNDLE_SECTION_ID";
    public static final String BUNDLE_MEDIA_ID = "BUNDLE_MEDIA_ID";
    public static final String BUNDLE_IS_BOOKMARK = "BUNDLE_IS_BOOKMARK";
    public static final String BUNDLE_IS_PLAYLIST_LOOP = "BUNDLE_IS_PLAYLIST_LOOP";
    /** Key of the stream url in the metadata made by MediaMetadataHelper. */
    private static final String KEY_STREAM_URL = "__STREAM_URL__";
    private static final String ROOT_ID = "root";

    /**
     * The same set of actions is advertised in every state.
     */
    private static final long ACTIONS = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP
            | PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID;

    private MediaSessionCompat mSession;
    private Playback mPlayback;
    /**
     * mQueueMetadata and this queue are both rebuilt together in setPlaylist and
     * onPlayFromMediaId, so queue positions match list indexes.
     */
    private final QueueManager mQueueManager = new QueueManager();
    private final List<MediaMetadataCompat> mQueueMetadata = new ArrayList<>();
    private String mSectionId;
    private boolean mLoop = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mSession = new MediaSessionCompat(this, TAG);
        mSession.setCallback(new SessionCallback());
        // Publishing the token lets connected browser clients control this session.
        setSessionToken(mSession.getSessionToken());
        mPlayback = new Playback(this, new Playback.Callback() {
            @Override
            public void onPlaybackStarted() {
                updateState(PlaybackStateCompat.STATE_PLAYING);
                MediaMetadataCompat current = getCurrentMetadata();
                // The duration is only known once playback has started, so the metadata is sent
                // again with it; a duration of 0 or less leaves the metadata as it is.
                if (current != null && mPlayback.getDuration() > 0) {
                    mSession.setMetadata(new MediaMetadataCompat.Builder(current)
                            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, mPlayback.getDuration()).build());
                }
            }

            @Override
            public void onCompletion() {
                // When a sound ends, the queue moves on by one. At the end of the queue it
                // restarts from index 0 if looping is on and the queue is not empty, and otherwise
                // it reports STOPPED. Example: with 3 sounds and looping on, the end of the third
                // sound plays the first one again.
                if (mQueueManager.skipQueuePosition(1)) {
                    playCurrent();
                } else if (mLoop && !mQueueMetadata.isEmpty()) {
                    mQueueManager.setCurrentQueueIndex(0);
                    playCurrent();
                } else {
                    updateState(PlaybackStateCompat.STATE_STOPPED);
                }
            }

            @Override
            public void onError(String message) {
                GBLog.e(TAG, "Playback error: " + message);
                updateState(PlaybackStateCompat.STATE_STOPPED);
            }
        });
        // NONE is the state before anything has been played.
        updateState(PlaybackStateCompat.STATE_NONE);
        mSession.setActive(true);
    }

    @Override
    public void onDestroy() {
        // The player is released first, then the session is made inactive and released.
        mPlayback.release();
        mSession.setActive(false);
        mSession.release();
        super.onDestroy();
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        // Only this app drives the player.
        return clientPackageName.equals(getPackageName()) ? new BrowserRoot(ROOT_ID, null) : null;
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        // There is nothing to browse, so every parent gets an empty list.
        result.sendResult(new ArrayList<MediaBrowserCompat.MediaItem>());
    }

    private MediaMetadataCompat getCurrentMetadata() {
        // An empty list yields null without asking the queue manager.
        MediaSessionCompat.QueueItem item = mQueueMetadata.isEmpty() ? null : mQueueManager.getCurrentMusic();
        return item != null ? mQueueMetadata.get((int) item.getQueueId()) : null;
    }

    /**
     * Takes the sounds of the playlist from the items already loaded (or the favorites).
     */
    private void setPlaylist(Bundle extras) {
        // Each new playlist replaces the section and the loop flag.
        mSectionId = extras.getString(BUNDLE_SECTION_ID);
        mLoop = extras.getBoolean(BUNDLE_IS_PLAYLIST_LOOP, false);
        boolean isBookmark = extras.getBoolean(BUNDLE_IS_BOOKMARK, false);
        mQueueMetadata.clear();
        ArrayList<String> ids = extras.getStringArrayList(BUNDLE_PLAYLIST_TRACKS_IDS);
        if (ids != null) {
            for (String id : ids) {
                // A bookmark playlist takes its sounds from the cached favorites, and any other
                // playlist from the items cached for details. Ids that give no sound are skipped,
                // so the queue can be shorter than the id list.
                GBItem item = isBookmark ? DataManager.instance().getFavoriteItemByIdInCache(id) : DataManager.instance().getItemFromCacheForDetails(id);
                if (item instanceof GBSoundCloud) {
                    mQueueMetadata.add(MediaMetadataHelper.createMediaMetadata((GBSoundCloud) item));
                } else if (item instanceof GBSound) {
                    mQueueMetadata.add(MediaMetadataHelper.createMediaMetadata((GBSound) item));
                } else {
                    GBLog.w(TAG, "No sound found for id " + id);
                }
            }
        }
        mQueueManager.setQueue(mQueueMetadata);
        mSession.setQueue(mQueueManager.getPlayingQueue());
        String mediaId = extras.getString(BUNDLE_MEDIA_ID);
        // The current item is moved only when a starting media id is given.
        if (mediaId != null) {
            mQueueManager.setCurrentQueueItem(mediaId);
        }
    }

    private void playCurrent() {
        MediaMetadataCompat metadata = getCurrentMetadata();
        // With nothing to play, the session is told STOPPED and the player is left untouched.
        if (metadata == null) {
            updateState(PlaybackStateCompat.STATE_STOPPED);
            return;
        }
        mSession.setMetadata(metadata);
        // BUFFERING lasts until Playback calls onPlaybackStarted, which reports PLAYING.
        updateState(PlaybackStateCompat.STATE_BUFFERING);
        // Plays the stream url that was put in the metadata under KEY_STREAM_URL.
        mPlayback.play(metadata.getString(KEY_STREAM_URL), mSectionId);
    }

    private void updateState(int state) {
        // The state carries the player's position, speed 1 and the current elapsedRealtime time,
        // so clients can work out the position from there.
        mSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(ACTIONS)
                .setState(state, mPlayback != null ? mPlayback.getCurrentPosition() : 0, 1f, SystemClock.elapsedRealtime())
                .build());
    }

    private class SessionCallback extends MediaSessionCompat.Callback {

        @Override
        public void onCustomAction(String action, Bundle extras) {
            // Any other custom action, or this one without extras, is ignored.
            if (ACTION_SEND_PLAYLIST.equals(action) && extras != null) {
                setPlaylist(extras);
                playCurrent();
            }
        }

        /**
         * A live radio: the media id is its section id.
         */
        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            mSectionId = mediaId;
            // A live radio replaces the whole queue with one item built from the section's stream
            // url.
            String streamUrl = Settings.getGbsettingsSectionsStreamurlandroid(mediaId);
            mQueueMetadata.clear();
            // The media id and stream url are added to the helper's metadata, so playCurrent finds
            // the url under KEY_STREAM_URL.
            MediaMetadataCompat live = new MediaMetadataCompat.Builder(MediaMetadataHelper.createLiveMediaMetadata(streamUrl, mediaId, extras))
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
                    .putString(KEY_STREAM_URL, streamUrl)
                    .build();
            mQueueMetadata.add(live);
            mQueueManager.setQueue(mQueueMetadata);
            playCurrent();
        }

        @Override
        public void onPlay() {
            // When the player cannot resume, the current sound is started again through
            // playCurrent.
            if (mPlayback.resume()) {
                updateState(PlaybackStateCompat.STATE_PLAYING);
            } else {
                playCurrent();
            }
        }

        @Override
        public void onPause() {
            mPlayback.pause();
            updateState(PlaybackStateCompat.STATE_PAUSED);
        }

        @Override
        public void onStop() {
            mPlayback.stop();
            updateState(PlaybackStateCompat.STATE_STOPPED);
        }

        @Override
        public void onSeekTo(long position) {
            mPlayback.seekTo(position);
            // After a seek, the reported state follows whether the player is actually playing.
            updateState(mPlayback.isPlaying() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED);
        }

        @Override
        public void onSkipToNext() {
            // A skip past either end of the queue does nothing; looping applies only when a sound
            // completes.
            if (mQueueManager.skipQueuePosition(1)) {
                playCurrent();
            }
        }

        @Override
        public void onSkipToPrevious() {
            if (mQueueManager.skipQueuePosition(-1)) {
                playCurrent();
            }
        }
    }
}
