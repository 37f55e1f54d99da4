/*
 * Exposes parts of the companion store state as LiveData, each mapped from
 * CompanionAppStore.stateLiveData, so observers react to state changes without reading the whole
 * state.
 */
package com.obvizo.redux.companionapp.store

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.BaseStoreSelector
import com.obvizo.redux.companionapp.models.GlobalActionEntity

class CompanionAppStoreSelector(store: CompanionAppStore) : BaseStoreSelector(store) {

    fun selectorActionList(): LiveData<ArrayList<GlobalActionEntity>> {
        // distinctUntilChanged compares values with equals, so an action list holding the same
        // entries as the previous one is not emitted again.
        val actionList = Transformations.distinctUntilChanged(Transformations.map(CompanionAppStore.stateLiveData) {
            state -> state.actionList
        })

        return actionList
    }

    fun selectorStoreMap(): LiveData<HashMap<String, BaseStoreManagement<*, *>>> {
        // Without distinctUntilChanged, this emits on every state change, even when the store map
        // is unchanged.
        val appStoresMap = Transformations.map(CompanionAppStore.stateLiveData) {
            state -> state.globalStores.mBaseStoresMap
        }
        return appStoresMap
    }

    fun selectorStoreActionMap(): LiveData<HashMap<String, ArrayList<GlobalActionEntity>>> {
        val appStoresActionMap = Transformations.distinctUntilChanged(Transformations.map(CompanionAppStore.stateLiveData) {
            state -> state.globalStoreActions.mBaseStoreActionsMap
        })

        return appStoresActionMap
    }

}
