/*
 * Contract for a GET request with parameters, headers, a timeout in milliseconds and an attempt
 * count, returning a nullable HttpResultAuth.
 */
package com.obvizo.v2.modules.classicV3.interfaces

import com.obvizo.v2.core.common.utils.network.HttpResultAuth

interface IClassicV3AuthJWTRequest {
    fun get(
        url: String,
        params: Map<String, String>,
        headers: Map<String, String>,
        requestTimeoutMs: Int,
        attemptCount: Int
    ): HttpResultAuth?
}
