/*
 * Restores a session from disk: it clears subscriptions, rebuilds the user from cached JSON and
 * loads the token. It then either keeps the session, marking it logged in, or clears both user and
 * token. Every step goes through synchronous dispatches, so each later check sees the state left
 * by the earlier ones, and the incoming action is returned as is.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3
import org.json.JSONObject

class LoadUserFromCacheEffect internal constructor() :
    BaseSideEffect<Actions.LoadUserFromCache, UserInfoState>() {
    override suspend fun run(
        action: Actions.LoadUserFromCache,
        state: UserInfoState?,
    ): BaseActionStore {
        // Dispatched before anything is read, so subscriptions are cleared even when no cached
        // user exists.
        UserV3StoreManagement.dispatchSynchAction(Actions.ClearSubscriptions(false))

        // Any exception from reading or parsing the cached JSON is only logged, and the method
        // still goes on to the token step.
        try {
            UserV3StoreManagement.mUserInfoCache.getText(UserV3StoreManagement.USERV3_INFO)?.let { jsonString ->
                if (Utils.isStringValid(jsonString)) {
                    val jsonObj = JSONObject(jsonString)
                    val user = GBClassicUserV3(jsonObj)
                    UserV3StoreManagement.dispatchSynchAction(
                        Actions.InitializeUser(
                            user,
                            false
                        )
                    )
                }
            }

        } catch (e: Exception) {
            GBLog.e(BaseStoreManagement.TAG, "Impossible to load user from cache")
        }


        JWTStoreManagement.dispatchSynchAction(JWTActions.LoadJWTokenFromCacheAction())

        if (JWTStoreManagement.selectorStore.isCurrentTokenValid()) {
            // Subscriptions are reloaded from the cache only when the token is valid.
            UserV3StoreManagement.dispatchSynchAction(Actions.LoadSubscriptionsCache())
        }
        // The session is kept only if both the app user and the token are valid; otherwise the
        // user and the token are cleared together.
        if (!(GBAppUser.instance().isValidClassicUserV3 && JWTStoreManagement.selectorStore.isCurrentTokenValid())) {
            UserV3StoreManagement.dispatchSynchAction(Actions.ClearUser())
            JWTStoreManagement.dispatchSynchAction(JWTActions.ClearJWTokenAction())
        } else {
            UserV3StoreManagement.dispatchSynchAction(
                Actions.UpdateUserEventType(
                    GBApiUserHelper.UserEventType.LOGGEDIN
                )
            )

            if (GBApiUserHelper.shouldGetUserV3()) {
                UserV3StoreManagement.dispatchSynchAction(Actions.GetUserDetails())
            }
        }
        return action
    }
}
