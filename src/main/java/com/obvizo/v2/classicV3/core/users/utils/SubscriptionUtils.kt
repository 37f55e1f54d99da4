/*
 * Compares lists of subscription ids and merges item lists by id, treating null or empty input as
 * having no matches.
 */
package com.obvizo.v2.classicV3.core.users.utils

import com.obvizo.v2.core.data.models.content.GBItem

object SubscriptionUtils {
    fun areSubscriptionsMatching(
        list1: List<String?>?,
        list2: List<String?>?
    ): Boolean {
        return getFirstMatchingSubscription(list1, list2) != null
    }

    fun getFirstMatchingSubscription(
        list1: List<String?>?,
        list2: List<String?>?
    ): String? {
        // Returns the first entry of list1, in list1's order, that also appears in list2. For
        // example, [a, b] against [b, a] gives a, and a null or empty list on either side gives
        // null.
        if (!list1.isNullOrEmpty() && !list2.isNullOrEmpty()) {
            for (subscription in list1) {
                if (list2.contains(subscription)) {
                    return subscription
                }
            }
        }

        return null
    }

    fun getRestrictedFilteredList(
        items: List<GBItem>?,
        filteredItems: List<GBItem>?
    ): List<GBItem> {
        val merged: MutableList<GBItem> = ArrayList()

        if (items.isNullOrEmpty()) {
            return merged
        }

        if (filteredItems.isNullOrEmpty()) {
            return ArrayList(items)
        }

        // Keeps the order and length of items and swaps each one for the first item in
        // filteredItems with the same id; filtered items whose id is not in items are dropped.
        for (item in items) {
            val itemId: String = item.id
            val matchingItem = findItemById(itemId, filteredItems)

            if (matchingItem != null) {
                merged.add(matchingItem)
            } else {
                merged.add(item)
            }
        }

        return merged
    }

    private fun findItemById(
        itemId: String,
        list: List<GBItem>
    ): GBItem? {
        for (item in list) {
            val id: String = item.id
            if (id.contentEquals(itemId)) {
                return item
            }
        }

        return null
    }
}
