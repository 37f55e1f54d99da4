/*
 * Saves the refresh token text from the action into the refresh cache file, overwriting any
 * earlier value, for LoadJWTokenFromCacheSideEffect to restore.
 */
package com.obvizo.v2.classicV3.core.users.data.jwtoken.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect

class SetRefreshTokenSideEffect: BaseSideEffect<JWTActions.SetRefreshTokenAction, JWTStoreState>() {
    override suspend fun run(action: JWTActions.SetRefreshTokenAction, state: JWTStoreState?): BaseActionStore? {
        JWTStoreManagement.mJWTokenCache.saveText(action.refreshToken, JWTStoreManagement.JWT_REFRESH_CACHE_FILE)
        return action
    }
}
