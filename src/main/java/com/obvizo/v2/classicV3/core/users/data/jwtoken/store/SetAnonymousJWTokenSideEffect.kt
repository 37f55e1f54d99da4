/*
 * Saves the anonymous token text from the action into its file in the shared disk cache, so
 * LoadJWTokenFromCacheSideEffect can restore it later.
 */
package com.obvizo.v2.classicV3.core.users.data.jwtoken.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect

class SetAnonymousJWTokenSideEffect: BaseSideEffect<JWTActions.SetAnonymousJWTokenAction, JWTStoreState>() {
    override suspend fun run(
        action: JWTActions.SetAnonymousJWTokenAction,
        state: JWTStoreState?
    ): BaseActionStore? {
        JWTStoreManagement.mJWTokenCache.saveText(action.anonymousTokenString, JWTStoreManagement.JWT_ANONYMOUS_FILE)
        return action
    }
}
