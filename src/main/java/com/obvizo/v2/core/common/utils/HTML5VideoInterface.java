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
     * Weak reference so that JavaScript holding this object does not keep the Activity alive.
     */
    WeakReference<Activity> mActivity ;
    public static final String JAVASCRIPT_INTERFACE_NAME = "VideoHTML5";
    private String mSectionId = "";

    public HTML5VideoInterface(Activity activity, String sectionId)
    {
        mActivity = new WeakReference<Activity>(activity);
        mSectionId = sectionId;
    }

    @JavascriptInterface
    public void viewVideo(final String videoURL)
    {
        if (mActivity.get() != null)
        {
            mActivity.get().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // The Activity is read again inside the runnable; it may have been collected
                    // between the post and the run.
                    Intent videoIntent = new Intent(mActivity.get(), HTML5VideoFullScreenActivity.class);
                    videoIntent.putExtra("player_url", videoURL);
                    videoIntent.putExtra("exoplayer_enabled", Settings.getGbsettingsSectionsEnableexoplayervideo(mSectionId));

                    mActivity.get().startActivity(videoIntent);
                    mActivity.get().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation,
                                                              R.anim.activity_forward_exit_lateral_animation);
                }
            });
        }
    }

    /**
     * After reset, mActivity is null, so a later viewVideo call throws a NullPointerException
     * instead of being skipped.
     */
    public void reset()
    {
        mActivity = null;
    }

}
