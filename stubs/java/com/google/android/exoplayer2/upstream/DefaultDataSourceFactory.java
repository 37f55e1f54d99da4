/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, ~2.9 API), written for this project with
 * only the members its callers use. Playback goes through android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * Makes plain HTTP sources (the stand-in player itself reads media through MediaPlayer).
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final String mUserAgent;
    private final TransferListener mListener;

    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener listener) {
        mUserAgent = userAgent;
        mListener = listener;
    }

    @Override
    public DataSource createDataSource() {
        return new DefaultHttpDataSource(mUserAgent, null, mListener,
                DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS, DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
                false, null);
    }
}
