/*
 * Fetches the aggregated restricted items on the coroutine that invokes it, then switches to the
 * main dispatcher only to notify the listener through a notify closure.
 */
package com.obvizo.v2.classicV3.core.data.content

import com.obvizo.v2.core.data.content.OnRetrieveFVItemsListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ContentV3RequestsGetRestrictedItemsAsyncClosure(
    private val aggregatedParams: Map<String, List<String>>,
    private val fvItemsListener: OnRetrieveFVItemsListener
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only the notification below is moved to Main, so this fetch runs on the caller's
        // dispatcher.
        val aggregate = ContentV3Requests.getRestrictedItemsAggregate(aggregatedParams)
        // notify the listener on the main thread
        withContext(Dispatchers.Main, ContentV3RequestsNotifyRestrictedItemsClosure(fvItemsListener, aggregate))
    }
}
