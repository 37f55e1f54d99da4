/*
 * Reads the HTTP request settings from a JSON parameter string and starts a
 * PluginHttpRequestAsyncTask with them. The task receives the URL, method, headers, body params,
 * the success and error callback names and the caller's listener.
 */
package com.obvizo.v2.core.html.helpers

import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.html.network.PluginHttpRequestAsyncTask
import com.obvizo.v2.core.html.utils.PluginUtils
import org.json.JSONException
import org.json.JSONObject

class PluginRequestHelper {
    companion object {
        private val TAG = PluginRequestHelper::class.java.simpleName

        fun startGbHttpRequest(postParams: String, listener: PluginHttpRequestAsyncTask.PluginHttpRequestCallback) {
            GBLog.v(TAG, "startGbHttpRequest")
            val url = PluginUtils.getStringFromParams(postParams, "url")
            val method = PluginUtils.getStringFromParams(postParams, "method")
            val successCallback = PluginUtils.getStringFromParams(postParams, "successCallback")
            val errorCallback = PluginUtils.getStringFromParams(postParams, "errorCallback")
            // Both default to empty strings, so a postParams that fails to parse as JSON still
            // starts the task, with empty headers and params, after the exception is printed.
            var params = ""
            var headers = ""
            var json: JSONObject
            try {
                json = JSONObject(postParams)
                // optString returns an empty string when the key is absent, so a missing "params"
                // does not throw.
                params = json.optString("params")
                try {
                    headers = json.optString("headers")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // The task is built and executed right here, so any response reaches the caller
            // through the listener.
            PluginHttpRequestAsyncTask(url, headers, params, method, successCallback, errorCallback, listener)
                    .execute()
        }
    }
}
