/*
 * Wraps Android's MediaPlayer behind the GBPlayer API and registers itself for every MediaPlayer
 * callback, forwarding each one to the matching GBPlayer listener. Error codes are translated into
 * the GBPlayer constants along the way. For live-plus sections, prepare() builds a runnable that
 * runs a MetadataTask against the stream URL and reposts itself; onPrepared posts it for the first
 * time, and stop, reset and release remove it. The task reports back through the IMetadataListener
 * methods, which add to mData and broadcast. mIsPlaying follows the play, pause, stop, reset and
 * release calls.
 */
package com.obvizo.v2.core.common.music.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import com.obvizo.v2.core.common.music.utils.IMetadataListener;
import com.obvizo.v2.core.common.music.utils.MetadataList;
import com.obvizo.v2.core.common.music.utils.MetadataTask;

import java.io.IOException;

public class MediaPlayerImpl extends GBPlayer implements
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener,
        IMetadataListener {

    private MediaPlayer mMediaPlayer;

    /**
     * Both are created in prepare() only for live-plus sections, so they stay null otherwise;
     * reset and release check for that.
     */
    private Handler mHandler;
    private Runnable mRunnable;

    MediaPlayerImpl(Context context, String sectionId) {
        super(context.getApplicationContext(), sectionId);
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
    }

    @Override
    void prepare(final String url) throws IOException {
        mMediaPlayer.setDataSource(url);
        // Returns at once; onPrepared is called later, and only then does metadata polling begin.
        mMediaPlayer.prepareAsync();
        if (mIsLivePlusSection) {
            // A Handler created with no arguments binds to the calling thread's Looper, so
            // prepare() must run on a thread that has one, and the polling runs on that thread.
            mHandler = new Handler();
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    // Each run starts a fresh task, giving it this object as its listener and the
                    // newest stored item.
                    new MetadataTask(MediaPlayerImpl.this, mData.getLatest()).execute(url);

                    //Repeat every 15 sec
                    mHandler.postDelayed(this, 15000);
                }
            };

        }
    }

    @Override
    public void onIceCastMetadata(MetadataList metadataList) {
        // Only the first item of each result is kept, appended to the shared list before the
        // broadcast reads it.
        mData.add(metadataList.getFirst());
        sendMetadataBroadCast();
    }

    @Override
    public void onError(String message, boolean isFatal) {
        sendErrorBroadCast(message, isFatal);
    }

    @Override
    void play() {
        mIsPlaying = true;
        mMediaPlayer.start();
    }

    @Override
    void pause() {
        mIsPlaying = false;
        mMediaPlayer.pause();
    }

    @Override
    void stop() {
        mIsPlaying = false;
        mMediaPlayer.stop();
        // This stops metadata polling. pause leaves the repeating task posted.
        if (mIsLivePlusSection) mHandler.removeCallbacks(mRunnable);
    }

    @Override
    void reset() {
        mIsPlaying = false;
        mMediaPlayer.reset();
        // The null check covers reset before any live-plus prepare(), when no handler exists.
        if (mHandler != null) mHandler.removeCallbacks(mRunnable);
    }

    @Override
    void release() {
        mIsPlaying = false;
        mMediaPlayer.release();
        if (mHandler != null) mHandler.removeCallbacks(mRunnable);
    }

    @Override
    long getDuration() {
        return mMediaPlayer.getDuration();
    }

    @Override
    void seekTo(int progress) {
        // Completion comes back asynchronously through onSeekComplete below.
        mMediaPlayer.seekTo(progress);
    }

    @Override
    void setVolume(float volume1, float volume2) {
        mMediaPlayer.setVolume(volume1, volume2);
    }

    @Override
    long getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Returning true tells MediaPlayer that the event was handled, which happens only when a
        // listener exists.
        if (mOnInfoListener != null) {
            mOnInfoListener.onInfo(what, extra);
            return true;
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared();
        }
        // The first metadata fetch runs as soon as the runnable is posted, after the prepared
        // listener has been notified.
        if (mIsLivePlusSection) mHandler.post(mRunnable);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // For example, what=MEDIA_ERROR_SERVER_DIED with extra=MEDIA_ERROR_IO becomes
        // (ERROR_TYPE_SERVER_DIED, ERROR_CODE_IO). Any other what value gives ERROR_TYPE_UNKNOWN,
        // and any unlisted extra gives ERROR_CODE_UNKNOWN.
        if (mOnErrorListener != null) {

            int errorType = ERROR_TYPE_SERVER_DIED;
            if (what != MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                errorType = ERROR_TYPE_UNKNOWN;
            }
            int errorCode = ERROR_CODE_UNKNOWN;
            switch (extra) {
                case MediaPlayer.MEDIA_ERROR_IO:
                    errorCode = ERROR_CODE_IO;
                    break;
                case MediaPlayer.MEDIA_ERROR_MALFORMED:
                    errorCode = ERROR_CODE_MALFORMED;
                    break;
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    errorCode = ERROR_CODE_UNSUPPORTED;
                    break;
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    errorCode = ERROR_CODE_TIMED_OUT;
                    break;
            }
            mOnErrorListener.onError(errorType, errorCode);
            return true;
        }
        // Returning false when no error listener is set lets MediaPlayer go on to call its
        // completion callback, so onCompletion may still fire.
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (mOnSeekCompleteListener != null) {
            mOnSeekCompleteListener.onSeekComplete();
        }
    }

}
