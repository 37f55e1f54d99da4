package com.obvizo.redux.companionapp.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.companionapp.models.GlobalActionEntity

/**
 * Ties one GlobalActionEntity to the store keyed by storeID.
 */
data class UpdateStoreActionMap (val storeID: String, val newAction : GlobalActionEntity): BaseActionStore(needSliceAction = false)
