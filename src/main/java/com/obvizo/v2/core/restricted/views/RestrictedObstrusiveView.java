package com.obvizo.v2.core.restricted.views;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;

/**
 * The premium lock over a whole media content (video, sound, event, place): the same texts and
 * buttons as {@link RestrictedContentView}, over the obstrusive background of the settings, which
 * hides the content.
 */
public class RestrictedObstrusiveView extends RestrictedContentView {

    public RestrictedObstrusiveView(Context context) {
        super(context);
    }

    public RestrictedObstrusiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initUI(String sectionId) {
        super.initUI(sectionId);
        setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsRestrictedContentObstrusiveBackgroundColor(),
                Settings.getGbsettingsRestrictedContentObstrusiveBackgroundOpacity()));
        // The lock takes the touches, so the content under it cannot be played.
        setClickable(true);
    }
}
