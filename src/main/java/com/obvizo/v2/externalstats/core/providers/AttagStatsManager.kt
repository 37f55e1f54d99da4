/*
 * initProvider caches the site id and sub-domain from the settings. Page view, event, custom
 * event, sharing and search calls each build a parameter map for sendHit, which adds the site id
 * and fires a GET in the background, logging a warning when no 2XX reply comes. Session, location,
 * login, logout and sign-up calls do nothing.
 */
package com.obvizo.v2.externalstats.core.providers

import android.app.Activity
import android.location.Location

import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.util.HashMap

/**
 * AT Internet tag provider: page views and clicks sent as hits (`hit.xiti`) to the collection
 * sub-domain of the site the settings name. Without a site id and a sub-domain every call does
 * nothing.
 */
object AttagStatsManager : AbsBaseStatsProvider() {

    private const val TAG = "AttagStatsManager"

    /**
     * Null until initProvider runs; sendHit checks both on each hit, so calls made earlier send
     * nothing.
     */
    private var mSiteId: String? = null
    private var mSubDomain: String? = null

    override fun initProvider() {
        mSiteId = Settings.getGbsettingsAttaginfositeid()
        mSubDomain = Settings.getGbsettingsAttaginfosubdomain()
    }

    override fun startTrackingStats(activity: Activity?) {
    }

    override fun stopTrackingStats(activity: Activity?) {
    }

    override fun trackPageView(pageName: String?, pageUrl: String?) {
        if (Utils.isStringValid(pageName)) {
            // Only the page name is sent, as p; pageUrl is ignored.
            sendHit(hashMapOf("p" to pageName!!))
        }
    }

    override fun trackEvent(category: String?, action: String?, label: String?) {
        if (Utils.areStringValid(category, action)) {
            // For category Video, action Play and label Intro the name is Video::Play::Intro; an
            // invalid label gives Video::Play.
            val name = if (Utils.isStringValid(label)) "$category::$action::$label" else "$category::$action"
            sendHit(hashMapOf("p" to name, "click" to "A"))
        }
    }

    override fun trackEventWithCustomParams(mediaEvent: String, customEventParams: HashMap<String, String>?) {
        // customEventParams is ignored: only the event name goes out, as a click.
        sendHit(hashMapOf("p" to mediaEvent, "click" to "A"))
    }

    override fun trackSharing(sharedItem: StatsManager.SharedStatsItem?) {
        if (sharedItem != null && Utils.isStringValid(sharedItem.itemName)) {
            sendHit(hashMapOf("p" to "Shared::" + sharedItem.itemName, "click" to "A"))
        }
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
        if (Utils.isStringValid(searchItem.searchTerms)) {
            // The terms go in mc under the fixed page name Search; the content type is not sent.
            sendHit(hashMapOf("p" to "Search", "mc" to searchItem.searchTerms))
        }
    }

    private fun sendHit(params: HashMap<String, String>) {
        if (!Utils.areStringValid(mSiteId, mSubDomain)) return
        params["s"] = mSiteId!!
        val url = "https://$mSubDomain.xiti.com/hit.xiti"
        // Each hit gets its own scope on the IO dispatcher, so the caller returns at once; a
        // failed hit is only logged, not retried.
        CoroutineScope(Dispatchers.IO).launch {
            val result = GBNetworkManager.instance().get(url, params)
            if (result == null || !result.is2XX()) {
                GBLog.w(TAG, "AT Internet hit not accepted")
            }
        }
    }
}
