/*
 * Gives subscription features a single entry point by forwarding each call elsewhere. Billing
 * calls go to the Google Play billing bridge, but only when that module is activated. Cached and
 * favorite items go to SubscriptionCacheManager, and the subscription list and premium access come
 * from the user store. Cache lookups receive the store's current subscription list, so what counts
 * as accessible follows the user's present subscriptions. The class holds no state of its own.
 */
package com.obvizo.v2.classicV3.module.implementations

import android.content.Context

import androidx.lifecycle.LiveData

import com.obvizo.v2.classicV3.core.data.content.SubscriptionCacheManager
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.utils.NavigationV3Utils
import com.obvizo.v2.classicV3.core.users.utils.SubscriptionUtils
import com.obvizo.v2.classicV3.module.googleplaybilling.GBGooglePlayBillingModuleManager
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.modules.classicV3.interfaces.ISubscriptionManagerInterface

import java.util.ArrayList

class GBSubscriptionsManagerBridge : ISubscriptionManagerInterface{

    override fun initSubscriptionManager(context: Context) {
        // A new GBGooglePlayBillingModuleManager is built for the check and another for the call.
        // When the module is inactive, nothing happens and no error is raised.
        if(GBGooglePlayBillingModuleManager().isModuleActivated()) {
            GBGooglePlayBillingModuleManager().getBridgeImplementation().initSubscriptionManager(context, GBSubscriptionManager)
        }
    }

    override fun queryPurchases() {
        if(GBGooglePlayBillingModuleManager().isModuleActivated()) {
            GBGooglePlayBillingModuleManager().getBridgeImplementation().queryPurchases()
        }
    }

    override fun saveItemForSubscriptions(item : GBItem) {
        SubscriptionCacheManager.saveItemForSubscriptions(item)
    }

    override fun getItemFromSubscriptionList(itemId: String): GBItem? {
        // The subscription list is passed as read from the store, and it may be null.
        return SubscriptionCacheManager.getItemFromSubscriptionList(itemId, getUserSubscriptions())
    }

    override fun getAccessibleItemsFromCache(itemsIds: MutableList<String>): MutableList<GBItem> {
        return SubscriptionCacheManager.getAccessibleItemsFromCache(itemsIds, getUserSubscriptions())
    }

    override fun saveItemForFavoriteSubscriptions(item: GBItem) {
        SubscriptionCacheManager.saveItemForFavoriteSubscriptions(item)
    }

    override fun removeItemFromFavoriteSubscriptions(itemId: String) {
        SubscriptionCacheManager.removeItemFromFavoriteSubscriptions(itemId)
    }

    override fun getAccessibleItemsFromFavoriteCache(itemsIds: MutableList<String>): MutableList<GBItem> {
        return SubscriptionCacheManager.getAccessibleItemsFromFavoriteCache(itemsIds, getUserSubscriptions())
    }

    override fun getRestrictedFilteredList(items : List<GBItem>?, itemsAllowed : List<GBItem>?): List<GBItem> {
        return SubscriptionUtils.getRestrictedFilteredList(items, itemsAllowed)
    }

    override fun getUserSubscriptionsLiveData() : LiveData<ArrayList<String>>{
        return UserV3StoreManagement.selectorStore.selectorGetUserSubscriptions()
    }

    /**
     * Gives a one-time snapshot of the store's list, which may be null.
     * getUserSubscriptionsLiveData is the observable form.
     */
    override fun getUserSubscriptions() : ArrayList<String>?{
        return UserV3StoreManagement.selectorStore.userSubscriptions
    }

    override fun isUserSubscribed(): Boolean {
        val userSubscriptions = UserV3StoreManagement.selectorStore.userSubscriptions
        // Example: a list ["a"] gives true and an empty list gives false. The store must hold a
        // list here, because with null the !! operator throws NullPointerException.
        return userSubscriptions!!.size > 0
    }

    override fun hasPremiumAccess(item: GBItem) : Boolean {
        return UserV3StoreManagement.selectorStore.getHasPremiumAccess(item)
    }

    override fun initSubscriptionNavigation(context: Context, isPlanRegistered: Boolean) {
        NavigationV3Utils.initSubscriptionNavigation(context, isPlanRegistered)
    }

    override fun initRestorePurchase(context: Context) {
        // Restore starts only when inAppPurchaseEnabled is true. A null anywhere in the
        // stateData/appInfo chain, or a false flag, skips it without error.
        if(ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo?.inAppPurchaseEnabled != null &&
                ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo?.inAppPurchaseEnabled!!){
            GBSubscriptionManager.initRestoreProcess(context)
        }
    }
}
