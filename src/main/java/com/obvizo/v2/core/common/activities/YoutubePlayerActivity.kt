/*
 * Plays a YouTube video in its own screen. Callers build the launch Intent through the companion,
 * which stores the video id and URL as extras. onCreate reads them back and initializes the
 * YouTubePlayerView. On success it cues the id, or finishes if the id is empty. On failure it
 * pushes the result through the shared errorReasonLiveData so another screen can react, then
 * finishes.
 */
package com.obvizo.v2.core.common.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.obvizo.blockislandx.R
import com.obvizo.v2.core.common.utils.GBLog
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView

class YoutubePlayerActivity : YouTubeBaseActivity() {

    val TAG = YoutubePlayerActivity::class.java.simpleName
    private var videoId: String? = null
    private var videoUrl: String? = null

    companion object {
        /**
         * The extra keys are private, so getIntent is the only way shown here to fill them in the
         * form that onCreate reads back.
         */
        private const val EXTRA_YOUTUBE_VIDEO_ID = "EXTRA_YOUTUBE_VIDEO_ID"
        private const val EXTRA_YOUTUBE_VIDEO_URL = "EXTRA_YOUTUBE_VIDEO_URL"

        // Live data notified when the youtube player fails to initialize.
        val errorReasonLiveData = MutableLiveData<YoutubeInitializationResponse>()

        fun startActivity(context: Context, videoId: String, videoUrl: String) {
            context.startActivity(getIntent(context, videoId, videoUrl))
        }

        fun getIntent(context: Context, videoId: String, videoUrl: String): Intent {
            val intent = Intent(context, YoutubePlayerActivity::class.java)
            intent.putExtra(EXTRA_YOUTUBE_VIDEO_ID, videoId)
            intent.putExtra(EXTRA_YOUTUBE_VIDEO_URL, videoUrl)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.youtube_player_activity)

        val bundle = intent.extras
        bundle?.let {
            // A missing extra becomes an empty string, which onInitializationSuccess treats like
            // no id: it logs and finishes.
            videoId = bundle.getString(EXTRA_YOUTUBE_VIDEO_ID, "")
            videoUrl = bundle.getString(EXTRA_YOUTUBE_VIDEO_URL, "")
        }

        val youtubePlayer = findViewById<YouTubePlayerView>(R.id.youtube_player_view)
        youtubePlayer.initialize(getString(R.string.maps_api_key), object : YouTubePlayer.OnInitializedListener {
            override fun onInitializationSuccess(
                provider: YouTubePlayer.Provider?,
                player: YouTubePlayer?,
                wasRestored: Boolean
            ) {
                if (videoId.isNullOrEmpty()) {
                    GBLog.e(TAG, "Failed to init the youtube player : video id is empty")
                    finish()
                } else {
                    // cueVideo loads the video without starting playback, so the user starts it.
                    player?.cueVideo(videoId)
                }
            }

            override fun onInitializationFailure(
                provider: YouTubePlayer.Provider?,
                result: YouTubeInitializationResult?
            ) {
                // setValue delivers the response to observers that are active right now. Resetting
                // to null straight after means an observer that attaches later gets null rather
                // than this stale failure, so observers must skip null.
                errorReasonLiveData.value = YoutubeInitializationResponse(result, videoId, videoUrl)
                errorReasonLiveData.value = null
                GBLog.e(TAG, "Failed to init the youtube player")
                finish()
            }
        })
    }

    /**
     * Youtube initialization response.
     *
     * @property errorReason Error from the youtube player.
     * @property videoUrl The video URL.
     */
    data class YoutubeInitializationResponse(
        val errorReason: YouTubeInitializationResult?,
        private val videoId: String?,
        val videoUrl: String?
    )
}
