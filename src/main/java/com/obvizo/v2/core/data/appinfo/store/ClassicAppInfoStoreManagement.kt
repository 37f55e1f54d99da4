/*
 * Owns the classic appinfo state and mirrors it in a JSON file on disk. At startup it reads the
 * cached file and, when the text is valid, dispatches InitializeAppInfo. That action's side effect
 * rewrites the file, and the reducer puts the parsed appinfo into state. ClearCache blanks the
 * file without touching state, and UpdateCachePathAction rebuilds the disk cache under the current
 * sandbox prefix.
 */
package com.obvizo.v2.core.data.appinfo.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.appinfo.store.effects.LoadAppInfoEffect
import com.obvizo.v2.core.data.models.GBClassicAppInfo

import org.json.JSONObject

/**
 * Store management for classic appinfo store management controlling and processing state for classic appinfo
 *
 */
object ClassicAppInfoStoreManagement :
    BaseStoreManagement<AppInfoState, ClassicAppInfoStoreSelector>() {

    internal const val CACHE_PATH = "appInfo"
    val APP_INFO = "appInfo.json"

    /**
     * UpdateCachePathAction replaces this object, so readers such as the selector should fetch it
     * at use time; a held reference keeps pointing at the old directory.
     */
    var mAppInfoCache: DiskCache

    init
    {
        mAppInfoCache = DiskCache(GBApplication.getSandboxDirPrefix() + CACHE_PATH)

        // attempt to preload appinfo from the disk cache
        val appInfo = mAppInfoCache.getText(APP_INFO)
        if (Utils.isStringValid(appInfo)) {
            dispatchAsyncAction(Actions.InitializeAppInfo(GBClassicAppInfo(JSONObject(appInfo))))
        }
    }

    override fun getStoreId() = ClassicAppInfoStoreManagement::class.java.simpleName

    override fun initializeState() = AppInfoState()

    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, AppInfoState>? {
        return when (action) {
            is Actions.LoadAppInfo -> LoadAppInfoEffect()
            is Actions.InitializeAppInfo -> object : BaseSideEffect<Actions.InitializeAppInfo, AppInfoState>() {
                override suspend fun run(action: Actions.InitializeAppInfo, state: AppInfoState?): BaseActionStore {
                    // Saves the appinfo JSON so the init block can preload it on a later startup;
                    // the action is returned unchanged.
                    mAppInfoCache.saveText(action.appInfo.jsonObject.toString(), APP_INFO)
                    return action
                }
            }
            is Actions.UpdateCachePathAction -> object : BaseSideEffect<Actions.UpdateCachePathAction, AppInfoState>() {
                override suspend fun run(action: Actions.UpdateCachePathAction, state: AppInfoState?): BaseActionStore {
                    mAppInfoCache = DiskCache(GBApplication.getSandboxDirPrefix() + CACHE_PATH)
                    return action
                }
            }
            is Actions.ClearCache -> object : BaseSideEffect<Actions.ClearCache, AppInfoState>() {
                override suspend fun run(action: Actions.ClearCache, state: AppInfoState?): BaseActionStore {
                    // Only the file is emptied; appinfo already in state stays, because reduce
                    // does not handle ClearCache.
                    mAppInfoCache.saveText("", APP_INFO)
                    return action
                }
            }
            else -> null
        }
    }

    // synchronous reducers
    override fun reduce(state: AppInfoState?, action: BaseActionStore): AppInfoState? = when (action) {
        // appinfo
        is Actions.InitializeAppInfo -> {
            // A null state stays null here; a new state is never created, only copied from an
            // existing one.
            state?.copy(
                appInfo = action.appInfo
            )
        }
        else -> state
    }

    override fun factorySelectorStore() = ClassicAppInfoStoreSelector(this)

}
