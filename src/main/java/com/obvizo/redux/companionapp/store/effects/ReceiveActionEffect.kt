/*
 * Logs actions of other stores for the companion store. A non-REDUCE call builds an entry with the
 * action payload and the store's state before reduction, appends it via UpdateActionList and
 * refreshes the store maps; a REDUCE call finds that entry by ID and stamps the reduced state onto
 * it.
 */
package com.obvizo.redux.companionapp.store.effects

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.companionapp.core.utils.JsonParser
import com.obvizo.redux.companionapp.models.GlobalActionEntity
import com.obvizo.redux.companionapp.models.lifeCycleTypeEnum
import com.obvizo.redux.companionapp.store.CompanionAppAction
import com.obvizo.redux.companionapp.store.CompanionAppAction.UpdateActionList
import com.obvizo.redux.companionapp.store.CompanionAppAction.UpdateStoreActionMap
import com.obvizo.redux.companionapp.store.CompanionAppAction.UpdateStoreMap
import com.obvizo.redux.companionapp.store.CompanionAppState
import com.obvizo.redux.companionapp.store.CompanionAppStore

import java.util.ArrayList
import java.util.Calendar

class ReceiveActionEffect: BaseSideEffect<CompanionAppAction.ReceiveAction, CompanionAppState>() {
    override suspend fun run(action: CompanionAppAction.ReceiveAction, state: CompanionAppState?): BaseActionStore? {
        val entity = GlobalActionEntity()
        // Throws IllegalStateException when state or its actionList is null; the copy holds the
        // same entity objects, so the REDUCE branch edits entries in place.
        val list = ArrayList(checkNotNull(state?.actionList))

        // Actions of the companion store itself are passed through unrecorded.
        if (action.baseStore is CompanionAppStore)
            return action

        // Returning on a match skips the map updates below; with no match they run with the blank
        // entity.
        if(action.lifecycleType == lifeCycleTypeEnum.REDUCE) {
            for (stateEntity in list)
                if (stateEntity.mActionID == action.receivedAction.hashCode().toString()) {
                    stateEntity.apply {
                        mOnReduceTimestamp = Calendar.getInstance().timeInMillis
                        mReducedState = action.baseStore.stateData.toString()
                        mReducedStateJSON = JsonParser.converToJSON(action.baseStore.stateData)
                    }
                    return action
                }
        } else {
            entity.apply {
                // The hash-code ID is the key the REDUCE branch searches, so actions with equal
                // hash codes share one entry ID.
                mActionID = action.receivedAction.hashCode().toString()
                mStoreID = action.baseStore.getStoreId()
                mActionName = action.receivedAction.actionName

                // Unless the action forces it, a 1500-character payload string keeps only
                // characters 0 to 999; mPayloadJSON always holds the whole action.
                mPayload = if(action.forceCompanionCacheFullPayload || action.receivedAction.toString().length <= 1000)
                        action.receivedAction.toString()
                    else {
                        action.receivedAction.toString().substring(0, 1000)
                }

                mPayloadJSON = JsonParser.converToJSON(action.receivedAction)
                mOnCreationTimestamp = Calendar.getInstance().timeInMillis
                mPreviousState = action.baseStore.stateData.toString()
                mPreviousStateJSON = JsonParser.converToJSON(action.baseStore.stateData)
            }

            CompanionAppStore.dispatchSynchAction(UpdateActionList(entity))
        }

        CompanionAppStore.dispatchSynchAction(UpdateStoreMap(entity.mStoreID, action.baseStore))
        CompanionAppStore.dispatchSynchAction(UpdateStoreActionMap(entity.mStoreID, entity))

        return action
    }
}
