/*
 * HTTP methods for a stored request; UNKNOWN marks an unset one.
 */
package com.obvizo.v2.core.common.utils.network.store.data.models

import com.obvizo.v2.core.common.utils.network.GBNetworkManager

enum class RequestType {
    GET,
    POST,
    PUT,
    PATCH,
    DELETE,
    UNKNOWN;

    companion object {
        /**
         * Maps by matching name; GET, DELETE and UNKNOWN are never returned.
         */
        fun getType(type: GBNetworkManager.DoRequestMethod) =
            when (type) {
                GBNetworkManager.DoRequestMethod.POST -> POST
                GBNetworkManager.DoRequestMethod.PUT -> PUT
                GBNetworkManager.DoRequestMethod.PATCH -> PATCH
            }
    }
}
