/*
 * Full-screen video player screen that shows one of two player views, chosen by the
 * "exoplayer_enabled" intent extra, and plays the "player_url" extra in it. When
 * picture-in-picture is available, a button on the player enters PiP. A LiveData of video state
 * from GBPiPVideoManager then keeps a single play or pause remote action on the PiP window in step
 * with playback. Taps on that action come back as a broadcast, received only while in PiP, and are
 * forwarded to GBPiPVideoManager as PiP actions. Lifecycle callbacks also keep an app-wide
 * started-screen counter and stats tracking in step.
 */
package com.obvizo.v2.core.common.activities;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.util.Rational;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.views.videoplayers.GBPiPVideoManager;
import com.obvizo.v2.core.common.views.videoplayers.gbexoplayer.GBExoPlayer;
import com.obvizo.v2.core.common.views.videoplayers.gbvideoview.GBVideoPlayer;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class VideoPlayerActivity extends AppCompatActivity {
    /**
     * The action and extra key are shared by the PendingIntent built in
     * updatePictureInPictureActions and the receiver registered in onPictureInPictureModeChanged;
     * both sides must use the same values for PiP taps to arrive.
     */
    private static final String ACTION_MEDIA_CONTROL = "media_control";
    private static final String EXTRA_CONTROL_TYPE = "control_type";
    private static final int CONTROL_TYPE_PLAY = 1;
    private static final int CONTROL_TYPE_PAUSE = 2;
    /**
     * Used as PendingIntent request codes and paired with the matching CONTROL_TYPE values by the
     * video-state observer in onCreate.
     */
    private static final int REQUEST_PLAY = 1;
    private static final int REQUEST_PAUSE = 2;

    /**
     * Only one of the two player views is used per launch, as selected by mUseExoPlayer; the other
     * is hidden.
     */
    private GBVideoPlayer mVideoView;
    private GBExoPlayer mExoPlayer;
    private boolean mUseExoPlayer;
    /**
     * Non-null only while in PiP: it is created on entering PiP and unregistered on leaving it.
     */
    private BroadcastReceiver mReceiver;
    /**
     * Created in onCreate only when PiP is available, and every method that uses it checks
     * isPiPAvailable first; the same builder keeps the aspect ratio and actions across calls.
     */
    private PictureInPictureParams.Builder mPictureInPictureParamsBuilder;
    /**
     * Set to true when PiP is left and reset to false when PiP is entered again; onBackPressed
     * reads it to tell that the player was restored from PiP.
     */
    private boolean mWasInPiPMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GBPiPVideoManager.INSTANCE.setActivityInPiP(this);

        setContentView(R.layout.video_player_activity);
        // Keeps the display on while the player screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mVideoView = findViewById(R.id.video_player);
        mExoPlayer = findViewById(R.id.video_exoplayer);

        mUseExoPlayer = getIntent().getBooleanExtra("exoplayer_enabled",false);

        // The classic view gets its URL once here, while ExoPlayer is initialized in onStart and
        // checked again in onResume.
        if (mUseExoPlayer) {
            mExoPlayer.setVisibility(View.VISIBLE);
            mVideoView.setVisibility(View.GONE);
        } else {
            mVideoView.setVisibility(View.VISIBLE);
            mExoPlayer.setVisibility(View.GONE);
            mVideoView.initializePlayer(getIntent().getStringExtra("player_url"));
        }

        if (GBPiPVideoManager.INSTANCE.isPiPAvailable()) {
            mPictureInPictureParamsBuilder = new PictureInPictureParams.Builder();
            if (mUseExoPlayer)
                mExoPlayer.getPiPButton().setOnClickListener(getPipClickListener());
            else
                mVideoView.getPiPButton().setOnClickListener(getPipClickListener());

            // The observer is tied to this activity's lifecycle and shows the opposite of the
            // current state: pause while playing, and play while paused or ended. Any other state
            // leaves the current action unchanged.
            GBPiPVideoManager.INSTANCE.getVideoStateLiveData().observe(this, new Observer<GBPiPVideoManager.VideoState>() {
                @Override
                public void onChanged(GBPiPVideoManager.VideoState videoState) {
                    if (videoState == GBPiPVideoManager.VideoState.VIDEO_PLAYING) {
                        updatePictureInPictureActions(R.drawable.exo_icon_pause, "Pause", CONTROL_TYPE_PAUSE, REQUEST_PAUSE);
                    } else if (videoState == GBPiPVideoManager.VideoState.VIDEO_PAUSE ||
                            videoState == GBPiPVideoManager.VideoState.VIDEO_ENDED) {
                        updatePictureInPictureActions(R.drawable.exo_icon_play, "Play", CONTROL_TYPE_PLAY, REQUEST_PLAY);
                    }
                }
            });
        }
    }

    @Override
    public void onStart() {
        // Increments the app-wide count of started screens; onStop decrements it and stops
        // tracking when it reaches zero.
        GBApplication.incrementCounter();

        // Global tracking starts only if it is not already running, so a second started screen
        // does not start it again.
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
        }

        StatsManager.getInstance().startTrackingExternStats(this);

        // ExoPlayer is initialized on every start with the URL and the live flag, which defaults
        // to false.
        if(mUseExoPlayer)
            mExoPlayer.initializePlayer(getIntent().getStringExtra("player_url"), getIntent().getBooleanExtra("is_live", false));

        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //Send stats
        StatsManager.getInstance().trackPageView("PlayerVideo");
        StatsManager.getInstance().trackEvent("video_player_view", "Did Appear", "/");
        FacebookManager.getInstance().activateInstallTracker(this);

        // Initializes only when no player instance exists, so a resume right after onStart, which
        // has already built the player, does not repeat the work.
        if(mUseExoPlayer && mExoPlayer.getExoPlayer() == null)
            mExoPlayer.initializePlayer(getIntent().getStringExtra("player_url"), getIntent().getBooleanExtra("is_live", false));
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();

        // Zero means no started screen remains; for example, one start followed by one stop takes
        // the count from 1 to 0 and stops tracking.
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }

        StatsManager.getInstance().stopTrackingExternStats(this);

        // If the activity is stopped while still in PiP mode, it is finished instead of being kept
        // in the background.
        if (GBPiPVideoManager.INSTANCE.isPiPAvailable() && isInPictureInPictureMode()) {
            finish();
        }

        super.onStop();
    }

    /**
     * method to override the default behavior of the back button
     * triggered when the user comes back from pip
     * **/
    @Override
    public void onBackPressed() {
        // After a return from PiP, the launcher task is brought to the front first, so back leads
        // into the app rather than the previous task. If no task carries the launcher category,
        // the default back behavior applies.
        if (GBPiPVideoManager.INSTANCE.isPiPAvailable() && mWasInPiPMode) {
            // Bring the launcher task back to the front before leaving the player
            ActivityManager activityManager = (ActivityManager) getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
            // Scans this app's tasks for one whose base intent carries the launcher category.
            List<ActivityManager.AppTask> tasks = activityManager.getAppTasks();
            for (ActivityManager.AppTask task : tasks) {
                Set<String> categories = task.getTaskInfo().baseIntent.getCategories();
                // Categories can be null for a task started without any, and such tasks are
                // skipped.
                if (categories != null && categories.contains(Intent.CATEGORY_LAUNCHER)) {
                    task.moveToFront();
                    super.onBackPressed();
                    return;
                }
            }
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each call returns a new listener; whichever player view is active uses it for its PiP
     * button.
     */
    private View.OnClickListener getPipClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEnterPiP();
            }
        };
    }

    /**
     * Records ENTER_VIDEO_PIP on the manager before asking the system to enter PiP at a fixed 16:9
     * ratio; actions set earlier by updatePictureInPictureActions stay on the reused builder.
     */
    public void onEnterPiP() {
        if (GBPiPVideoManager.INSTANCE.isPiPAvailable()) {
            GBPiPVideoManager.INSTANCE.setPiPAction(GBPiPVideoManager.PiPAction.ENTER_VIDEO_PIP);
            Rational videoRatio = new Rational(16, 9);
            mPictureInPictureParamsBuilder.setAspectRatio(videoRatio).build();
            enterPictureInPictureMode(mPictureInPictureParamsBuilder.build());
        }
    }

    /**
     * Replaces the whole action list with one action, so the PiP window shows one button at a
     * time. Example: while the video plays, the observer passes the pause icon, "Pause",
     * CONTROL_TYPE_PAUSE and REQUEST_PAUSE, and a tap then broadcasts control_type 2.
     */
    public void updatePictureInPictureActions(
            @DrawableRes int iconResId, @NonNull String title,
            int controlType, int requestCode) {
        if (GBPiPVideoManager.INSTANCE.isPiPAvailable()) {
            final ArrayList<RemoteAction> actions = new ArrayList<>();

            // This is the PendingIntent that is invoked when a user clicks
            // on the action item. Distinct request codes keep each
            // PendingIntent from being overwritten by the last one.
            final PendingIntent intent =
                    PendingIntent.getBroadcast(
                            this,
                            requestCode,
                            new Intent(ACTION_MEDIA_CONTROL).putExtra(EXTRA_CONTROL_TYPE, controlType),
                            IntentUtils.getPendingIntentFlags(0));

            Icon icon = Icon.createWithResource(this, iconResId);
            // The title also serves as the content description.
            RemoteAction remoteAction = new RemoteAction(icon, title, title, intent);

            actions.add(remoteAction);

            // Updates the action items for Picture-in-Picture mode. This call
            // can happen even when the app is not in PiP mode; the new action
            // items are then in place when the app enters Picture-in-Picture mode.
            mPictureInPictureParamsBuilder.setActions(actions);
            setPictureInPictureParams(mPictureInPictureParamsBuilder.build());
        }
    }

    /**
     * The receiver is registered on entering PiP and removed on leaving it, so it exists only
     * while the PiP window does; leaving also sets mWasInPiPMode and reports EXIT_VIDEO_PIP.
     */
    @Override
    public void onPictureInPictureModeChanged (boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);

        if (isInPictureInPictureMode) {
            // Starts receiving events from action items in PiP mode.
            mWasInPiPMode = false; // Reinitializing the mWasInPiPMode value
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Ignores a null intent and any other action.
                    if (intent == null
                            || !ACTION_MEDIA_CONTROL.equals(intent.getAction())) {
                        return;
                    }

                    // This is where we are called back from Picture-in-Picture action
                    // items.
                    final int controlType = intent.getIntExtra(EXTRA_CONTROL_TYPE, 0);
                    // A missing extra yields 0, which matches neither case and is ignored.
                    switch (controlType) {
                        case CONTROL_TYPE_PAUSE:
                            GBPiPVideoManager.INSTANCE.setPiPAction(GBPiPVideoManager.PiPAction.PAUSE_VIDEO_PIP);
                            break;
                        case CONTROL_TYPE_PLAY:
                            GBPiPVideoManager.INSTANCE.setPiPAction(GBPiPVideoManager.PiPAction.PLAY_VIDEO_PIP);
                            break;
                    }
                }
            };
            registerReceiver(mReceiver, new IntentFilter(ACTION_MEDIA_CONTROL));
        } else {
            // We are out of PiP mode. We can stop receiving events from it.
            mWasInPiPMode = true;
            // Clearing the field marks the receiver as no longer registered.
            unregisterReceiver(mReceiver);
            mReceiver = null;
            GBPiPVideoManager.INSTANCE.setPiPAction(GBPiPVideoManager.PiPAction.EXIT_VIDEO_PIP);
        }
    }
}
