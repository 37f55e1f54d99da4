/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, ~2.9 API), written for this project with
 * only the members its callers use. Playback goes through android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * MediaPlayer cannot play DASH, so preparing this source ends in onPlayerError.
 */
public final class DashMediaSource implements MediaSource {

    private final Uri mUri;

    private DashMediaSource(Uri uri) {
        mUri = uri;
    }

    @Override
    public Uri getUri() {
        return mUri;
    }

    public static final class Factory {

        public Factory(DashChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
        }

        public DashMediaSource createMediaSource(Uri uri) {
            return new DashMediaSource(uri);
        }
    }
}
