/*
 * Contract for fetching restricted items, building an item URL, and filtering a list of items down
 * to the accessible ones.
 */
package com.obvizo.v2.modules.classicV3.interfaces

import com.obvizo.v2.core.data.content.OnRetrieveFVItemsListener
import com.obvizo.v2.core.data.content.OnRetrieveOneFVItemListener
import com.obvizo.v2.core.data.models.content.GBItem

interface IClassicV3ContentManager {
    /**
     * The declared InterruptedException means callers must handle interruption. Results come back
     * through the listener, not as a return value.
     */
    @Throws(InterruptedException::class)
    fun getOneRestrictedItemSync(itemCategoryId: String, itemId: String, getOneFVItemListener: OnRetrieveOneFVItemListener)
    /**
     * Like the one-item call, this gives results to the listener and returns nothing. An async
     * variant follows.
     */
    fun getRestrictedItemsAggregateSync(categoryAggregate: Map<String, List<String>>, listener: OnRetrieveFVItemsListener)
    fun getRestrictedItemsAggregateAsync(categoryAggregate: Map<String, List<String>>, listener: OnRetrieveFVItemsListener)
    fun getGetItemUrl(categoryId: String, itemId: String): String
    fun getAccessibleItems(items: List<GBItem>): List<GBItem>
}
