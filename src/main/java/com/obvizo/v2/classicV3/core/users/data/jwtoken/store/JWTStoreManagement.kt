/*
 * Holds the token store: its state, the reducer that changes it and the table that picks a side
 * effect for each token action. Every side effect reaches the disk cache through this object, so
 * replacing the cache changes where all later token reads and writes go. Set and Clear actions
 * both change state in the reducer and map to effects that write the same value to the matching
 * file, which keeps memory and disk in step. ResetJWTToken has no mapped effect, so it touches
 * state only.
 */
package com.obvizo.v2.classicV3.core.users.data.jwtoken.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.effects.GetAnonymousTokenEffect
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.effects.RefreshJWTokenEffect
import com.obvizo.v2.core.common.utils.DiskCache

object JWTStoreManagement: BaseStoreManagement<JWTStoreState, JWTStoreSelector>() {

    const val JWT_CACHE_FILE = "jwTokenV3.txt"
    const val JWT_REFRESH_CACHE_FILE = "jwtRefreshTokenV3.txt"
    val JWT_ANONYMOUS_FILE = "anonymousJWTV3.txt"
    const val JWT_CACHE_PATH = "jwtV3"

    /**
     * Built from the sandbox prefix when the object is created; declared var so
     * UpdateCachePathSideEffect can rebuild it when the prefix changes.
     */
    var mJWTokenCache = DiskCache(GBApplication.getSandboxDirPrefix() + JWT_CACHE_PATH)

    override fun initializeState() = JWTStoreState()

    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, JWTStoreState>? {
        return when {
            action is JWTActions.LoadJWTokenFromCacheAction ->
                LoadJWTokenFromCacheSideEffect()
            action is JWTActions.SetJWTokenAction -> SetJWTokenSideEffect()
            action is JWTActions.SetRefreshTokenAction -> SetRefreshTokenSideEffect()
            action is JWTActions.SetAnonymousJWTokenAction -> SetAnonymousJWTokenSideEffect()
            action is JWTActions.ClearJWTokenAction -> ClearJWTokenSideEffect()
            action is JWTActions.ClearAnonymousJWTokenAction -> ClearAnonymousJWTokenSideEffect()
            action is JWTActions.RefreshJWTokenAction -> RefreshJWTokenEffect()
            action is JWTActions.UpdateCachePathAction -> UpdateCachePathSideEffect()
            action is JWTActions.GetAnonymousTokenAction -> GetAnonymousTokenEffect()
            else -> null
        }
    }

    /**
     * With a null state every branch returns null except ResetJWTToken, which builds a fresh empty
     * state; actions not listed leave the state as it is.
     */
    override fun reduce(state: JWTStoreState?, action: BaseActionStore) = when {
        action is JWTActions.SetJWTokenAction -> state?.copy(jwToken = action.tokenString)
        action is JWTActions.SetRefreshTokenAction -> state?.copy(refreshToken = action.refreshToken)
        action is JWTActions.SetAnonymousJWTokenAction -> state?.copy(anonymousJWT = action.anonymousTokenString)
        action is JWTActions.ClearJWTokenAction -> state?.copy(jwToken = "", refreshToken = "")
        action is JWTActions.ClearAnonymousJWTokenAction -> state?.copy(anonymousJWT = "")
        action is JWTActions.ResetJWTToken -> JWTStoreState()
        else -> state
    }

    override fun factorySelectorStore(): JWTStoreSelector = JWTStoreSelector(this)

    override fun getStoreId(): String = "JWTStoreManagement"
}
