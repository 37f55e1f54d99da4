/*
 * Builds the recycler list for subscription products by wrapping each GBSkuDetails in a
 * SubscriptionProductIndicator and handing the result to addGBListIndicators. When Settings
 * supplies a subscription order, products appear in that order, matched through the
 * productSettingsId that the app-info store holds for each product id, and products that match no
 * configured name are left out.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.adapters

import android.content.Context
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.classicV3.core.subscriptions.models.GBSkuDetails
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.indicators.SubscriptionProductIndicator
import com.obvizo.v2.core.data.appinfo.store.AppInfoState
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.data.Settings

class SubscriptionsProductsAdapter(c: Context, adapterConfigs: GBBaseAdapterConfigs): GBBaseRecyclerAdapter<GBSkuDetails>(c, adapterConfigs, null) {

    override fun addListData(list: MutableList<GBSkuDetails>?, refresh: Boolean) {
        val gbIndicatorList = arrayListOf<GBRecyclerViewIndicator<*,*,*>>()
        val correctListOrder = Settings.getGbsettingsSubscriptionOrder()
        list?.let { listOfProducts ->
            // No order configured: keep the products in the given order
            if(correctListOrder.isNullOrEmpty()){
                listOfProducts.forEach {
                    // Orientation 0 is horizontal
                    gbIndicatorList.add(SubscriptionProductIndicator(it, adapterConfigs.layoutManagerOrientation == 0))
                }
            }else {
                // Each configured name adds at most one product, the first whose productSettingsId
                // equals it (hence the break). For example, order [b, a] with products whose
                // settings ids are a, b and c yields b then a, and c is dropped.
                correctListOrder.forEach { name ->
                    for (product in listOfProducts) {
                        // Needs ClassicAppInfoStoreManagement.stateData and its appInfo to be set,
                        // or the !! throws; products with no store entry or no settings id are
                        // skipped.
                        if (((ClassicAppInfoStoreManagement.stateData!! as AppInfoState).appInfo!!.getProducts()[product.productId]?.productSettingsId) != null){
                            if((ClassicAppInfoStoreManagement.stateData!! as AppInfoState).appInfo!!.getProducts()[product.productId]?.productSettingsId == name) {
                                gbIndicatorList.add(SubscriptionProductIndicator(product, adapterConfigs.layoutManagerOrientation == 0))
                                break
                            }
                        }
                    }
                }
            }
        }
        // Also runs when list is null, passing an empty indicator list along with the refresh
        // flag.
        addGBListIndicators(gbIndicatorList, refresh)
    }

    /**
     * A single column, so the grid layout shows one product per row.
     */
    override fun getGBColumnsCount(): Int {
        return 1
    }

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType = GBRecyclerLayoutManagerType.GRID_LAYOUT
}
