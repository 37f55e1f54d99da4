package com.obvizo.v2.core.data.appinfo.store

/**
 * Manager responsible of dispatching events for classic appinfo store managements
 *
 */
object ClassicAppInfoManager {

    fun loadAppInfo() {
        // Only LoadAppInfo and ClearCache are exposed here, and both go through the async dispatch
        // path.
        ClassicAppInfoStoreManagement.dispatchAsyncAction(Actions.LoadAppInfo())
    }

    fun clearCache() {
        ClassicAppInfoStoreManagement.dispatchAsyncAction(Actions.ClearCache())
    }
}
