/*
 * Sends app analytics to Firebase Analytics as a singleton AbsBaseStatsProvider. initProvider must
 * run first: it creates the shared FirebaseAnalytics instance only when the app's google_app_id
 * resource passes isFirebaseConfigured, and each tracking method does nothing while that instance
 * is null. Every event is built as a Bundle of string parameters. Shares, logins, sign-ups and
 * searches use Firebase's predefined event names, while generic events use the caller's category
 * as the event name. Labels and shared item names go through helperFormatLabelString so no more
 * than 100 characters are sent.
 */
package com.obvizo.v2.externalstats.core.providers

import android.app.Activity
import android.location.Location
import android.os.Bundle

import com.obvizo.blockislandx.R
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.ads.AdsModuleManager
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager
import com.google.firebase.analytics.FirebaseAnalytics

import java.util.HashMap

object FirebaseStatsManager : AbsBaseStatsProvider() {

    private const val VALUE_NOTSET = "Not Set"

    /**
     * Stays null until initProvider finds Firebase configured, and can be read from outside but is
     * only assigned here. The tracking methods test it before logging, and setTrackingEnabled uses
     * a safe call, so nothing reaches Firebase without it.
     */
    var mFirebaseAnalytics: FirebaseAnalytics? = null
        private set


    override fun initProvider() {

        // The null check keeps a repeated call from replacing an instance that already exists.
        if (mFirebaseAnalytics == null && isFirebaseConfigured()) {

            mFirebaseAnalytics = FirebaseAnalytics.getInstance(GBApplication.getAppContext()).also {

                // Collection is set from the stats setting only when the commerce module is on or
                // the ads module is off. With ads on and commerce off, this call leaves collection
                // as it already is.
                if (GBCommerceModuleManager.getInstance().isModuleActivated() || !AdsModuleManager.getInstance().isModuleActivated())
                    it.setAnalyticsCollectionEnabled(Settings.getGbsettingsStatsGoogleAnalyticsEnabled())
            }
        }
    }

    override fun startTrackingStats(activity: Activity?) {
    }

    override fun stopTrackingStats(activity: Activity?) {
    }

    override fun trackPageView(pageName: String?, pageUrl: String?) {
        // Do nothing
    }

    override fun trackEvent(category: String?, action: String?, label: String?) {

        // Logs only when category and label pass Utils.areStringValid and the user API is not the
        // commerce one. Action is not checked, so it may be put as null. Category becomes the
        // Firebase event name.
        if (mFirebaseAnalytics != null && !GBApiUserManager.isCommerceAPI() && Utils.areStringValid(category, label)) {
            val bundle = Bundle()
            bundle.putString("label", helperFormatLabelString(label!!))
            bundle.putString("action", action)
            mFirebaseAnalytics!!.logEvent(category!!, bundle)
        }
    }


    override fun trackEventWithCustomParams(mediaEvent: String, customEventParams: HashMap<String, String>?) {

        // Each map entry is copied as a string parameter under its own key. A null map logs
        // nothing.
        if (mFirebaseAnalytics != null && customEventParams != null) {

            val bundle = Bundle()
            for ((key, value) in customEventParams)
                bundle.putString(key, value)

            mFirebaseAnalytics!!.logEvent(mediaEvent, bundle)
        }
    }

    override fun trackSharing(sharedItem: StatsManager.SharedStatsItem?) {

        if (mFirebaseAnalytics != null && sharedItem != null) {

            val bundle = Bundle()
            // Each parameter falls back to VALUE_NOTSET when its field fails Utils.isStringValid.
            // Only the item name is truncated.
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, if (Utils.isStringValid(sharedItem.contentType)) sharedItem.contentType else VALUE_NOTSET)
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, if (Utils.isStringValid(sharedItem.itemId)) sharedItem.itemId else VALUE_NOTSET)
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, if (Utils.isStringValid(sharedItem.itemName)) helperFormatLabelString(sharedItem.itemName) else VALUE_NOTSET)
            bundle.putString(FirebaseAnalytics.Param.METHOD, if (Utils.isStringValid(sharedItem.method)) sharedItem.method else VALUE_NOTSET)
            mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.SHARE, bundle)
        }
    }

    override fun trackLocation(location: Location?) {
    }

    override fun trackLogin(method: String) {
        if (mFirebaseAnalytics != null) {
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.METHOD, method)
            mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.LOGIN, bundle)
        }
    }

    override fun trackLogout() {}

    override fun trackSignUp(method: String) {
        if (mFirebaseAnalytics != null) {
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.METHOD, method)
            mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle)
        }
    }

    override fun trackSearch(searchItem: StatsManager.SearchStatsItem) {
        if (mFirebaseAnalytics != null) {
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, searchItem.searchTerms)
            mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.SEARCH, bundle)
        }
    }

    /**
     * The id counts as configured only when it is valid and differs from the fixed string it is
     * compared with.
     */
    private fun isFirebaseConfigured(): Boolean {
        val googleAppId = GBApplication.getAppContext().resources.getString(R.string.google_app_id)
        return (Utils.isStringValid(googleAppId) && !googleAppId.contentEquals("000000000"))
    }

    /**
     * Cuts a valid label longer than 100 characters down to its first 100. For example, a
     * 150-character label comes back as 100 characters, while a label of 100 characters or fewer
     * is returned unchanged.
     */
    fun helperFormatLabelString(label: String?): String? {

        return if (Utils.isStringValid(label) && label!!.length > 100) label.substring(0, 100) else label
    }

    /**
     * Switches collection on the live instance at runtime. Before initProvider has created the
     * instance, the call does nothing.
     */
    fun setTrackingEnabled(enabled: Boolean) {
        mFirebaseAnalytics?.setAnalyticsCollectionEnabled(enabled)
    }
}
