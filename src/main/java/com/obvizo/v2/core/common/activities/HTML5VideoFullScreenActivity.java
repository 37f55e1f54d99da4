package com.obvizo.v2.core.common.activities;

import com.obvizo.blockislandx.R;

/**
 * Full screen player of a video found in a web page (HTML5VideoInterface): the video player,
 * leaving back to the page with the lateral animation it came with.
 */
public class HTML5VideoFullScreenActivity extends VideoPlayerActivity {

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }
}
