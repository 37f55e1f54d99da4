/*
 * Saves the access token text from the action into the token cache file, which
 * LoadJWTokenFromCacheSideEffect reads back on load.
 */
package com.obvizo.v2.classicV3.core.users.data.jwtoken.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect

class SetJWTokenSideEffect: BaseSideEffect<JWTActions.SetJWTokenAction, JWTStoreState>() {
    override suspend fun run(action: JWTActions.SetJWTokenAction, state: JWTStoreState?): BaseActionStore? {
        JWTStoreManagement.mJWTokenCache.saveText(action.tokenString, JWTStoreManagement.JWT_CACHE_FILE)
        return action
    }
}
