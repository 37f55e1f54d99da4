/*
 * Starts a plain-text share of the url through a chooser titled chooserTitle and records the share
 * with the given stats item, but only once the chooser has started.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.obvizo.v2.core.data.stats.StatsManager;

/**
 * Shares an url through the apps of the device, and counts the share in the stats.
 */
public class NativeShareManager {

    private static final String TAG = NativeShareManager.class.getSimpleName();

    public static void doNativeShareURL(Activity activity, String chooserTitle, String url, String subject, StatsManager.SharedStatsItem statsItem) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        try {
            activity.startActivity(Intent.createChooser(intent, chooserTitle));
        } catch (ActivityNotFoundException e) {
            GBLog.w(TAG, "No app to share " + url);
            // Nothing is tracked when no activity can handle the chooser.
            return;
        }
        if (statsItem != null) {
            // The caller's item is changed in place: its method is set to "native" before
            // tracking.
            statsItem.method = "native";
            StatsManager.getInstance().trackItemShared(statsItem);
        }
    }
}
