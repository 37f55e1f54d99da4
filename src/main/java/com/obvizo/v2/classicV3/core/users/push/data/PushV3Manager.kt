/*
 * Sends a device's push subscription choices to the push API on an IO coroutine and reports the
 * outcome back on the main thread. Each call reads the stored device token, builds the request
 * parameters from the two id lists and the current user, and counts only a 2XX reply as success.
 */
package com.obvizo.v2.classicV3.core.users.push.data

import android.content.Context
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.geopush.PushAPIUtils
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.Settings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import java.lang.ref.WeakReference

/**
 * Sends the push settings of the logged user's device to the push API.
 */
object PushV3Manager {

    private val TAG = PushV3Manager::class.java.simpleName

    /**
     * The ids of the switched on settings are subscribed and the others unsubscribed. The callback,
     * held weakly, gets onSucess or onError on the main thread. Without a device token nothing is
     * sent and the callback gets onError.
     */
    fun sendPushSettings(callback: IDataManager.PushSettingsCallback, subscribeIds: List<String>, unsubscribeIds: List<String>) {
        // The callback is held weakly, so the pending request does not keep its owner alive; if
        // the owner is collected, the result is dropped.
        val callbackReference = WeakReference(callback)
        // A fresh scope is built on each call and is not tied to any lifecycle, so the preference
        // read and the network call stay off the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            // The token comes from the sandbox-prefixed shared preferences; a missing key reads as
            // an empty string.
            val deviceToken = GBApplication.getAppContext()
                .getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .getString("deviceToken", "") ?: ""

            // Success stays false when there is no token, when the request throws, or when the
            // reply is not 2XX, and every one of these ends in onError.
            var success = false
            if (deviceToken.isNotEmpty()) {
                val params = HashMap<String, String>()
                params["webzine_id"] = Settings.getWebzineid()
                // Both id lists go out as JSON array text, so ids a and b become ["a","b"].
                params["subscribe_ids"] = JSONArray(subscribeIds).toString()
                params["unsubscribe_ids"] = JSONArray(unsubscribeIds).toString()
                params["token"] = deviceToken
                params["user_id"] = GBAppUser.instance().userId
                try {
                    success = GBNetworkManager.instance()
                        .get("https://api.obvizo.net/pushapi/subscribeAutoPush/", params, PushAPIUtils.getAuthHeaders(), 10000)
                        .is2XX()
                } catch (e: Exception) {
                    GBLog.e(TAG, "Error while sending the push settings", e)
                }
            }

            withContext(Dispatchers.Main) {
                // The callback is resolved only here, after the work is done, so an owner
                // collected meanwhile gets no call at all.
                val settingsCallback = callbackReference.get() ?: return@withContext
                if (success) {
                    settingsCallback.onSucess()
                } else {
                    settingsCallback.onError(Languages.getErrorTitle())
                }
            }
        }
    }
}
