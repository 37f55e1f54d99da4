/*
 * When a user is logged in, merges new JSON into the stored user, saves the merged JSON as text in
 * the cache and refreshes the app-wide user from it.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.core.users.data.GBAppUser

class UpdateUserInfoEffect internal constructor() :
    BaseSideEffect<Actions.UpdateUserInfo, UserInfoState>() {
    override suspend fun run(action: Actions.UpdateUserInfo, state: UserInfoState?): BaseActionStore {
        // With null state, no user, or no one logged in, nothing is changed and the action passes
        // straight through.
        state?.let { state ->
            if (state.user != null && UserV3StoreManagement.selectorStore.getIsLoggedIn() == true) {
                state.user?.refreshUserFromJson(action.userInfo)

                UserV3StoreManagement.mUserInfoCache.saveText(
                    (state.user?.jsonObject
                        ?: null).toString(), UserV3StoreManagement.USERV3_INFO
                )
                GBAppUser.instance().refreshAppUserFromClassicUserV3(state.user)
            }
        }
        return action
    }
}
