/*
 * Store response snapshot; the body alone cannot change after construction.
 */
package com.obvizo.v2.core.common.utils.network.store.data.models

data class ResponseState(
    var requestUrl: String? = "",
    val body: String? = "",
    var headers: Map<String, List<String>>? = HashMap(),
    var httpCode: Int = -1
)
