/*
 * Exposes ClassicUserV3AuthJWTRequests.get to callers that cannot suspend, as a plain blocking
 * call.
 */
package com.obvizo.v2.classicV3.module.implementations

import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.core.common.utils.network.HttpResultAuth
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3AuthJWTRequest

import kotlinx.coroutines.runBlocking

class GBClassicV3AuthJWTRequest : IClassicV3AuthJWTRequest {


    override fun get(url: String, params: Map<String, String>, headers: Map<String, String>, timeout: Int, attemptCount: Int): HttpResultAuth {
        // runBlocking holds the calling thread until ClassicUserV3AuthJWTRequests.get returns its
        // HttpResultAuth; all five arguments pass through unchanged.
        return runBlocking {
            ClassicUserV3AuthJWTRequests.get(url, params, headers,timeout,attemptCount)
        }
    }
}
