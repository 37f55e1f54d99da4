/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, ~2.9 API), written for this project with
 * only the members its callers use. Playback goes through android.media.MediaPlayer.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the Uri of the prepared MediaSource with a MediaPlayer and reports its states to the
 * listeners on the thread that created the player (the main thread when it has no looper).
 */
public class SimpleExoPlayer implements Player {

    private final Context mContext;
    private final Handler mHandler;
    private final List<Player.EventListener> mListeners = new CopyOnWriteArrayList<>();

    private MediaPlayer mMediaPlayer;
    private boolean mPrepared;
    private boolean mPlayWhenReady;
    private int mPlaybackState = STATE_IDLE;
    private float mVolume = 1f;

    SimpleExoPlayer(Context context) {
        mContext = context.getApplicationContext();
        Looper looper = Looper.myLooper();
        mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void addListener(Player.EventListener listener) {
        mListeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        releaseMediaPlayer();
        MediaPlayer player = new MediaPlayer();
        mMediaPlayer = player;
        player.setVolume(mVolume, mVolume);
        player.setOnPreparedListener(mp -> {
            if (mp != mMediaPlayer) {
                return;
            }
            mPrepared = true;
            if (mPlayWhenReady) {
                mp.start();
            }
            setPlaybackState(STATE_READY);
        });
        player.setOnSeekCompleteListener(mp -> {
            if (mp != mMediaPlayer) {
                return;
            }
            if (mPlayWhenReady && !mp.isPlaying()) {
                mp.start();
            }
            for (Player.EventListener listener : mListeners) {
                listener.onSeekProcessed();
            }
            setPlaybackState(STATE_READY);
        });
        player.setOnCompletionListener(mp -> {
            if (mp == mMediaPlayer) {
                setPlaybackState(STATE_ENDED);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (mp == mMediaPlayer) {
                fail(new ExoPlaybackException("MediaPlayer error " + what + " (" + extra + ")", null));
            }
            return true;
        });
        try {
            player.setDataSource(mContext, mediaSource.getUri());
            player.prepareAsync();
            setPlaybackState(STATE_BUFFERING);
        } catch (Exception e) {
            // setDataSource throws IOException, IllegalArgumentException, SecurityException or
            // IllegalStateException; like ExoPlayer, the failure reaches the listeners later.
            mHandler.post(() -> {
                if (player == mMediaPlayer) {
                    fail(new ExoPlaybackException("Cannot open " + mediaSource.getUri(), e));
                }
            });
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (mPlayWhenReady == playWhenReady) {
            return;
        }
        mPlayWhenReady = playWhenReady;
        // An ended player stays ended, as in ExoPlayer: MediaPlayer would restart from the start.
        if (mPrepared && mPlaybackState != STATE_ENDED) {
            if (playWhenReady) {
                mMediaPlayer.start();
            } else {
                mMediaPlayer.pause();
            }
        }
        for (Player.EventListener listener : mListeners) {
            listener.onPlayerStateChanged(mPlayWhenReady, mPlaybackState);
        }
    }

    /**
     * Ignored until the player is prepared; completion comes as onSeekProcessed and STATE_READY.
     */
    public void seekTo(long positionMs) {
        if (mPrepared) {
            mMediaPlayer.seekTo((int) positionMs);
            setPlaybackState(STATE_BUFFERING);
        }
    }

    /**
     * The media is let go; prepare must be called again before playing.
     */
    public void stop() {
        releaseMediaPlayer();
        setPlaybackState(STATE_IDLE);
    }

    public void release() {
        releaseMediaPlayer();
        mListeners.clear();
        mPlaybackState = STATE_IDLE;
    }

    /**
     * In ms, as MediaPlayer reports it (-1 when unknown, e.g. before preparing or for a live
     * stream).
     */
    public long getDuration() {
        return mPrepared ? mMediaPlayer.getDuration() : -1;
    }

    public long getCurrentPosition() {
        return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public void setVolume(float volume) {
        mVolume = volume;
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    private void setPlaybackState(int playbackState) {
        if (mPlaybackState == playbackState) {
            return;
        }
        mPlaybackState = playbackState;
        for (Player.EventListener listener : mListeners) {
            listener.onPlayerStateChanged(mPlayWhenReady, playbackState);
        }
    }

    private void fail(ExoPlaybackException error) {
        releaseMediaPlayer();
        for (Player.EventListener listener : mListeners) {
            listener.onPlayerError(error);
        }
        setPlaybackState(STATE_IDLE);
    }

    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
    }
}
