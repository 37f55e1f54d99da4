package com.obvizo.v2.classicV3.core.users.data.jwtoken.store

import com.obvizo.redux.BaseActionStore

/**
 * Each token update carries one raw token string and is written to its cache file by its side effect.
 */
class JWTActions {

    data class SetAnonymousJWTokenAction(val anonymousTokenString: String) : BaseActionStore(hasSideEffect = true)

    data class SetJWTokenAction(val tokenString: String) : BaseActionStore(hasSideEffect = true)

    data class SetRefreshTokenAction(val refreshToken: String) : BaseActionStore(hasSideEffect = true)

    class LoadJWTokenFromCacheAction : BaseActionStore(hasSideEffect = true)

    class ClearJWTokenAction : BaseActionStore(hasSideEffect = true)

    class ClearAnonymousJWTokenAction : BaseActionStore(hasSideEffect = true)

    class RefreshJWTokenAction : BaseActionStore(hasSideEffect = true)

    /**
     * isFromRestore tells the token request that it comes from a purchases restore.
     */
    data class GetAnonymousTokenAction(val isFromRestore: Boolean) : BaseActionStore(hasSideEffect = true)

    class UpdateCachePathAction : BaseActionStore(hasSideEffect = true)

    /**
     * Back to an empty state; the cached files are left as they are.
     */
    class ResetJWTToken : BaseActionStore()
}
