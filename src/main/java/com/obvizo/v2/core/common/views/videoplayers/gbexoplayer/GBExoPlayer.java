package com.obvizo.v2.core.common.views.videoplayers.gbexoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.obvizo.v2.core.common.views.videoplayers.gbvideoview.GBVideoPlayer;

/**
 * Video player chosen by the "exoplayer" setting: like GBVideoPlayer, it also plays live streams
 * (without seek controls) and gives its player, null until initializePlayer.
 */
public class GBExoPlayer extends GBVideoPlayer {

    private boolean mInitialized = false;

    public GBExoPlayer(Context context) {
        super(context);
    }

    public GBExoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initializePlayer(String url, boolean isLive) {
        mInitialized = true;
        super.initializePlayer(url, isLive);
    }

    /**
     * The view playing the video, null before initializePlayer.
     */
    public VideoView getExoPlayer() {
        return mInitialized ? mVideoView : null;
    }
}
