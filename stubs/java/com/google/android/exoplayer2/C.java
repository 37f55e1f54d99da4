/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, ~2.9 API), written for this project with
 * only the members its callers use. Playback goes through android.media.MediaPlayer.
 */
package com.google.android.exoplayer2;

public final class C {

    public static final int RESULT_END_OF_INPUT = -1;

    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    private C() {
    }
}
