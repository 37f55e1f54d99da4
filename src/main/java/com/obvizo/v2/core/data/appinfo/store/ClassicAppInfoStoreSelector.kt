/*
 * Reads appinfo values from the store's current state and falls back to false when appinfo or a
 * flag is absent. The ads-disabled check can also read the disk cache, and the LiveData getter
 * emits only when the appinfo changes.
 */
package com.obvizo.v2.core.data.appinfo.store

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import com.obvizo.redux.BaseStoreSelector
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.models.GBClassicAppInfo

import org.json.JSONObject

/**
 * Store selector for classic appinfo store management
 *
 */
class ClassicAppInfoStoreSelector(store: ClassicAppInfoStoreManagement) : BaseStoreSelector(store) {

    val stateData: AppInfoState?
        get() {
            return ClassicAppInfoStoreManagement.stateData
        }

    // appinfo helpers
    fun getAppInfoEmail() = stateData?.appInfo?.contactMail

    fun getIAPEnabled() = stateData?.appInfo?.inAppPurchaseEnabled ?: false

    // fetch the subscribers iap status from memory or cache
    fun getIAPAdsDisabled(): Boolean {
        // Until InitializeAppInfo has been reduced, state has no appinfo, so the cached JSON is
        // parsed directly. Invalid text falls through to the final line, which returns false.
        if (stateData?.appInfo == null) {
            val appInfoText = ClassicAppInfoStoreManagement.mAppInfoCache.getText(ClassicAppInfoStoreManagement.APP_INFO)

            if (Utils.isStringValid(appInfoText)) {
                val appInfo = GBClassicAppInfo(JSONObject(appInfoText))
                return appInfo.iapAdsDisabledForSubscribers
            }
        }
        return stateData?.appInfo?.iapAdsDisabledForSubscribers ?: false
    }

    /**
     * distinctUntilChanged compares values with equals, so a new state that holds an equal appinfo
     * does not emit again.
     */
    fun getAppInfoLiveData(): LiveData<GBClassicAppInfo?> = Transformations.distinctUntilChanged(Transformations.map(
        ClassicAppInfoStoreManagement.stateLiveData
    ) { state ->
        state.appInfo
    })
}
