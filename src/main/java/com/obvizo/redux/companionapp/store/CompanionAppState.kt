/*
 * Bundles the companion-app enabled flag, the action list and the global store data into one state
 * value, whose clone comes from the data class copy.
 */
package com.obvizo.redux.companionapp.store

import com.obvizo.redux.ObservableData
import com.obvizo.redux.companionapp.models.GlobalActionEntity
import com.obvizo.redux.companionapp.models.GlobalStoreActions
import com.obvizo.redux.companionapp.models.GlobalStores

import java.util.ArrayList

data class CompanionAppState(
    val isCompanionAppEnabled: Boolean,
    val actionList: ArrayList<GlobalActionEntity>,
    val globalStores: GlobalStores,
    val globalStoreActions: GlobalStoreActions
): ObservableData<CompanionAppState>() {
    /**
     * copy() is shallow, so the clone shares the same actionList, globalStores and
     * globalStoreActions instances with the original.
     */
    override fun clone(): CompanionAppState = copy()
}
