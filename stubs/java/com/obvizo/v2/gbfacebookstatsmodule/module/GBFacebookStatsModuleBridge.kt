/*
 * Stand-in for the Facebook stats module of the app (the dynamic module that
 * FacebookStatsModuleManager loads by this class name; it reports app events and cart events to
 * Facebook), which is not in this tree. The app's settings carry no Facebook app id (the
 * app_id_facebook string is empty), so nothing can be reported to Facebook here: each tracked
 * event is only logged.
 */
package com.obvizo.v2.gbfacebookstatsmodule.module

import android.app.Activity
import android.location.Location
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.commerce.models.GBVariant
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider
import com.obvizo.v2.externalstats.module.facebookstats.interfaces.IFacebookStatsModuleInterface
import com.obvizo.v2.modules.commerce.data.types.BagActionType
import com.obvizo.v2.modules.externalStats.interfaces.ICommerceStatsInterface
import java.util.HashMap

class GBFacebookStatsModuleBridge : IFacebookStatsModuleInterface {

    private val statsManager = FacebookStatsManager()
    private val commerceStatsManager = FacebookCommerceStatsManager()

    override fun getFacebookStatsManager(): AbsBaseStatsProvider = statsManager

    override fun getFacebookCommerceStatsManager(): ICommerceStatsInterface = commerceStatsManager

    /** Logs each tracked call; no Facebook app id, so nothing leaves the device. */
    class FacebookStatsManager : AbsBaseStatsProvider() {

        override fun initProvider() {
            GBLog.d(TAG, "No Facebook app id: events are only logged")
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

    /** Logs each cart event. */
    class FacebookCommerceStatsManager : ICommerceStatsInterface {

        override fun trackAddToCard(itemId: String, itemName: String, itemCategory: String, itemVariant: String, quantity: Long, price: Double, currency: String) {
            GBLog.d(TAG, "add to cart: $itemId x$quantity")
        }

        override fun trackRemoveFromCart(itemId: String, itemName: String?, itemCategory: String, itemVariant: String, quantity: Long, price: Double, currency: String) {
            GBLog.d(TAG, "remove from cart: $itemId x$quantity")
        }

        override fun trackCartEvent(variant: GBVariant?, quantity: Long, actionType: BagActionType) {
            GBLog.d(TAG, "cart event: $actionType x$quantity")
        }
    }

    companion object {
        private const val TAG = "GBFacebookStatsModule"
    }
}
