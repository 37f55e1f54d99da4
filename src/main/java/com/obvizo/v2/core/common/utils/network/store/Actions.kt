/*
 * Holds the network store's two actions. DoRequest carries everything needed to issue a request,
 * and PostResponse carries a finished response's URL, body, headers and status code. Both are
 * built with hasSideEffect set to false.
 */
package com.obvizo.v2.core.common.utils.network.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.v2.core.common.utils.network.store.data.models.RequestType

class Actions {

    /**
     * ON DEMAND Actions
     * */
    data class DoRequest(
        val requestType: RequestType,
        val requestUrl: String?,
        val parameters: Map<String, String>?,
        val timeout: Int,
        val header: Map<String, String>?,
        val fileNameToUpload: String?
    ) : BaseActionStore(hasSideEffect = false)


    /**
     * Inner ACTIONS
     * */
    data class PostResponse(
        val requestUrl: String?,
        private val body: String?,
        val headers: Map<String, List<String>>?,
        val httpCode: Int
    ) : BaseActionStore(hasSideEffect = false)
}
