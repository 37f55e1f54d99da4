/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, ~2.9 API), written for this project with
 * only the members its callers use. Playback goes through android.media.MediaPlayer.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /**
     * The track selector is not used: MediaPlayer picks the tracks itself.
     */
    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        return new SimpleExoPlayer(context);
    }
}
