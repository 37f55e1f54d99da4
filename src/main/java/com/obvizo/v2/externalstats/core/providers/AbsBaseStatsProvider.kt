/*
 * Declares the twelve hooks each statistics provider implements: setup, session start and stop,
 * page views, events with or without custom parameters, sharing, location, login, logout, sign-up
 * and search.
 */
package com.obvizo.v2.externalstats.core.providers

import android.app.Activity
import android.location.Location

import com.obvizo.v2.core.data.stats.StatsManager

import java.util.HashMap

/**
 * An outside statistics service that GBExternalStatsModuleBridge hands every stats call to.
 */
abstract class AbsBaseStatsProvider {

    abstract fun initProvider()

    abstract fun startTrackingStats(activity: Activity?)

    abstract fun stopTrackingStats(activity: Activity?)

    abstract fun trackPageView(pageName: String?, pageUrl: String?)

    abstract fun trackEvent(category: String?, action: String?, label: String?)

    /**
     * mediaEvent, the login and sign-up methods and the search item are non-null, unlike the other
     * arguments.
     */
    abstract fun trackEventWithCustomParams(mediaEvent: String, customEventParams: HashMap<String, String>?)

    abstract fun trackSharing(sharedItem: StatsManager.SharedStatsItem?)

    abstract fun trackLocation(location: Location?)

    abstract fun trackLogin(method: String)

    abstract fun trackLogout()

    abstract fun trackSignUp(method: String)

    abstract fun trackSearch(searchItem: StatsManager.SearchStatsItem)
}
