/*
 * Restores the tokens saved on disk into the store when the cache is loaded. All three files are
 * read first, then a Set action is dispatched only for texts that Utils.isStringValid accepts, so
 * a missing or rejected file leaves its field unchanged. Each Set action is also mapped to an
 * effect that saves its text back to the same file.
 */
package com.obvizo.v2.classicV3.core.users.data.jwtoken.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils

class LoadJWTokenFromCacheSideEffect : BaseSideEffect<JWTActions.LoadJWTokenFromCacheAction, JWTStoreState>() {

    override suspend fun run(
        action: JWTActions.LoadJWTokenFromCacheAction,
        state: JWTStoreState?
    ): BaseActionStore? {
        try {
            val jwToken = JWTStoreManagement.mJWTokenCache.getText(JWTStoreManagement.JWT_CACHE_FILE)
            val jwRefreshToken = JWTStoreManagement.mJWTokenCache.getText(JWTStoreManagement.JWT_REFRESH_CACHE_FILE)
            val anonymousJWToken = JWTStoreManagement.mJWTokenCache.getText(JWTStoreManagement.JWT_ANONYMOUS_FILE)

            if (Utils.isStringValid(jwToken)) {
                JWTStoreManagement.dispatchSynchAction(JWTActions.SetJWTokenAction(tokenString = jwToken!!))
            }
            if (Utils.isStringValid(jwRefreshToken)) {
                JWTStoreManagement.dispatchSynchAction(JWTActions.SetRefreshTokenAction(refreshToken = jwRefreshToken!!))
            }
            if (Utils.isStringValid(anonymousJWToken)) {
                JWTStoreManagement.dispatchSynchAction(JWTActions.SetAnonymousJWTokenAction(anonymousTokenString = anonymousJWToken!!))
            }
        } catch (e: Exception) {
            // Any exception while reading or dispatching is logged and swallowed; dispatches not
            // yet made are skipped and the action is still returned.
            GBLog.e(BaseStoreManagement.TAG, "Impossible to load JWToken from cache")
        }
        return action
    }
}
