/*
 * Empties both the access token file and the refresh token file by saving an empty string to each,
 * matching the reducer's clearing of both fields, then returns the action.
 */
package com.obvizo.v2.classicV3.core.users.data.jwtoken.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect

class ClearJWTokenSideEffect: BaseSideEffect<JWTActions.ClearJWTokenAction, JWTStoreState>() {
    override suspend fun run(
        action: JWTActions.ClearJWTokenAction,
        state: JWTStoreState?
    ): BaseActionStore? {
        JWTStoreManagement.mJWTokenCache.saveText("", JWTStoreManagement.JWT_CACHE_FILE)
        JWTStoreManagement.mJWTokenCache.saveText("", JWTStoreManagement.JWT_REFRESH_CACHE_FILE)
        return action
    }
}
