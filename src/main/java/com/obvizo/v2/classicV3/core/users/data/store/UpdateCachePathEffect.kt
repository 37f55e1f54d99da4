/*
 * Recreates the user cache on a directory under the application's sandbox prefix, then dispatches
 * the token store's own cache path update.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.core.common.utils.DiskCache

class UpdateCachePathEffect internal constructor() :
    BaseSideEffect<Actions.UpdateCachePathAction, UserInfoState>() {
    override suspend fun run(
        action: Actions.UpdateCachePathAction,
        state: UserInfoState?,
    ): BaseActionStore {
        // Replaces the shared cache object, so later reads and writes by the other effects use the
        // new path.
        UserV3StoreManagement.mUserInfoCache =
            DiskCache(GBApplication.sandboxDirPrefix + UserV3StoreManagement.CACHE_PATH)
        JWTStoreManagement.dispatchSynchAction(JWTActions.UpdateCachePathAction())
        return action
    }
}
