package com.obvizo.redux.companionapp.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.companionapp.core.notification.CompanionNotificationManager
import com.obvizo.redux.companionapp.models.GlobalActionEntity
import com.obvizo.redux.companionapp.models.GlobalStoreActions
import com.obvizo.redux.companionapp.models.GlobalStores
import com.obvizo.redux.companionapp.store.effects.ReceiveActionEffect

/**
 * Here the central store of our redux pattern.
 * It handle the global state management and every action done on it.
 *
 */
object CompanionAppStore: BaseStoreManagement<CompanionAppState, CompanionAppStoreSelector>() {

    override fun getStoreId(): String = "CompanionAppStore"

    /**
     * The app starts disabled, with an empty action list and empty store and action maps.
     */
    override fun initializeState(): CompanionAppState {
        val globalStores = GlobalStores()
        val actionList = ArrayList<GlobalActionEntity>()
        val globalActions = GlobalStoreActions()
        return CompanionAppState(false, actionList, globalStores, globalActions)
    }

    override fun reduce(state: CompanionAppState?, action: BaseActionStore): CompanionAppState? {

        when(action) {

            //region UPDATE GLOBAL ACTION MAP
            is CompanionAppAction.UpdateStoreActionMap -> {
                val globalStoresMap = state?.globalStoreActions?.mBaseStoreActionsMap
                val newStoreActionsMap = GlobalStoreActions()

                // IF the local storeActionsMap contains the given storeID
                if (globalStoresMap?.containsKey(action.storeID)!!) {
                    // Check if the given action already exist or not
                    val actions = globalStoresMap.get(action.storeID)!!
                    // An action whose mActionID is already stored for this store is not added
                    // again; the state is only copied around the same map.
                    for (index in actions) {
                        if (index.mActionID == action.newAction.mActionID) {
                            // The map is changed in place, and a new GlobalStoreActions wraps it
                            // so the copied state refers to a new holder object.
                            newStoreActionsMap.mBaseStoreActionsMap = globalStoresMap
                            return state.copy(globalStoreActions = newStoreActionsMap)
                        }
                    }
                    // Add the new global action to the storeActionsMap
                    val storeList = globalStoresMap.get(action.storeID)
                    storeList?.let {
                        it.add(action.newAction)
                    }
                    newStoreActionsMap.mBaseStoreActionsMap = globalStoresMap
                    return state.copy(globalStoreActions = newStoreActionsMap)
                } else {
                    // Add new list of actions to the actions map of global app states
                    globalStoresMap.put(action.storeID, ArrayList<GlobalActionEntity>())
                    // Get the list of the newly created storeID
                    val storeList = globalStoresMap.get(action.storeID)
                    // Add the new action to the newly created list
                    storeList?.let {
                        it.add(action.newAction)
                    }
                }
            }
            //endregion

            //region UPDATE GLOBAL STATE MAP
            is CompanionAppAction.UpdateStoreMap -> {

                val globalStoresMap = state?.globalStores?.mBaseStoresMap
                val newAppBaseStores = GlobalStores()
                // If the store isn't empty
                if (!action.storeID.isEmpty()) {
                    // if our global store state doesn't contains already this store
                    if (!globalStoresMap!!.containsKey(action.storeID)) {
                        // Then we add it
                        globalStoresMap.put(action.storeID, action.newBaseStore)
                        newAppBaseStores.mBaseStoresMap = globalStoresMap
                        return state?.copy(globalStores = newAppBaseStores)
                    } else {
                        return state
                    }
                } else {
                    return  state
                }
            }
            //endregion

            //region UPDATE IS ENABLED
            is CompanionAppAction.SetCompanionAppStateAction -> {
                return state?.copy(isCompanionAppEnabled = action.isEnabled)
            }

            //region CLEAR ALL THE STATES MAPS AND CACHE STATE LIST
            is CompanionAppAction.ClearCacheAction -> {
                // Each collection is replaced with a new empty one, so lists held by earlier
                // states stay as they were.
                val actionList = ArrayList<GlobalActionEntity>()
                val newAppBaseStores = GlobalStores()
                val newStoreActionsMap = GlobalStoreActions()

                return state?.copy(actionList = actionList, globalStores = newAppBaseStores
                    , globalStoreActions = newStoreActionsMap)
            }
            //endregion

            //region ADD NEW ACTION TO THE STATE LIST
            is CompanionAppAction.UpdateActionList -> {
                val actionList = state?.actionList
                actionList!!.add(action.action)
                // Verify if the actionList exceeds the limit, and remove the first if yes
                while (state?.actionList!!.size >= 30) {

                    // Removing the head of the list
                    val toRemove: GlobalActionEntity = state?.actionList!!.removeAt(0)

                    // Looking for the toRemove's key in the entire storeStateMap
                    stateData!!.globalStoreActions.mBaseStoreActionsMap.forEach { (_, value) ->
                        for (actionItem in value) {
                            if (toRemove.mActionID == actionItem.mActionID) {
                                // Removing the action associate for each store
                                value.remove(actionItem)
                                // The associated actions are removed, we can get out !
                                break
                            }
                        }
                    }
                }
                // The list is copied so the new state holds a different list object than the one
                // just changed in place.
                return state?.copy(actionList = ArrayList(state.actionList!!))
            }
            //endregion

            else -> {
                return state
            }
        }
        return state
    }

    override fun mapSideEffects(action: BaseActionStore):  BaseSideEffect<out BaseActionStore, CompanionAppState>? {

        // Actions not listed here have no side effect.
        when (action) {
            is CompanionAppAction.ReceiveAction -> {
                return ReceiveActionEffect()
            }

            is CompanionAppAction.SetCompanionAppStateAction -> {
                return object : BaseSideEffect<CompanionAppAction.SetCompanionAppStateAction, CompanionAppState>() {
                    override suspend fun run(action: CompanionAppAction.SetCompanionAppStateAction, state: CompanionAppState?): BaseActionStore {
                        // Only an enable with a context shows the notification. Every other case
                        // with a context dismisses it.
                        if (action.isEnabled && action.context != null) {
                            CompanionAppStore.dispatchSynchAction(CompanionAppAction.DisplayNotificationAction(action.context!!))
                        } else if (action.context != null) {
                            CompanionAppStore.dispatchSynchAction(CompanionAppAction.DismissNotificationAction(action.context!!))
                        }
                        return action
                    }
                }
            }

            is CompanionAppAction.DisplayNotificationAction -> {
                return object : BaseSideEffect<CompanionAppAction.DisplayNotificationAction, CompanionAppState>() {
                    override suspend fun run(action: CompanionAppAction.DisplayNotificationAction, state: CompanionAppState?): BaseActionStore {
                        val notification = CompanionNotificationManager(action.context)
                        notification.generateNotification()
                        return action
                    }
                }
            }

            is CompanionAppAction.DismissNotificationAction -> {
                return object : BaseSideEffect<CompanionAppAction.DismissNotificationAction, CompanionAppState>() {
                    override suspend fun run(action: CompanionAppAction.DismissNotificationAction, state: CompanionAppState?): BaseActionStore {
                        val notification = CompanionNotificationManager(action.context)
                        notification.dismissNotification()
                        return action
                    }
                }
            }

        }
        return null
    }

    override fun showStoreLogs(): Boolean {
        return false
    }

    override fun factorySelectorStore(): CompanionAppStoreSelector = CompanionAppStoreSelector(this)
}
