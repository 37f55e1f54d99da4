/*
 * Abstracts an HTTP result as a JSON body that may throw on parsing, a status code and a 2XX flag.
 */
package com.obvizo.v2.core.common.utils.network

import org.json.JSONException
import org.json.JSONObject

interface IHttpResultAdapter {
    @Throws(JSONException::class)
    fun iGetBody(): JSONObject?
    fun iGetHttpCode(): Int
    fun iIs2XX(): Boolean
}
