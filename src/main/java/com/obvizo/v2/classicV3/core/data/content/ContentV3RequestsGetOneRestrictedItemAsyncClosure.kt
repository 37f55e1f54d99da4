/*
 * Fetches one restricted item by id and section through getOneRestrictedItemAggregate in the
 * caller's coroutine context. It then switches to the Main dispatcher to hand the item to the
 * listener. The item may be null.
 */
package com.obvizo.v2.classicV3.core.data.content

import com.obvizo.v2.core.data.content.OnRetrieveOneFVItemListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ContentV3RequestsGetOneRestrictedItemAsyncClosure(
	private val itemId: String,
	private val sectionId: String,
	private val fvItemListener: OnRetrieveOneFVItemListener
) : suspend (CoroutineScope) -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		val currentItem = ContentV3Requests.getOneRestrictedItemAggregate(itemId, sectionId)
		withContext(Dispatchers.Main) {
			fvItemListener.notifyItemsRetrieved(currentItem)
		}
	}
}
