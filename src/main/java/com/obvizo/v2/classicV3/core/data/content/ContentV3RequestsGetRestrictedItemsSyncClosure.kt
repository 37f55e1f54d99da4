/*
 * Fetches the aggregated restricted items and hands them straight to the listener, with no
 * dispatcher switch.
 */
package com.obvizo.v2.classicV3.core.data.content

import com.obvizo.v2.core.data.content.OnRetrieveFVItemsListener
import kotlinx.coroutines.CoroutineScope

internal class ContentV3RequestsGetRestrictedItemsSyncClosure(
    private val aggregatedParams: Map<String, List<String>>,
    private val fvItemsListener: OnRetrieveFVItemsListener
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val items = ContentV3Requests.getRestrictedItemsAggregate(aggregatedParams)
        // The listener runs on whatever thread invoked this closure, unlike the async variant,
        // which notifies on Main.
        fvItemsListener.notifyItemsRetrieved(items)
    }
}
