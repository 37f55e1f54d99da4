/*
 * Stand-in for the SmartProfile stats module of the app (the dynamic module that
 * SmartProfileStatsModuleManager loads by this class name; it reports to the SmartProfile
 * audience service), which is not in this tree. That third-party service is not served here:
 * each tracked call is only logged.
 */
package com.obvizo.v2.gbsmartprofilestatsmodule.module

import android.app.Activity
import android.location.Location
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider
import com.obvizo.v2.externalstats.module.smartprofilestats.interfaces.ISmartProfileStatsModuleInterface
import java.util.HashMap

class GBSmartProfileStatsModuleBridge : ISmartProfileStatsModuleInterface {

    private val statsManager = SmartProfileStatsManager()

    override fun getSmartProfileStatsManager(): AbsBaseStatsProvider? = statsManager

    /** Logs each tracked call; nothing is sent. */
    class SmartProfileStatsManager : AbsBaseStatsProvider() {

        override fun initProvider() {
            GBLog.d(TAG, "SmartProfile is not served here: events are only logged")
        }

        override fun startTrackingStats(activity: Activity?) = Unit

        override fun stopTrackingStats(activity: Activity?) = Unit

        override fun trackPageView(pageName: String?, pageUrl: String?) {
            GBLog.d(TAG, "page view: $pageName $pageUrl")
        }

        override fun trackEvent(category: String?, action: String?, label: String?) {
            GBLog.d(TAG, "event: $category $action $label")
        }

        override fun trackEventWithCustomParams(mediaEvent: String, customEventParams: HashMap<String, String>?) {
            GBLog.d(TAG, "event: $mediaEvent $customEventParams")
        }

        override fun trackSharing(sharedItem: StatsManager.SharedStatsItem?) {
            GBLog.d(TAG, "sharing: ${sharedItem?.itemName}")
        }

        override fun trackLocation(location: Location?) = Unit

        override fun trackLogin(method: String) {
            GBLog.d(TAG, "login: $method")
        }

        override fun trackLogout() {
            GBLog.d(TAG, "logout")
        }

        override fun trackSignUp(method: String) {
            GBLog.d(TAG, "sign up: $method")
        }

        override fun trackSearch(searchItem: StatsManager.SearchStatsItem) {
            GBLog.d(TAG, "search")
        }
    }

    companion object {
        private const val TAG = "GBSmartProfileStatsModule"
    }
}
