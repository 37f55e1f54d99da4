/*
 * Appends one subscription id to a copy of the current subscription list and writes that list to
 * the user cache, returning the action unchanged.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect

import java.util.ArrayList

class AddSubscriptionEffect internal constructor() :
    BaseSideEffect<Actions.AddSubscription, UserInfoState>() {
    override suspend fun run(
        action: Actions.AddSubscription,
        state: UserInfoState?,
    ): BaseActionStore {
        // Requires non-null state and subscriptions, otherwise this throws; copying leaves the
        // state's own list untouched.
        val newList = ArrayList(state?.subscriptions!!)
        newList.add(action.subscriptionId)

        UserV3StoreManagement.mUserInfoCache.saveObject(
            newList,
            UserV3StoreManagement.USER_SUBS_INFO
        )
        return action

    }
}
