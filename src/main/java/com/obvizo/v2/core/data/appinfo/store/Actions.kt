/*
 * Declares the four actions of the classic appinfo store, each built with hasSideEffect set; only
 * InitializeAppInfo carries data, the parsed appinfo to keep.
 */
package com.obvizo.v2.core.data.appinfo.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.v2.core.data.models.GBClassicAppInfo

/**
 * List of actions for classic appinfo store management
 *
 */
object Actions {

    class LoadAppInfo() : BaseActionStore(hasSideEffect = true)

    class ClearCache() : BaseActionStore(hasSideEffect = true)

    data class InitializeAppInfo(val appInfo: GBClassicAppInfo) : BaseActionStore(hasSideEffect = true)

    class UpdateCachePathAction() : BaseActionStore(hasSideEffect = true)
}
