/*
 * Delivers an already fetched section-to-items map to the listener, meant as a coroutine block. It
 * runs in whatever context the coroutine uses and does not switch dispatchers itself.
 */
package com.obvizo.v2.classicV3.core.data.content

import com.obvizo.v2.core.data.content.OnRetrieveFVItemsListener
import com.obvizo.v2.core.data.models.content.GBItem
import kotlinx.coroutines.CoroutineScope

internal class ContentV3RequestsNotifyRestrictedItemsClosure(
	private val fvItemsListener: OnRetrieveFVItemsListener,
	private val fvItems: Map<String, List<GBItem>>
) : suspend (CoroutineScope) -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		fvItemsListener.notifyItemsRetrieved(fvItems)
	}
}
