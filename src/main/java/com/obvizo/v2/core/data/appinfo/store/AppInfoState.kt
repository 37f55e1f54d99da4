package com.obvizo.v2.core.data.appinfo.store

import com.obvizo.redux.ObservableData
import com.obvizo.v2.core.data.models.GBClassicAppInfo

/**
 * State data for classic appinfo store management
 *
 */
data class AppInfoState(
    val appInfo: GBClassicAppInfo? = null
) : ObservableData<AppInfoState>(true) {

    /**
     * A data class copy is shallow, so the appInfo reference is shared with the clone.
     */
    override fun clone() = copy()
}
