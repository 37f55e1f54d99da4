package com.obvizo.redux.companionapp.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.companionapp.models.lifeCycleTypeEnum

/**
 * Wraps another store's action with its source store and lifecycle type; passes needSliceAction =
 * true.
 */
data class ReceiveAction(
    val receivedAction: BaseActionStore,
    val baseStore: BaseStoreManagement<*, *>,
    val lifecycleType: lifeCycleTypeEnum
): BaseActionStore(needSliceAction = true)
