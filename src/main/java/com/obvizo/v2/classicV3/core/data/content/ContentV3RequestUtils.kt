package com.obvizo.v2.classicV3.core.data.content

import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.data.Settings

/**
 * Urls and parameters of the restricted content requests.
 */
object ContentV3RequestUtils {

    /**
     * Full versions of restricted items, for the token's access levels. The answer holds, under
     * each requested section id, the items by their id.
     */
    val itemsAggregateUrl: String
        get() = String.format(
            "https://accounts.service.example/userapi/v3/front/%s/restricted/items/",
            Settings.getWebzineid()
        )

    /**
     * One parameter per section: "items[<sectionId>]" = the comma-separated item ids.
     */
    fun getItemsAggregateParams(aggregatedParams: Map<String, List<String>>): Map<String, String> {
        val params = HashMap<String, String>()
        for ((sectionId, itemsIds) in aggregatedParams) {
            params["items[$sectionId]"] = itemsIds.joinToString(",")
        }
        return params
    }

    /**
     * The item as the content server gives it; item ids are unique across sections.
     */
    fun getGetItemUrl(sectionId: String, itemId: String): String {
        return GBLinksManager.getAppBaseURL() + "/apiv3/getItem/" + itemId
    }
}
