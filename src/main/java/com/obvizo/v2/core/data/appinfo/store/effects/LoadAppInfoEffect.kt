/*
 * Loads app info and dispatches it to the store, first from the local cache and then from the
 * network, so the state is filled before the request completes and is replaced when a 2XX response
 * arrives. Network and JSON errors in the fetch are logged rather than rethrown, so the later
 * steps still run. After the fetch, on the main dispatcher, the classic V3 subscription manager is
 * initialised, whatever the fetch outcome. The incoming action is returned unchanged.
 */
package com.obvizo.v2.core.data.appinfo.store.effects

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.appinfo.ClassicAppInfoRequestUtils
import com.obvizo.v2.core.data.appinfo.store.Actions
import com.obvizo.v2.core.data.appinfo.store.AppInfoState
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.models.GBClassicAppInfo
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class LoadAppInfoEffect : BaseSideEffect<Actions.LoadAppInfo, AppInfoState>() {

    val TAG = LoadAppInfoEffect::class.simpleName
    override suspend fun run(action: Actions.LoadAppInfo, state: AppInfoState?): BaseActionStore {
        val appInfoCacheData =
            ClassicAppInfoStoreManagement.mAppInfoCache.getText(ClassicAppInfoStoreManagement.APP_INFO)
        // Cached data is dispatched before the request so the store is populated even when the
        // device is offline.
        if (Utils.isStringValid(appInfoCacheData)) {
            val json = JSONObject(appInfoCacheData)
            val gbClassicAppInfo = GBClassicAppInfo(json)
            ClassicAppInfoStoreManagement.dispatchSynchAction(
                Actions.InitializeAppInfo(
                    gbClassicAppInfo
                )
            )
        }
        try {
            val response = GBNetworkManager.instance().get(ClassicAppInfoRequestUtils.appInfoUrl, null)
            // Any non-2XX status only logs a warning, and the cached value dispatched above stays
            // in the state.
            if (response.is2XX) {
                // An unreadable body is passed to the catch below, and InitializeAppInfo is not
                // dispatched.
                val json = JSONObject(Utils.getTextFromStream(response.downloadStream))

                val gbClassicAppInfo = GBClassicAppInfo(json)
                // A second InitializeAppInfo supersedes the one built from the cache.
                ClassicAppInfoStoreManagement.dispatchSynchAction(
                    Actions.InitializeAppInfo(
                        gbClassicAppInfo
                    )
                )
            } else {
                GBLog.w(TAG, "Impossible to do load app infos")
            }
        } catch (e: Exception) {
            GBLog.e(TAG, "Error while loading app infos", e)
        }
        // The subscription manager is initialised on the main thread, and this runs even when the
        // cache was empty and the fetch failed.
        withContext(Dispatchers.Main) {
            if (GBApiUserHelper.isClassicV3()) {
                GBClassicV3ModuleManager.getBridgeImplementation().getSubscriptionsManager().initSubscriptionManager(GBApplication.getAppContext())
            }
        }

        return action
    }
}
