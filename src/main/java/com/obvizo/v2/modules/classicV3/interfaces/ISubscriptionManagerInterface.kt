package com.obvizo.v2.modules.classicV3.interfaces

import android.content.Context
import androidx.lifecycle.LiveData
import com.obvizo.v2.core.data.models.content.GBItem
import java.util.ArrayList

/**
 * Subscriptions of the classic V3 module: store purchases, the user's subscriptions and the
 * restricted items they give access to.
 */
interface ISubscriptionManagerInterface {
    fun initSubscriptionManager(context: Context)
    fun queryPurchases()

    fun saveItemForSubscriptions(item: GBItem)
    fun getItemFromSubscriptionList(itemId: String): GBItem?
    fun getAccessibleItemsFromCache(itemsIds: MutableList<String>): MutableList<GBItem>
    fun saveItemForFavoriteSubscriptions(item: GBItem)
    fun removeItemFromFavoriteSubscriptions(itemId: String)
    fun getAccessibleItemsFromFavoriteCache(itemsIds: MutableList<String>): MutableList<GBItem>
    /**
     * The items, where each restricted one is replaced by its allowed full version when there is one.
     */
    fun getRestrictedFilteredList(items: List<GBItem>?, itemsAllowed: List<GBItem>?): List<GBItem>

    fun getUserSubscriptionsLiveData(): LiveData<ArrayList<String>>
    fun getUserSubscriptions(): ArrayList<String>?
    fun isUserSubscribed(): Boolean
    fun hasPremiumAccess(item: GBItem): Boolean

    fun initSubscriptionNavigation(context: Context, isPlanRegistered: Boolean)
    fun initRestorePurchase(context: Context)
}
