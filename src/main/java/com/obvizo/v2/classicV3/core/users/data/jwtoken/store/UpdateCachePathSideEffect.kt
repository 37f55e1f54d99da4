/*
 * Rebuilds the shared disk cache from the current sandbox prefix and the token folder name. Every
 * later token read or write uses the new cache, since each token effect fetches it from
 * JWTStoreManagement when it runs.
 */
package com.obvizo.v2.classicV3.core.users.data.jwtoken.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.DiskCache

class UpdateCachePathSideEffect: BaseSideEffect<JWTActions.UpdateCachePathAction, JWTStoreState>() {
    override suspend fun run(
        action: JWTActions.UpdateCachePathAction,
        state: JWTStoreState?
    ): BaseActionStore? {
        JWTStoreManagement.mJWTokenCache = DiskCache(GBApplication.getSandboxDirPrefix() + JWTStoreManagement.JWT_CACHE_PATH)
        return action
    }
}
