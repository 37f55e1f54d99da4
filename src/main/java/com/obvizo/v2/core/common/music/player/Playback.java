/*
 * Wraps one GBPlayer at a time for a caller that plays streams. play() releases any earlier
 * player, builds a MediaPlayerImpl for the url and section, wires its listeners and starts
 * preparing it. When the player reports ready, mPrepared is set, playback starts and
 * Callback.onPlaybackStarted fires; completion and errors are passed to the Callback as they come.
 * The control methods act only once mPrepared is true, and release() drops the player and clears
 * that flag, so calls made before preparation or after release do nothing.
 */
package com.obvizo.v2.core.common.music.player;

import android.content.Context;

import com.obvizo.v2.core.common.utils.GBLog;

import java.io.IOException;

/**
 * Plays one stream at a time for MusicService through a GBPlayer (MediaPlayerImpl), and tells the
 * service when it is ready, done or failed. The GBPlayer methods are package-private: this is the
 * service's way in.
 */
public class Playback {

    private static final String TAG = Playback.class.getSimpleName();

    public interface Callback {
        /** The stream is ready and now playing. */
        void onPlaybackStarted();

        void onCompletion();

        void onError(String message);
    }

    private final Context mContext;
    private final Callback mCallback;
    private GBPlayer mPlayer;
    /**
     * Set only by the prepared listener and cleared by play() and release(); it guards each call
     * that needs a prepared player.
     */
    private boolean mPrepared = false;

    public Playback(Context context, Callback callback) {
        // The application context outlives any activity passed in, so the player built from it
        // keeps no reference to that activity.
        mContext = context.getApplicationContext();
        mCallback = callback;
    }

    /**
     * Starts the stream at url, for the section sectionId (a live section also reads its songs).
     */
    public void play(String url, String sectionId) {
        // Drops any earlier player first, so only one stream plays at a time; each call builds a
        // new MediaPlayerImpl.
        release();
        mPrepared = false;
        mPlayer = new MediaPlayerImpl(mContext, sectionId);
        mPlayer.setOnPreparedListener(new GBPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // The flag is set before play() and the callback, so a resume or seek made from
                // onPlaybackStarted already finds the player prepared.
                mPrepared = true;
                mPlayer.play();
                mCallback.onPlaybackStarted();
            }
        });
        mPlayer.setOnCompletionListener(new GBPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                mCallback.onCompletion();
            }
        });
        mPlayer.setOnErrorListener(new GBPlayer.OnErrorListener() {
            @Override
            public void onError(int errorType, int errorCode) {
                // The two codes are joined into text; for example, type 1 and code 5 give
                // "Playback error 1/5".
                mCallback.onError("Playback error " + errorType + "/" + errorCode);
            }
        });
        mPlayer.setOnMetadataAvailableListener(new GBPlayer.OnMetadataAvailableListener() {
            @Override
            public void onMetadataAvailable(com.obvizo.v2.core.common.music.utils.IceCastMetadata iceCastMetadata) {
                GBLog.d(TAG, "Live metadata: " + (iceCastMetadata != null ? iceCastMetadata.getStreamTitle() : null));
            }
        });
        try {
            // Preparation ends later through the prepared listener; if it throws right away, the
            // message reaches the callback and mPrepared stays false, so the control methods do
            // nothing until the next play().
            mPlayer.prepare(url);
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            GBLog.e(TAG, "Unable to play " + url, e);
            mCallback.onError(e.getMessage());
        }
    }

    /**
     * Plays again after pause; false when there is nothing prepared.
     */
    public boolean resume() {
        // False both before preparation ends and after release().
        if (mPlayer != null && mPrepared) {
            mPlayer.play();
            return true;
        }
        return false;
    }

    public void pause() {
        if (mPlayer != null && mPrepared) {
            mPlayer.pause();
        }
    }

    public void seekTo(long position) {
        if (mPlayer != null && mPrepared) {
            mPlayer.seekTo((int) position);
        }
    }

    public long getCurrentPosition() {
        // 0 stands both for no player and for a player not yet prepared.
        return mPlayer != null && mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mPlayer != null && mPrepared ? mPlayer.getDuration() : 0;
    }

    public boolean isPlaying() {
        // Asks the player even before preparation ends; only a missing player gives false without
        // asking.
        return mPlayer != null && mPlayer.isPlaying();
    }

    public void stop() {
        if (mPlayer != null) {
            // The player and mPrepared are kept here; only release() frees the player and clears
            // the flag.
            mPlayer.stop();
        }
    }

    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            // With the field null, every later call is a no-op until the next play().
            mPlayer = null;
        }
        mPrepared = false;
    }
}
