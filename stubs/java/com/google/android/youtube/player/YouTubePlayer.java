/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player), written for
 * this project with only the members its callers use. No YouTube service exists here, so every
 * initialization fails with SERVICE_MISSING.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void cueVideo(String videoId);

    interface Provider {
    }

    interface OnInitializedListener {

        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
