/*
 * Sends GET, JSON POST, PATCH, JSON DELETE and file-upload POST requests through the shared
 * network manager, adding the JWT headers held in the JWT store and retrying after a token
 * refresh. Each verb builds its headers with getJWTHeaders, wraps the raw result in HttpResultAuth
 * and, on a non-2XX reply, reads "error_code" from the JSON body. A listed code marks the response
 * as an authentication issue and dispatches a synchronous refresh. If the store then reports a
 * valid token, the method calls itself with attemptCount + 1, so a call starting at 0 sends at
 * most four requests.
 */
package com.obvizo.v2.classicV3.core.users.data.jwtoken

import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions.LoadJWTokenFromCacheAction
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions.RefreshJWTokenAction
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.common.utils.network.HttpResultAuth
import org.json.JSONObject
import java.util.HashMap

object ClassicUserV3AuthJWTRequests {

    /**
     * Only get also treats "1998" as a refresh-worthy code; the other verbs do not retry on it.
     */
    suspend fun get(url: String,
                     params: Map<String, String>?,
                     headers: Map<String, String>? = null,
                     timeoutInMillis: Int = -1,
                     attemptCount: Int = 0): HttpResultAuth {
        val jwtHeaders = getJWTHeaders(headers)
        val response = HttpResultAuth(GBNetworkManager.instance().get(url, params, jwtHeaders, timeoutInMillis))
        // The cap is checked before the error code is read. Starting from 0, attempts 0, 1 and 2
        // may retry, and the reply to attempt 3 is returned as is, whatever its code.
        if (attemptCount >= 3 || response.is2XX) {
            return response
        }
        // optString gives a string even when the key is missing, so a body without "error_code"
        // cannot throw here; it falls to the validity check below.
        val errorCode = response.jsonBody.optString("error_code")
        if (!Utils.isStringValid(errorCode)) {
            return response
        }
        // Error codes that require a token refresh before retrying
        when (errorCode) {
            "1998", "1999", "2101", "2103", "3104" -> {
                // The flag is set before the refresh so that the response returned in the
                // invalid-token branch carries it. When a retry happens, this response is dropped
                // and the caller gets the retry's own result instead.
                response.setAuthenticationIssue(true)
                // The refresh is dispatched synchronously. This keeps the validity check on the
                // next line, and the getJWTHeaders call inside the retry, reading the refreshed
                // store state.
                JWTStoreManagement.dispatchSynchAction(RefreshJWTokenAction())
                // A retry is attempted only if the store holds a valid token after the refresh.
                // Otherwise the caller gets the failing response with its authentication flag set.
                return if (JWTStoreManagement.selectorStore.isCurrentTokenValid()) {
                    get(url, params, headers, timeoutInMillis, attemptCount + 1)
                } else {
                    response
                }
            }
        }
        return response
    }

    /**
     * Refreshes on "1999", "2101", "2103" and "3104". Any other code, or a 2XX reply, ends the
     * call at once.
     */
    suspend fun post(url: String,
                      body: JSONObject,
                      headers: Map<String, String>? = null,
                      timeoutInMillis: Int = -1,
                      attemptCount: Int = 0): HttpResultAuth {
        val jwtHeaders = getJWTHeaders(headers)
        val response = HttpResultAuth(GBNetworkManager.instance().postWithJson(url, body, jwtHeaders, timeoutInMillis))
        if (attemptCount >= 3 || response.is2XX) {
            return response
        }
        val errorCode = response.jsonBody.optString("error_code")
        if (!Utils.isStringValid(errorCode)) {
            return response
        }
        // Error codes that require a token refresh before retrying
        when (errorCode) {
            "1999", "2101", "2103", "3104" -> {
                response.setAuthenticationIssue(true)
                JWTStoreManagement.dispatchSynchAction(RefreshJWTokenAction())
                return if (JWTStoreManagement.selectorStore.isCurrentTokenValid()) {
                    post(url, body, headers, timeoutInMillis, attemptCount + 1)
                } else {
                    response
                }
            }
        }
        return response
    }

    /**
     * Refreshes only on "2101", "2103" and "3104". Each retry sends the same fileToUpload and
     * fileMetaParams again.
     */
    suspend fun postWithFile(url: String,
                              fileMetaParams: Map<String, String>? = null,
                              headers: Map<String, String>? = null,
                              timeoutInMillis: Int = -1,
                              fileToUploadParamName: String,
                              fileToUpload: GBFileToUpload?,
                              attemptCount: Int = 0): HttpResultAuth {
        val jwtHeaders = getJWTHeaders(headers)
        val response = HttpResultAuth(GBNetworkManager.instance().postWithGBFileToUpload(url, fileMetaParams, jwtHeaders, timeoutInMillis, fileToUploadParamName, fileToUpload))
        if (attemptCount >= 3 || response.is2XX) {
            return response
        }
        val errorCode = response.jsonBody.optString("error_code")
        if (!Utils.isStringValid(errorCode)) {
            return response
        }
        // Error codes that require a token refresh before retrying
        when (errorCode) {
            "2101", "2103", "3104" -> {
                response.setAuthenticationIssue(true)
                JWTStoreManagement.dispatchSynchAction(RefreshJWTokenAction())
                return if (JWTStoreManagement.selectorStore.isCurrentTokenValid()) {
                    postWithFile(url, fileMetaParams, headers, timeoutInMillis, fileToUploadParamName, fileToUpload, attemptCount + 1)
                } else {
                    response
                }
            }
        }
        return response
    }

    /**
     * Uses the same refresh codes and retry cap as post, but sends the JSON body with PATCH.
     */
    suspend fun patch(url: String,
                      body: JSONObject,
                      headers: Map<String, String>? = null,
                      timeoutInMillis: Int = -1,
                      attemptCount: Int = 0): HttpResultAuth {
        val jwtHeaders = getJWTHeaders(headers)
        val response = HttpResultAuth(GBNetworkManager.instance().patchWithJson(url, body, jwtHeaders, timeoutInMillis))
        if (attemptCount >= 3 || response.is2XX) {
            return response
        }
        val errorCode = response.jsonBody.optString("error_code")
        if (!Utils.isStringValid(errorCode)) {
            return response
        }
        // Error codes that require a token refresh before retrying
        when (errorCode) {
            "1999", "2101", "2103", "3104" -> {
                response.setAuthenticationIssue(true)
                JWTStoreManagement.dispatchSynchAction(RefreshJWTokenAction())
                return if (JWTStoreManagement.selectorStore.isCurrentTokenValid()) {
                    patch(url, body, headers, timeoutInMillis, attemptCount + 1)
                } else {
                    response
                }
            }
        }
        return response
    }

    /**
     * Sends a JSON body with the DELETE and follows the same four-code refresh rule as post and
     * patch.
     */
    suspend fun delete(url: String,
                      body: JSONObject,
                      headers: Map<String, String>? = null,
                      timeoutInMillis: Int = -1,
                      attemptCount: Int = 0): HttpResultAuth {
        val jwtHeaders = getJWTHeaders(headers)
        val response = HttpResultAuth(GBNetworkManager.instance().deleteWithJson(url, body, jwtHeaders, timeoutInMillis))
        if (attemptCount >= 3 || response.is2XX) {
            return response
        }
        val errorCode = response.jsonBody.optString("error_code")
        if (!Utils.isStringValid(errorCode)) {
            return response
        }
        // Error codes that require a token refresh before retrying
        when (errorCode) {
            "1999", "2101", "2103", "3104" -> {
                response.setAuthenticationIssue(true)
                JWTStoreManagement.dispatchSynchAction(RefreshJWTokenAction())
                return if (JWTStoreManagement.selectorStore.isCurrentTokenValid()) {
                    delete(url, body, headers, timeoutInMillis, attemptCount + 1)
                } else {
                    response
                }
            }
        }
        return response
    }

    /**
     * Builds a fresh map on every call, so a retry picks up headers from a token refreshed since
     * the previous attempt.
     */
    private suspend fun getJWTHeaders(headers: Map<String, String>?): Map<String, String> {
        val requestHeaders: MutableMap<String, String> = HashMap()
        val jwtSelectorStore = JWTStoreManagement.selectorStore
        // If the store has no headers, or an empty map, the cached token is loaded synchronously
        // before the headers are read.
        if (jwtSelectorStore.getJWTHeaders().isNullOrEmpty()) {
            JWTStoreManagement.dispatchSynchAction(LoadJWTokenFromCacheAction())
        }
        // The non-null assertion requires the store to hold a header map after the cache load; a
        // null here ends the request with a NullPointerException.
        requestHeaders.putAll(JWTStoreManagement.selectorStore.getJWTHeaders()!!)
        // Caller headers are added after the JWT headers, so a caller entry with the same name
        // replaces the JWT value.
        headers?.let {
            requestHeaders.putAll(it)
        }
        return requestHeaders
    }
}
