/*
 * Sends Countly write requests. initProvider caches the host and app key, and start and stop
 * bracket a session. View, event, sharing, login, logout, sign-up and search calls are turned into
 * single events by sendEvent, while session and location calls go straight to send. send adds the
 * app key, device id and timestamp and fires a GET to the host's i path in the background.
 * mSessionStart is the only state carried between tracking calls.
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
import org.json.JSONArray
import org.json.JSONObject

import java.util.HashMap

/**
 * Countly provider: sessions, views and events sent to the write API (`<countlyapihost>/i`) of the
 * server the settings name. Without a host and an app key every call does nothing.
 */
object CountlyStatsManager : AbsBaseStatsProvider() {

    private const val TAG = "CountlyStatsManager"
    private const val VIEW_EVENT = "[CLY]_view"

    private var mApiHost: String? = null
    private var mAppKey: String? = null
    /**
     * Zero means no open session; stopTrackingStats reports a duration only after
     * startTrackingStats has set it.
     */
    private var mSessionStart: Long = 0

    override fun initProvider() {
        mApiHost = Settings.getGbsettingsCountlyapihost()
        mAppKey = Settings.getGbsettingsCountlyappkey()
    }

    private fun isEnabled(): Boolean = Utils.areStringValid(mApiHost, mAppKey)

    override fun startTrackingStats(activity: Activity?) {
        if (isEnabled()) {
            mSessionStart = System.currentTimeMillis()
            send(hashMapOf("begin_session" to "1"))
        }
    }

    override fun stopTrackingStats(activity: Activity?) {
        if (isEnabled() && mSessionStart > 0) {
            // Integer division truncates: a start at 1,000,000 ms and a stop at 1,065,500 ms give
            // 65 seconds.
            val duration = (System.currentTimeMillis() - mSessionStart) / 1000
            // Cleared before sending, so a second stop without a new start sends nothing.
            mSessionStart = 0
            send(hashMapOf("end_session" to "1", "session_duration" to duration.toString()))
        }
    }

    override fun trackPageView(pageName: String?, pageUrl: String?) {
        if (Utils.isStringValid(pageName)) {
            sendEvent(VIEW_EVENT, mapOf("name" to pageName, "visit" to "1", "segment" to "Android"))
        }
    }

    override fun trackEvent(category: String?, action: String?, label: String?) {
        if (Utils.isStringValid(category)) {
            // action and label may be null; sendEvent drops null values, so with both null the
            // event has no segmentation.
            sendEvent(category!!, mapOf("action" to action, "label" to label))
        }
    }

    override fun trackEventWithCustomParams(mediaEvent: String, customEventParams: HashMap<String, String>?) {
        sendEvent(mediaEvent, customEventParams ?: emptyMap<String, String>())
    }

    override fun trackSharing(sharedItem: StatsManager.SharedStatsItem?) {
        if (sharedItem != null) {
            sendEvent("Shared", mapOf("contentType" to sharedItem.contentType, "itemId" to sharedItem.itemId,
                    "itemName" to sharedItem.itemName, "method" to sharedItem.method))
        }
    }

    override fun trackLocation(location: Location?) {
        if (isEnabled() && location != null) {
            // Sent as latitude,longitude, for example 48.85,2.35.
            send(hashMapOf("location" to "${location.latitude},${location.longitude}"))
        }
    }

    override fun trackLogin(method: String) {
        sendEvent("Login", mapOf("method" to method))
    }

    override fun trackLogout() {
        sendEvent("Logout", emptyMap<String, String>())
    }

    override fun trackSignUp(method: String) {
        sendEvent("SignUp", mapOf("method" to method))
    }

    override fun trackSearch(searchItem: StatsManager.SearchStatsItem) {
        sendEvent("Search", mapOf("terms" to searchItem.searchTerms, "contentType" to searchItem.contentType))
    }

    /**
     * One event of count 1; the segmentation values that are null are left out.
     */
    private fun sendEvent(key: String, segmentation: Map<String, String?>) {
        if (!isEnabled()) return
        // Every event is sent with count 1, alone in its own request.
        val event = JSONObject().put("key", key).put("count", 1)
        val segments = JSONObject()
        for ((name, value) in segmentation) {
            if (value != null) segments.put(name, value)
        }
        if (segments.length() > 0) event.put("segmentation", segments)
        // For key Login and method email the events parameter is
        // [{"key":"Login","count":1,"segmentation":{"method":"email"}}].
        send(hashMapOf("events" to JSONArray().put(event).toString()))
    }

    private fun send(params: HashMap<String, String>) {
        // Every caller checks isEnabled first, so both the app key and the host are set here; a
        // null device id goes out as an empty string.
        params["app_key"] = mAppKey!!
        params["device_id"] = StatsManager.getDeviceUdid() ?: ""
        params["timestamp"] = System.currentTimeMillis().toString()
        // trimEnd drops trailing slashes, so a host with or without a trailing slash gets exactly
        // one slash before i.
        val url = mApiHost!!.trimEnd('/') + "/i"
        // Each request gets a new scope on the IO dispatcher; the caller does not wait, and a
        // failure is only logged.
        CoroutineScope(Dispatchers.IO).launch {
            val result = GBNetworkManager.instance().get(url, params)
            if (result == null || !result.is2XX()) {
                GBLog.w(TAG, "Countly request not accepted")
            }
        }
    }
}
