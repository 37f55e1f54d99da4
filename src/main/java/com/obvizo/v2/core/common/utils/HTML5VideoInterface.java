/*
 * Lets a page's JavaScript open the native full-screen video screen: viewVideo starts
 * HTML5VideoFullScreenActivity with the given URL and the section's setting from
 * Settings.getGbsettingsSectionsEnableexoplayervideo, using a lateral transition.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.activities.HTML5VideoFullScreenActivity;
import com.obvizo.v2.data.Settings;

import java.lang.ref.WeakReference;

public class HTML5VideoInterface
{
    /**
     * Weak so the bridge does not keep the Activity alive; reset drops even this reference.
     */
    WeakReference<Activity> mActivity ;
    /**
     * Name under which the page reaches this object.
     */
    public static final String JAVASCRIPT_INTERFACE_NAME = "VideoHTML5";
    private String mSectionId = "";

    public HTML5VideoInterface(Activity activity, String sectionId)
    {
        mActivity = new WeakReference<Activity>(activity);
        mSectionId = sectionId;
    }

    /**
     * WebView calls this on a background thread, hence runOnUiThread; nothing happens once the
     * Activity has been collected or reset was called.
     */
    @JavascriptInterface
    public void viewVideo(final String videoURL)
    {
        final WeakReference<Activity> activityRef = mActivity;
        final Activity activity = activityRef != null ? activityRef.get() : null;
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // The Activity captured before the post is used here; it is not read again
                    // from the weak reference.
                    Intent videoIntent = new Intent(activity, HTML5VideoFullScreenActivity.class);
                    videoIntent.putExtra("player_url", videoURL);
                    // The setting is read for the section given at construction, at the moment the
                    // video is opened.
                    videoIntent.putExtra("exoplayer_enabled", Settings.getGbsettingsSectionsEnableexoplayervideo(mSectionId));

                    activity.startActivity(videoIntent);
                    activity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation,
                                                              R.anim.activity_forward_exit_lateral_animation);
                }
            });
        }
    }

    /**
     * After reset, mActivity is null, so a later viewVideo call is skipped.
     */
    public void reset()
    {
        mActivity = null;
    }

}
