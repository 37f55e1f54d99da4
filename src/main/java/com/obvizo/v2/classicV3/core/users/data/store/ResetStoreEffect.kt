/*
 * Resets the token store, clears subscriptions and resets the subscription manager, in that order,
 * all synchronously before the action is returned.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement

class ResetStoreEffect internal constructor() :
    BaseSideEffect<Actions.ResetStore, UserInfoState>() {
    override suspend fun run(
        action: Actions.ResetStore,
        state: UserInfoState?,
    ): BaseActionStore {
        JWTStoreManagement.dispatchSynchAction(JWTActions.ResetJWTToken())
        // Uses ClearSubscriptions with its default argument, whereas the cache-loading effect
        // passes false.
        UserV3StoreManagement.dispatchSynchAction(Actions.ClearSubscriptions())
        GBSubscriptionManager.resetManager()
        return action
    }
}
