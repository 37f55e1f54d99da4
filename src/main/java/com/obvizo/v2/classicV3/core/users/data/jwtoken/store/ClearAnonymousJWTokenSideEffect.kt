/*
 * Empties the anonymous token file by saving an empty string to it through the shared disk cache,
 * then returns the same action.
 */
package com.obvizo.v2.classicV3.core.users.data.jwtoken.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect

class ClearAnonymousJWTokenSideEffect: BaseSideEffect<JWTActions.ClearAnonymousJWTokenAction, JWTStoreState>() {
    override suspend fun run(
        action: JWTActions.ClearAnonymousJWTokenAction,
        state: JWTStoreState?
    ): BaseActionStore? {
        JWTStoreManagement.mJWTokenCache.saveText("", JWTStoreManagement.JWT_ANONYMOUS_FILE)
        return action
    }
}
