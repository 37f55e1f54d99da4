package com.obvizo.redux.companionapp.store

import android.content.Context
import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.companionapp.models.GlobalActionEntity
import com.obvizo.redux.companionapp.models.lifeCycleTypeEnum

sealed class CompanionAppAction {
    /**
     * Takes no payload and passes hasSideEffect = false, like the other map and list updates.
     */
    class ClearCacheAction : BaseActionStore(hasSideEffect = false)

    /**
     * Passes hasSideEffect = true and carries the Context needed to dismiss the notification.
     */
    class DismissNotificationAction(val context: Context) : BaseActionStore(hasSideEffect = true)

    /**
     * Passes hasSideEffect = true and carries the Context needed to show the notification.
     */
    class DisplayNotificationAction(val context: Context) : BaseActionStore(hasSideEffect = true)

    /**
     * Wraps another store's action with its source store and lifecycle type; passes hasSideEffect =
     * true.
     */
    data class ReceiveAction(
        val receivedAction: BaseActionStore,
        val baseStore: BaseStoreManagement<*, *>,
        val lifecycleType: lifeCycleTypeEnum
    ): BaseActionStore(hasSideEffect = true)

    /**
     * Enables or disables the companion app; the context shows or dismisses its notification. Both
     * arguments default to false and null.
     */
    data class SetCompanionAppStateAction(val isEnabled: Boolean = false, val context: Context? = null) : BaseActionStore(null, null, null, null, null)

    /**
     * Carries one GlobalActionEntity; passes hasSideEffect = false.
     */
    data class UpdateActionList(val action: GlobalActionEntity): BaseActionStore(hasSideEffect = false)

    /**
     * Ties one GlobalActionEntity to the store keyed by storeID.
     */
    data class UpdateStoreActionMap (val storeID: String, val newAction : GlobalActionEntity): BaseActionStore(hasSideEffect = false)

    /**
     * Maps storeID to the given store instance.
     */
    data class UpdateStoreMap (
        val storeID: String,
        val newBaseStore : BaseStoreManagement<*, *>
    ): BaseActionStore(hasSideEffect = false)
}
