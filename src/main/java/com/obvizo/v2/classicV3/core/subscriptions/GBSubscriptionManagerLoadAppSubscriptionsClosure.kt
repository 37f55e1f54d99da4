/*
 * Starts a SKU-details query with the billing module for every product value in the stored app
 * info. It does this only when the billing module reports itself activated and the product map is
 * neither null nor empty; otherwise it does nothing.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.v2.classicV3.module.googleplaybilling.GBGooglePlayBillingModuleManager
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import kotlinx.coroutines.CoroutineScope

internal class GBSubscriptionManagerLoadAppSubscriptionsClosure : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (GBGooglePlayBillingModuleManager().isModuleActivated()) {
            if (ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo?.getProducts()?.values.isNullOrEmpty() == false) {
                val list = ArrayList(ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo?.getProducts()?.values!!)
                GBGooglePlayBillingModuleManager().getBridgeImplementation().querySkuDetails(list)
            }
        }
    }
}
