/*
 * Implements IClassicV3ContentManager by forwarding each call unchanged to ContentV3Requests, or
 * to ContentV3RequestUtils for item URLs. Restricted-item results reach the caller through the
 * supplied listener, not a return value, and come in sync and async variants. The accessible-item
 * list and the item URL are returned directly.
 */
package com.obvizo.v2.classicV3.module.implementations

import com.obvizo.v2.classicV3.core.data.content.ContentV3RequestUtils
import com.obvizo.v2.classicV3.core.data.content.ContentV3Requests
import com.obvizo.v2.core.data.content.OnRetrieveFVItemsListener
import com.obvizo.v2.core.data.content.OnRetrieveOneFVItemListener
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ContentManager

class GBClassicV3ContentManager : IClassicV3ContentManager {
    /**
     * The sync and async forms take the same map from parameter name to value list; they differ
     * only in which ContentV3Requests function runs.
     */
    override fun getRestrictedItemsAggregateSync(aggregatedParams: Map<String, List<String>>, fvItemsListener: OnRetrieveFVItemsListener) {
        return ContentV3Requests.getRestrictedItemsSync(
            aggregatedParams, fvItemsListener
        )
    }

    override fun getRestrictedItemsAggregateAsync(aggregatedParams: Map<String, List<String>>, fvItemsListener: OnRetrieveFVItemsListener) {
        return ContentV3Requests.getRestrictedItemsAsync(
            aggregatedParams, fvItemsListener
        )
    }

    /**
     * Get an GBItem List with access to the section, then return this list to the module to display items.
     */
    override fun getAccessibleItems(sourceList: List<GBItem>): List<GBItem> {
        return ContentV3Requests.getAccessibleItems(sourceList)
    }

    @Throws(InterruptedException::class)
    override fun getOneRestrictedItemSync(sectionId: String, itemId: String, fvItemListener: OnRetrieveOneFVItemListener) {
        return ContentV3Requests.getOneRestrictedItemSync(sectionId, itemId, fvItemListener)
    }

    override fun getGetItemUrl(sectionId: String, itemId: String): String {
        return ContentV3RequestUtils.getGetItemUrl(sectionId, itemId)
    }
}
