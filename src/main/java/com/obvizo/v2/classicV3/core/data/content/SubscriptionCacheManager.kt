package com.obvizo.v2.classicV3.core.data.content

import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBItem

import java.io.File

/**
 * Keeps two independent per-subscription disk caches, one rooted at "items" and one at
 * "favorites", keyed by subscription id. The maps are plain HashMaps with no locking.
 */
object SubscriptionCacheManager {
    private val subscriptionMap: HashMap<String, SubscriptionItemsDiskCache> = HashMap()
    private val favoritesCacheSubscription: HashMap<String, SubscriptionItemsDiskCache> = HashMap()

    fun setSubscriptions(subs: List<String>?) {
        if (subs != null && subs.isNotEmpty()) {
            // keys is a live view of the map, so it grows during setupSubscriptions; newly added
            // ids are in subs and are skipped below.
            val oldSubs = subscriptionMap.keys
            val oldFavSubs = favoritesCacheSubscription.keys
            // New caches are created before stale ones are purged, so ids kept across calls keep
            // their existing cache objects.
            setupSubscriptions(subs)
            // Stale keys are collected first and removed afterwards, because removing from the map
            // while iterating its key view would throw ConcurrentModificationException.
            val removeKeySub: MutableList<String> = ArrayList()
            for (oldSub in oldSubs) {
                if (!subs.contains(oldSub)) {
                    removeSubscriptionCache(oldSub)
                    removeKeySub.add(oldSub)
                }
            }
            for (oldSub in removeKeySub) {
                subscriptionMap.remove(oldSub)
            }
            val removeKeySubFav: MutableList<String> = ArrayList()
            for (oldFavSub in oldFavSubs) {
                if (!subs.contains(oldFavSub)) {
                    removeFavoriteSubscriptionCache(oldFavSub)
                    removeKeySubFav.add(oldFavSub)
                }
            }
            for (oldFavSub in removeKeySubFav) {
                favoritesCacheSubscription.remove(oldFavSub)
            }
        } else {
            // A null or empty list wipes every cached folder on disk for both items and favorites.
            removeSubscriptionsCache()
            removeFavoriteSubscriptionsCache()
        }
    }

    fun setupSubscriptions(subs: List<String>?) {
        if (subs != null) {
            for (sub in subs) {
                setupSubscription(sub)
                setupFavoriteSubscription(sub)
            }
        }
    }

    fun setupSubscription(subscriptionId: String) {
        // Setup cache
        if (Utils.isStringValid(subscriptionId)) {
            // Only creates a cache once per id, so repeated setup calls reuse the same folder and
            // object.
            if (subscriptionMap[subscriptionId] == null) {
                subscriptionMap[subscriptionId] = SubscriptionItemsDiskCache(
                    GBApplication.getSandboxDirPrefix() + "items",
                    subscriptionId
                )
            }
        }
    }

    /**
     * @return null if no cache was setup for the given subscription
     */
    fun getSubscriptionCache(subscriptionId: String): SubscriptionItemsDiskCache? {
        if (subscriptionMap.containsKey(subscriptionId)) {
            return subscriptionMap[subscriptionId]
        }
        return null
    }

    /**
     * Deletes the folder on disk but leaves the map entry in place; callers remove the key
     * themselves. Always returns false.
     */
    fun removeSubscriptionCache(subscriptionId: String): Boolean {
        if (subscriptionMap.containsKey(subscriptionId)) {
            // clear cache folder content
            if (subscriptionMap[subscriptionId]?.subscriptionDir != null) {
                deleteFileOrFolder(subscriptionMap[subscriptionId]!!.subscriptionDir)
            }
        }
        return false
    }

    fun removeSubscriptionsCache() {
        // The folders are deleted while iterating the key view, and the map is cleared only
        // afterwards, so the iteration is not disturbed.
        val oldSubs = subscriptionMap.keys
        for (oldSub in oldSubs) {
            removeSubscriptionCache(oldSub)
        }
        // clear subscription map
        subscriptionMap.clear()
    }

    /**
     * Recursive delete: children go first, because File.delete fails on a non-empty directory.
     * listFiles returns null on an I/O error, which makes the !! throw.
     */
    private fun deleteFileOrFolder(fileOrDirectory: File) {
        if (fileOrDirectory.isDirectory) for (child in fileOrDirectory.listFiles()!!) deleteFileOrFolder(
            child
        )
        fileOrDirectory.delete()
    }

    /**
     * To save an item if the user has access to it from the cache
     */
    fun saveItemForSubscriptions(gbItem: GBItem) {
        // Throws ClassCastException if the selector store is another type. When userSubscriptions
        // is null, nothing is saved.
        val userSubscriptions = (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).userSubscriptions
            ?: return
        // The item is written into every subscription it shares with the user, so it can be stored
        // more than once.
        for (availableSubs in gbItem.availableSubscriptions) {
            if (userSubscriptions.contains(availableSubs)) {
                // save inside matching subscription cache
                val subscriptionCache: SubscriptionItemsDiskCache? = getSubscriptionCache(availableSubs)
                subscriptionCache?.saveGBItem(gbItem)
            }
        }
    }

    /**
     * Returns a GBItem possibly stored in the subscription cache, if the user has access to it.
     * Will return null if there is no available item in this subscription cache
     */
    private fun getItemFromSubscription(
        itemId: String,
        subscriptionId: String
    ): GBItem? {
        // retrieve the GBItem or null if there is no cache available
        return getSubscriptionCache(subscriptionId)?.getGBItemById(itemId)
    }

    /**
     * Returns a GBItem possibly stored in the subscriptionId list cache, if the user has access to it.
     * Will return null if there is no available item in the subscription cache
     */
    fun getItemFromSubscriptionList(
        itemId: String,
        subscriptions: List<String>?
    ): GBItem? {
        var result: GBItem? = null
        if (subscriptions != null && subscriptions.isNotEmpty()) {
            var i = 0
            var length = subscriptions.size
            // Stops at the first subscription whose cache holds the item, so list order sets the
            // priority. For example, with ["a","b"] and the item cached in both, the copy in "a"
            // wins.
            while (i < length && result == null) {
                val subscription = subscriptions[i]
                // first match will get returned
                result = getItemFromSubscription(itemId, subscription)
                i++
            }
        }
        return result
    }

    /**
     * Returns a list of accessible items present in the both :
     * Subscription cache if the user is logged
     * Generic cache if the item has restricted visibility with no subscription impact
     */
    fun getAccessibleItemsFromCache(
        itemsIds: List<String>,
        userSubscriptionsList: List<String>?
    ): MutableList<GBItem> {
        val accessibleItemsList: MutableList<GBItem> = ArrayList<GBItem>()
        for (itemId in itemsIds) {
            // check a cached item is available in logged sub cache
            var gbItem: GBItem? = getItemFromSubscriptionList(itemId, userSubscriptionsList)

            // check if item is cached with visibility access
            if (gbItem == null) {
                gbItem = DataManager.instance().getItemByIdInCache(itemId)
            }

            // if items both null -> not in cache
            if (gbItem != null) {
                // Ids found in neither cache are dropped, so the result can be shorter than
                // itemsIds, and it keeps their order.
                accessibleItemsList.add(gbItem)
            }
        }
        return accessibleItemsList
    }

    /////////////////////// FAVORITES //////////////////////////
    fun setupFavoriteSubscription(subscriptionId: String) {
        // Setup cache
        if (Utils.isStringValid(subscriptionId)) {
            if (favoritesCacheSubscription[subscriptionId] == null) {
                favoritesCacheSubscription[subscriptionId] = SubscriptionItemsDiskCache(
                    GBApplication.getSandboxDirPrefix() + "favorites",
                    subscriptionId
                )
            }
        }
    }

    /**
     * @return null if no cache was setup for the given subscription
     */
    fun getFavoriteSubscriptionCache(subscriptionId: String): SubscriptionItemsDiskCache? {
        if (favoritesCacheSubscription.containsKey(subscriptionId)) {
            return favoritesCacheSubscription[subscriptionId]
        }
        return null
    }

    /**
     * Mirrors removeSubscriptionCache for favorites. The map entry is kept, and it always returns
     * false.
     */
    fun removeFavoriteSubscriptionCache(subscriptionId: String): Boolean {
        if (favoritesCacheSubscription.containsKey(subscriptionId)) {
            // clear cache folder content
            if (favoritesCacheSubscription[subscriptionId]?.subscriptionDir != null) {
                deleteFileOrFolder(favoritesCacheSubscription[subscriptionId]!!.subscriptionDir)
            }
        }
        return false
    }

    fun removeFavoriteSubscriptionsCache() {
        val oldSubs = favoritesCacheSubscription.keys
        for (oldSub in oldSubs) {
            removeFavoriteSubscriptionCache(oldSub)
        }
        // clear subscription map
        favoritesCacheSubscription.clear()
    }

    /**
     * To save an item if the user has access to it from the cache
     */
    fun saveItemForFavoriteSubscriptions(gbItem: GBItem) {
        val userSubscriptions = (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).userSubscriptions
            ?: return
        for (availableSubs in gbItem.availableSubscriptions) {
            if (userSubscriptions.contains(availableSubs)) {
                // save inside matching subscription cache
                val subscriptionCache = getFavoriteSubscriptionCache(availableSubs)
                subscriptionCache?.saveGBItem(gbItem)
            }
        }
    }

    fun removeItemFromFavoriteSubscriptions(itemId: String) {
        val userSubscriptions = (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).userSubscriptions
            ?: return
        // Only the user's current subscriptions are scanned. A copy left under a subscription the
        // user no longer holds is not deleted here.
        for (userSubscription in userSubscriptions) {
            val subscriptionCache = getFavoriteSubscriptionCache(userSubscription)
            subscriptionCache?.deleteGBItemWithId(itemId)
        }
    }

    /**
     * Returns a GBItem possibly stored in the subscription cache, if the user has access to it.
     * Will return null if there is no available item in this subscription cache
     */
    private fun getItemFromFavoriteSubscription(
        itemId: String,
        subscriptionId: String
    ): GBItem? {
        // retrieve the GBItem or null if there is no cache available
        return getFavoriteSubscriptionCache(subscriptionId)?.getGBItemById(itemId)
    }

    /**
     * Returns a GBItem possibly stored in the subscriptionId list cache, if the user has access to it.
     * Will return null if there is no available item in the subscription cache
     */
    fun getFavoriteItemFromSubscriptionList(
        itemId: String,
        subscriptions: List<String>?
    ): GBItem? {
        var result: GBItem? = null
        if (subscriptions != null && subscriptions.isNotEmpty()) {
            var i = 0
            var length = subscriptions.size
            // First match wins, in list order, as in getItemFromSubscriptionList.
            while (i < length && result == null) {
                val subscription = subscriptions[i]
                // first match will get returned
                result = getItemFromFavoriteSubscription(itemId, subscription)
                i++
            }
        }
        return result
    }

    /**
     * Returns a list of accessible items present in the both :
     * Subscription cache if the user is logged
     * Generic cache if the item has restricted visibility with no subscription impact
     */
    fun getAccessibleItemsFromFavoriteCache(
        itemsIds: List<String>,
        userSubscriptionsList: List<String>?
    ): MutableList<GBItem> {
        val accessibleItemsList: MutableList<GBItem> = ArrayList<GBItem>()
        for (itemId in itemsIds) {
            // check a cached item is available in logged sub cache
            var gbItem: GBItem? = getFavoriteItemFromSubscriptionList(itemId, userSubscriptionsList)

            // check if item is cached with visibility access
            if (gbItem == null) {
                // Falls back to the generic favorites cache only when no subscription cache holds
                // the item.
                gbItem = DataManager.instance().getFavoriteItemByIdInCache(itemId)
            }

            // if items both null -> not in cache
            if (gbItem != null) {
                accessibleItemsList.add(gbItem)
            }
        }
        return accessibleItemsList
    }
}
