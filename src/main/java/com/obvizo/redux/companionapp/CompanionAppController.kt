/*
 * Routes actions seen by other stores into CompanionAppStore and exposes hooks on it.
 * onActionReceived wraps an action with its source store and lifecycle in a ReceiveAction,
 * clearCompanionAppCache sends a ClearCacheAction, and isCompanionAppEnabled reads the store's
 * current state.
 */
package com.obvizo.redux.companionapp

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.companionapp.models.lifeCycleTypeEnum
import com.obvizo.redux.companionapp.store.CompanionAppAction.ClearCacheAction
import com.obvizo.redux.companionapp.store.CompanionAppAction.ReceiveAction
import com.obvizo.redux.companionapp.store.CompanionAppStore

class CompanionAppController {

    companion object {
        fun onActionReceived(receivedAction: BaseActionStore, baseStore: BaseStoreManagement<*, *>,
                             lifeCycle: lifeCycleTypeEnum) {
            // Actions coming from CompanionAppStore itself are not wrapped, so its own dispatches
            // are not fed back into it as ReceiveActions.
            if (baseStore.getStoreId() != CompanionAppStore.getStoreId()) {
                CompanionAppStore.dispatchAsyncAction(
                    ReceiveAction(
                        receivedAction,
                        baseStore,
                        lifeCycle
                    )
                )
            }
        }

        fun clearCompanionAppCache() {
            CompanionAppStore.dispatchAsyncAction(ClearCacheAction())
        }

        /**
         * Null while stateLiveData has no value yet.
         */
        val isCompanionAppEnabled: Boolean?
            get() = CompanionAppStore.stateLiveData.value?.isCompanionAppEnabled
    }
}
