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
                // The request object is mutated in place and then handed to copy, so the new state
                // shares the same RequestState instance as the old one.
                state?.request?.requestType = action.requestType
                state?.request?.requestUrl = action.requestUrl
                state?.request?.parameters = action.parameters
                state?.request?.timeout = action.timeout
                state?.request?.header = action.header
                state?.request?.fileNameToUpload = action.fileNameToUpload
                // If the state is null, the result is null and the action is dropped.
                state?.copy(request = state.request)
            }
            is Actions.PostResponse -> {
                state?.response?.requestUrl = action.requestUrl
                state?.response?.headers = action.headers
                state?.response?.httpCode = action.httpCode
                // The body is a val and is never set here, so only the URL, headers and HTTP code
                // follow the action.
                state?.copy(response = state.response)
            }
            else -> state
        }

    /**
     * This store declares no side effects for any action.
     */
    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, NetworkState>? = null

    override fun factorySelectorStore(): NetworkAppStoreSelector = NetworkAppStoreSelector(this)
}
