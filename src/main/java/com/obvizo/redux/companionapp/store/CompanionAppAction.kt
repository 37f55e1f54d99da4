package com.obvizo.redux.companionapp.store

import android.content.Context
import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.companionapp.models.GlobalActionEntity
import com.obvizo.redux.companionapp.models.lifeCycleTypeEnum

sealed class CompanionAppAction {
    /**
     * Takes no payload and passes needSliceAction = false, like the other map and list updates.
     */
    class ClearCacheAction : BaseActionStore(needSliceAction = false)

    /**
     * Passes needSliceAction = true and carries the Context needed to dismiss the notification.
     */
    class DismissNotificationAction(val context: Context) : BaseActionStore(needSliceAction = true)

    /**
     * Passes needSliceAction = true and carries the Context needed to show the notification.
     */
    class DisplayNotificationAction(val context: Context) : BaseActionStore(needSliceAction = true)

    /**
     * Wraps another store's action with its source store and lifecycle type; passes needSliceAction =
     * true.
     */
    data class ReceiveAction(
        val receivedAction: BaseActionStore,
        val baseStore: BaseStoreManagement<*, *>,
        val lifecycleType: lifeCycleTypeEnum
    ): BaseActionStore(needSliceAction = true)

    /**
     * Only the class or its subclasses can call this constructor; both arguments default to false and
     * null.
     */
    data class SetCompanionAppStateAction protected constructor(val isEnabled: Boolean = false, val context: Context? = null) : BaseActionStore(null, null, null, null, null)

    /**
     * Carries one GlobalActionEntity; passes needSliceAction = false.
     */
    data class UpdateActionList(val action: GlobalActionEntity): BaseActionStore(needSliceAction = false)

    /**
     * Ties one GlobalActionEntity to the store keyed by storeID.
     */
    data class UpdateStoreActionMap (val storeID: String, val newAction : GlobalActionEntity): BaseActionStore(needSliceAction = false)

    /**
     * Maps storeID to the given store instance.
     */
    data class UpdateStoreMap (
        val storeID: String,
        val newBaseStore : BaseStoreManagement<*, *>
    ): BaseActionStore(needSliceAction = false)
}
