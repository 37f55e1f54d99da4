/*
 * Replaces the cached subscription list with the action's ids, ignoring the current state, and
 * returns the action.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect

import java.util.ArrayList

class SetSubscriptionsEffect internal constructor() :
    BaseSideEffect<Actions.SetSubscriptions, UserInfoState>() {
    override suspend fun run(
        action: Actions.SetSubscriptions,
        state: UserInfoState?,
    ): BaseActionStore {
        // Wrapped so that the cache gets an ArrayList whatever list type the action holds.
        UserV3StoreManagement.mUserInfoCache.saveObject(
            ArrayList(action.subscriptionsIds),
            UserV3StoreManagement.USER_SUBS_INFO
        )
        return action
    }
}
