/*
 * Reports a Google Ads conversion through AdWordsConversionReporter each time a page view is
 * tracked, as a singleton AbsBaseStatsProvider. initProvider must run first to load the conversion
 * id and the page-view label from Settings. Every other tracking method is empty.
 */
package com.obvizo.v2.externalstats.core.providers

import android.app.Activity
import android.location.Location

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings
import com.google.ads.conversiontracking.AdWordsConversionReporter

import java.util.HashMap

object GoogleConversionTrackStatsManager : AbsBaseStatsProvider() {

    private val TAG = "GoogleConversionTrackStatsManager"

    /**
     * Both stay null until initProvider copies them from Settings. trackPageView sends nothing
     * unless both are non-null.
     */
    private var mGoogleConversionId: String? = null
    private var mGoogleConversionLabelPagesViews: String? = null

    override fun initProvider() {
        mGoogleConversionId = Settings.getGbsettingsGoogleconversionid()
        mGoogleConversionLabelPagesViews = Settings.getGbsettingsGoogleconversionpagesviewsandroid()
    }

    override fun startTrackingStats(activity: Activity?) {
    }

    override fun stopTrackingStats(activity: Activity?) {
    }

    override fun trackPageView(pageName: String?, pageUrl: String?) {
        // pageName and pageUrl are ignored. Each call made with both values loaded reports one
        // conversion for the page-view label, with a fixed value of 0.00.
        if (mGoogleConversionId != null && mGoogleConversionLabelPagesViews != null) {
            GBLog.d(TAG, "tracking conversion")
            // We can specify a value or keep it at 0.00
            AdWordsConversionReporter.reportWithConversionId(GBApplication.getAppContext(), mGoogleConversionId, mGoogleConversionLabelPagesViews, "0.00", true)
        }
    }

    override fun trackEvent(category: String?, action: String?, label: String?) {
    }

    override fun trackEventWithCustomParams(event: String, customEventParams: HashMap<String, String>?) {
    }


    override fun trackSharing(sharedItem: StatsManager.SharedStatsItem?) {
        // do nothing
    }

    override fun trackLocation(location: Location?) {
    }

    override fun trackLogin(method: String) {
    }

    override fun trackLogout() {
    }

    override fun trackSignUp(method: String) {
    }

    override fun trackSearch(searchItem: StatsManager.SearchStatsItem) {
    }
}
