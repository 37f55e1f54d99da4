/*
 * Appends every id in the action to a copy of the current list and caches the merged list; ids
 * already present are not filtered out.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect

import java.util.ArrayList

class AddSubscriptionsEffect internal constructor() :
    BaseSideEffect<Actions.AddSubscriptions, UserInfoState>() {
    override suspend fun run(
        action: Actions.AddSubscriptions,
        state: UserInfoState?,
    ): BaseActionStore {
        // Throws if state or its subscriptions are null; the copy keeps the state unmodified.
        val newList = ArrayList(state?.subscriptions!!)
        newList.addAll(action.subscriptionsIds)

        UserV3StoreManagement.mUserInfoCache.saveObject(
            newList,
            UserV3StoreManagement.USER_SUBS_INFO
        )
        return action

    }
}
