package com.obvizo.redux.companionapp.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseStoreManagement

/**
 * Maps storeID to the given store instance.
 */
data class UpdateStoreMap (
    val storeID: String,
    val newBaseStore : BaseStoreManagement<*, *>
): BaseActionStore(needSliceAction = false)
