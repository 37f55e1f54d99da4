/*
 * Sends app analytics to Flurry as a singleton AbsBaseStatsProvider. initProvider reads the Flurry
 * key from Settings and builds the FlurryAgent with it. After that, generic events,
 * custom-parameter events and shares are logged, and stopTrackingStats ends the session for an
 * activity. Page views, location, login, sign-up, logout and search calls do nothing.
 */
package com.obvizo.v2.externalstats.core.providers

import android.app.Activity
import android.location.Location

import com.flurry.android.FlurryAgent
import com.flurry.android.FlurryPerformance
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings

import java.util.HashMap

object FlurryStatsManager : AbsBaseStatsProvider() {

    private const val ACTION_SHARED = "Shared"

    /**
     * Set by initProvider. The tracking methods use only whether it is non-null as their sign that
     * Flurry is set up.
     */
    private var mFlurryKey: String? = null

    override fun initProvider() {
        mFlurryKey = Settings.getGbsettingsFlurry()

        // The agent is built only for a non-empty key, so an absent or empty key skips building.
        if (mFlurryKey != null && mFlurryKey!!.isNotEmpty()) {
            FlurryAgent.Builder()
                    .withCaptureUncaughtExceptions(false)
                    .withIncludeBackgroundSessionsInMetrics(true)
                    .withIncludeBackgroundSessionsInMetrics(true)
                    .withLogEnabled(true)
                    .withLogLevel(2)
                    .withPerformanceMetrics(FlurryPerformance.ALL)
                    .build(GBApplication.getAppContext(), mFlurryKey!!)
            FlurryAgent.setReportLocation(false)
        }
    }

    override fun startTrackingStats(activity: Activity?) {
    }

    override fun stopTrackingStats(activity: Activity?) {
        // Ends the Flurry session only when a key has been read and the activity is non-null.
        if (mFlurryKey != null && activity != null) {
            FlurryAgent.onEndSession(activity)
        }
    }

    override fun trackPageView(pageName: String?, pageUrl: String?) {
        // Do nothing for flurry
    }

    override fun trackEvent(category: String?, action: String?, label: String?) {
        // Requires category, action and label to be valid. It then logs one event named after the
        // category, with action as the only key mapped to label. For example, (video, play, intro)
        // logs the event video with {play=intro}.
        if (mFlurryKey != null && Utils.areStringValid(category, action, label)) {
            val data = HashMap<String, String>()
            data[action!!] = label!!
            FlurryAgent.logEvent(category!!, data)
        }
    }

    override fun trackEventWithCustomParams(mediaEvent: String, customEventParams: HashMap<String, String>?) {
        if (mFlurryKey != null && customEventParams != null) {
            FlurryAgent.logEvent(mediaEvent, customEventParams)
        }
    }

    override fun trackSharing(sharedItem: StatsManager.SharedStatsItem?) {
        if (mFlurryKey != null && sharedItem != null) {
            val data = HashMap<String, String>()
            // Only the shared item's name is sent, stored under the key Shared in an event named
            // item.
            data[ACTION_SHARED] = sharedItem.itemName
            FlurryAgent.logEvent("item", data)
        }
    }

    override fun trackLocation(location: Location?) {
    }

    override fun trackLogin(method: String) {
        // do nothing flurry
    }

    override fun trackSignUp(method: String) {
        // do nothing
    }

    override fun trackLogout() {
        // do nothing
    }

    override fun trackSearch(searchItem: StatsManager.SearchStatsItem) {
        // do nothing
    }
}
