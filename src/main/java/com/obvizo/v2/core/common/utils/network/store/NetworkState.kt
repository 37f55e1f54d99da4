/*
 * Holds the network store's request and response state, each defaulting to a fresh instance.
 */
package com.obvizo.v2.core.common.utils.network.store

import com.obvizo.redux.ObservableData
import com.obvizo.v2.core.common.utils.network.store.data.models.RequestState
import com.obvizo.v2.core.common.utils.network.store.data.models.ResponseState

data class NetworkState(
    val request: RequestState = RequestState(),
    val response: ResponseState = ResponseState()
) : ObservableData<NetworkState>(true) {
    /**
     * A data-class copy is shallow, so the clone shares the same request and response objects.
     */
    override fun clone(): NetworkState {
        return this.copy()
    }
}
