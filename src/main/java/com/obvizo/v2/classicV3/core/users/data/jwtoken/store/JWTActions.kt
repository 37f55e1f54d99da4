package com.obvizo.v2.classicV3.core.users.data.jwtoken.store

import com.obvizo.redux.BaseActionStore

/**
 * Each action carries one raw token string, and every token update asks for the loading lock.
 */
class JWTActions {

    data class SetAnonymousJWTokenAction(val anonymousTokenString: String) : BaseActionStore(withLoadingLock = true)

    data class SetJWTokenAction(val tokenString: String) : BaseActionStore(withLoadingLock = true)

    data class SetRefreshTokenAction(val refreshToken: String) : BaseActionStore(withLoadingLock = true)
}
