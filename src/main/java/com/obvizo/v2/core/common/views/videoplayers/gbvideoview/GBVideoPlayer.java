/*
 * Builds the player's views in code and drives one VideoView from loading to its end:
 * initializePlayer shows the spinner, sets the listeners and the URI, and the prepared callback
 * hides the spinner and starts playback. Playback states go to the shared GBPiPVideoManager
 * singleton. Actions read back from its LiveData start, pause or restyle the player, but only when
 * the context is a LifecycleOwner. Playback stops when the view leaves the window.
 */
package com.obvizo.v2.core.common.views.videoplayers.gbvideoview;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.videoplayers.GBPiPVideoManager;

/**
 * Full screen video: a VideoView with its playback controls, a progress bar while loading and a
 * Picture-in-Picture button. The playing state is given to GBPiPVideoManager, whose PiP play and
 * pause actions it follows.
 */
public class GBVideoPlayer extends FrameLayout {

    private static final String TAG = GBVideoPlayer.class.getSimpleName();

    /**
     * Set once in the constructor; protected so subclasses such as GBExoPlayer can return it.
     */
    protected VideoView mVideoView;
    private final ProgressBar mProgressBar;
    private final ImageButton mPiPButton;
    /**
     * Null until a non-live initializePlayer call, so onPiPAction checks it before hiding it.
     */
    private MediaController mMediaController;

    public GBVideoPlayer(Context context) {
        this(context, null);
    }

    public GBVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The black background shows around a video whose aspect ratio does not fill the frame.
        setBackgroundColor(Color.BLACK);
        mVideoView = new VideoView(context);
        // A FrameLayout draws its children in the order they are added, so the spinner and the PiP
        // button stay on top of the video.
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mProgressBar = new ProgressBar(context);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mPiPButton = new ImageButton(context);
        mPiPButton.setImageResource(android.R.drawable.ic_menu_crop);
        // Colour 0 is fully transparent, leaving only the icon visible.
        mPiPButton.setBackgroundColor(0);
        addView(mPiPButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public ImageButton getPiPButton() {
        return mPiPButton;
    }

    public void initializePlayer(String url) {
        initializePlayer(url, false);
    }

    /**
     * Starts url; a live stream gets no seek controls.
     */
    protected void initializePlayer(String url, final boolean isLive) {
        // A null url only logs: the spinner stays hidden and no listener or observer is set.
        if (url == null) {
            GBLog.e(TAG, "No video url");
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        // Without a MediaController the VideoView shows no playback controls at all for a live
        // stream.
        if (!isLive) {
            mMediaController = new MediaController(getContext());
            // Anchoring to the whole player places the controls over its bottom edge.
            mMediaController.setAnchorView(this);
            mVideoView.setMediaController(mMediaController);
        }
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Runs once the media is ready: only then can start() play, and the state change
                // tells the PiP manager that the video is playing.
                mProgressBar.setVisibility(View.GONE);
                mVideoView.start();
                GBPiPVideoManager.INSTANCE.setVideoState(GBPiPVideoManager.VideoState.VIDEO_PLAYING);
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The end is reported so the PiP manager knows no video is playing.
                GBPiPVideoManager.INSTANCE.setVideoState(GBPiPVideoManager.VideoState.VIDEO_ENDED);
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                GBLog.e(TAG, "Video error " + what + "/" + extra);
                mProgressBar.setVisibility(View.GONE);
                // Returning true marks the error handled: VideoView shows no error dialog of its
                // own and the completion listener is not called, so no VIDEO_ENDED is sent.
                return true;
            }
        });
        // Setting the URI opens the video and starts its asynchronous preparation, which ends in
        // the prepared or error listener above.
        mVideoView.setVideoURI(Uri.parse(url));
        // The observation ends with the owner's lifecycle; any other context gets no PiP actions.
        if (getContext() instanceof LifecycleOwner) {
            GBPiPVideoManager.INSTANCE.getPiPActionLiveData().observe((LifecycleOwner) getContext(), new Observer<GBPiPVideoManager.PiPAction>() {
                @Override
                public void onChanged(GBPiPVideoManager.PiPAction action) {
                    onPiPAction(action);
                }
            });
        }
    }

    private void onPiPAction(GBPiPVideoManager.PiPAction action) {
        // PLAY and PAUSE answer with the matching state, so the manager's state stays in step with
        // the video.
        if (action == GBPiPVideoManager.PiPAction.PLAY_VIDEO_PIP) {
            mVideoView.start();
            GBPiPVideoManager.INSTANCE.setVideoState(GBPiPVideoManager.VideoState.VIDEO_PLAYING);
        } else if (action == GBPiPVideoManager.PiPAction.PAUSE_VIDEO_PIP) {
            mVideoView.pause();
            GBPiPVideoManager.INSTANCE.setVideoState(GBPiPVideoManager.VideoState.VIDEO_PAUSE);
        } else if (action == GBPiPVideoManager.PiPAction.ENTER_VIDEO_PIP) {
            // Entering PiP hides the button and the controls, so they are not shown in the small
            // window.
            mPiPButton.setVisibility(View.GONE);
            if (mMediaController != null) {
                mMediaController.hide();
            }
        } else if (action == GBPiPVideoManager.PiPAction.EXIT_VIDEO_PIP) {
            // Leaving PiP shows the button again.
            mPiPButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops and releases the media before the view is detached, so playback does not continue
        // off screen.
        mVideoView.stopPlayback();
        super.onDetachedFromWindow();
    }
}
