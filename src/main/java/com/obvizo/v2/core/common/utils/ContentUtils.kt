/*
 * Groups premium items by parent section, mapping each parentSectionId to the unformattedId values
 * of its items in input order. An item is kept only if it is not a full version, hasPremiumAccess
 * from the subscriptions manager returns true for it, and its parentSectionId is valid. An empty
 * list gives an empty map.
 */
package com.obvizo.v2.core.common.utils

import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager

object ContentUtils {
    fun getAggregationMapFromItems(itemsList: List<GBItem>): Map<String, List<String>>
    {
        val agregateMap = HashMap<String, MutableList<String>>()
        for (item in itemsList)
        {
            // Example: A and B in section s1 plus a full-version C give {s1: [A, B]}, and C is
            // skipped here.
            if (item.isFullVersion ||
                !GBClassicV3ModuleManager.getBridgeImplementation().getSubscriptionsManager().hasPremiumAccess(item) ||
                !Utils.isStringValid(item.parentSectionId))
            {
                continue
            }
            if (!agregateMap.containsKey(item.parentSectionId))
            {
                agregateMap[item.parentSectionId] = ArrayList()
            }
            // The list for this key was just created if absent, so the elvis branch is only a null
            // guard for the map lookup.
            val list = agregateMap[item.parentSectionId] ?: continue
            list.add(item.unformattedId)
        }
        return agregateMap
    }
}
