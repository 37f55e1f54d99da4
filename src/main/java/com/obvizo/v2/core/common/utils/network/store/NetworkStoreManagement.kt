package com.obvizo.v2.core.common.utils.network.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement

object NetworkStoreManagement : BaseStoreManagement<NetworkState, NetworkAppStoreSelector>() {

    override fun getStoreId(): String = NetworkStoreManagement::class.java.simpleName

    override fun initializeState(): NetworkState = NetworkState()

    /**
     * Only DoRequest and PostResponse change the state; every other action returns it unchanged.
     */
    override fun reduce(state: NetworkState?, action: BaseActionStore): NetworkState? =
        when (action) {
            is Actions.DoRequest -> {
                // The new state gets a new RequestState, so the previous state keeps its request.
                // If the state is null, the result is null and the action is dropped.
                state?.copy(request = state.request.copy(
                    requestType = action.requestType,
                    requestUrl = action.requestUrl,
                    parameters = action.parameters,
                    timeout = action.timeout,
                    header = action.header,
                    fileNameToUpload = action.fileNameToUpload
                ))
            }
            is Actions.PostResponse -> {
                // The body is never set here, so only the URL, headers and HTTP code follow the
                // action; the previous state keeps its response.
                state?.copy(response = state.response.copy(
                    requestUrl = action.requestUrl,
                    headers = action.headers,
                    httpCode = action.httpCode
                ))
            }
            else -> state
        }

    /**
     * This store declares no side effects for any action.
     */
    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, NetworkState>? = null

    override fun factorySelectorStore(): NetworkAppStoreSelector = NetworkAppStoreSelector(this)
}
