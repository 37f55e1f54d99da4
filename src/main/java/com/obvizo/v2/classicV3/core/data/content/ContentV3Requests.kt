/*
 * Fetches restricted content items from an authenticated aggregate endpoint and hands them to
 * listener callbacks. Requests are maps from a section id to the item ids wanted in it.
 * getRestrictedItemsAggregate makes the single GET and parses the response.
 * getOneRestrictedItemAggregate narrows that to one item. getAccessibleItems uses the blocking
 * variant to filter a list against what the server returned.
 */
package com.obvizo.v2.classicV3.core.data.content

import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.classicV3.core.users.utils.SubscriptionUtils
import com.obvizo.v2.core.common.utils.ContentUtils
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.HttpResultAuth
import com.obvizo.v2.core.data.content.OnRetrieveFVItemsListener
import com.obvizo.v2.core.data.content.OnRetrieveOneFVItemListener
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBItemFactory
import java.util.HashMap
import java.util.LinkedList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

object ContentV3Requests {

	private val TAG = ContentV3Requests::class.java.simpleName

	fun getRestrictedItemsSync(aggregatedParams: Map<String, List<String>>, fvItemsListener: OnRetrieveFVItemsListener) {
		// runBlocking holds the calling thread until the closure's work finishes.
		runBlocking(block = ContentV3RequestsGetRestrictedItemsSyncClosure(aggregatedParams, fvItemsListener))
	}

	fun getRestrictedItemsAsync(aggregatedParams: Map<String, List<String>>, fvItemsListener: OnRetrieveFVItemsListener) {
		// Returns at once; the closure runs on the IO dispatcher in a fresh scope that nothing
		// here keeps or cancels.
		CoroutineScope(Dispatchers.IO).launch(block = ContentV3RequestsGetRestrictedItemsAsyncClosure(aggregatedParams, fvItemsListener))
	}

	// Blocks until the restricted items are fetched, then keeps only the accessible ones
	fun getAccessibleItems(sourceList: List<GBItem>): List<GBItem> {
		var finalList: List<GBItem> = ArrayList()
		val aggregationMap = ContentUtils.getAggregationMapFromItems(sourceList)
		// With nothing to look up, the input list itself is returned, not a copy.
		if (aggregationMap == null || aggregationMap.isEmpty()) {
			return sourceList
		}
		// Merges every section's items into one flat list, dropping which section they came from,
		// then filters the source list against it.
		val fvItemsListener = OnRetrieveFVItemsListener { fvItems ->
			val accessibleItems = ArrayList<GBItem>()
			for (k in fvItems.keys) {
				val items: List<GBItem> = fvItems[k] ?: ArrayList()
				accessibleItems.addAll(items)
			}
			finalList = SubscriptionUtils.getRestrictedFilteredList(sourceList, accessibleItems)
		}
		// finalList is replaced only if the listener fires before this call returns; otherwise the
		// empty list is returned.
		getRestrictedItemsSync(aggregationMap, fvItemsListener)
		return finalList
	}

	@Throws(InterruptedException::class)
	fun getOneRestrictedItemSync(sectionId: String, itemId: String, fvItemListener: OnRetrieveOneFVItemListener) {
		// The listener runs on the calling thread inside runBlocking and may receive null.
		runBlocking {
			val item = getOneRestrictedItemAggregate(itemId, sectionId)
			fvItemListener.notifyItemsRetrieved(item)
		}
	}

	suspend fun getRestrictedItemsAggregate(map: Map<String, List<String>>): Map<String, List<GBItem>> {
		val finalList: MutableMap<String, List<GBItem>> = HashMap()
		try {
			val response: HttpResultAuth = ClassicUserV3AuthJWTRequests.get(ContentV3RequestUtils.itemsAggregateUrl, ContentV3RequestUtils.getItemsAggregateParams(map))
			// Any non-2XX code yields an empty map rather than an exception.
			if (!response.is2XX()) {
				GBLog.e(TAG, "Restricted items download went wrong, HTTP code " + response.httpCode)
				return finalList
			}
			val body: JSONObject = response.jsonBody
			// A body whose stat is not "ok" also yields an empty map.
			if ("ok" == body.optString("stat")) {
				for (k in map.keys) {
					val jsonItems = body.optJSONObject(k)
					val items = map[k]
					val section = LinkedList<GBItem>()
					if (items != null) {
						for (itemId in items) {
							var item: GBItem?
							try {
								// If section k is absent from the body, jsonItems is null and this
								// throws, so the inner catch logs it and the item is skipped.
								val jsonItem = jsonItems.getJSONObject(itemId)
								item = GBItemFactory.createItem(jsonItem)
							} catch (e: Exception) {
								GBLog.e(TAG, e.message, e)
								item = null
							}
							if (null != item) {
								section.add(item)
								// Each successfully parsed item is also cached for subscriptions.
								SubscriptionCacheManager.saveItemForSubscriptions(item)
							}
						}
					}
					// Every requested key gets an entry even if none of its items parsed, e.g.
					// {"a":["1","2"]} with only "1" parseable gives {"a":[item1]}.
					finalList[k] = section
				}
			}
		} catch (e: Exception) {
			// An exception here returns whatever sections were filled before it.
			GBLog.e(TAG, "Problem while downloading restricted items", e)
		}
		return finalList
	}

	suspend fun getOneRestrictedItemAggregate(itemId: String, sectionId: String): GBItem? {
		// Invalid ids skip the request entirely.
		if (!Utils.isStringValid(sectionId) || !Utils.isStringValid(itemId)) return null
		val aggregatedParams = mapOf(sectionId to arrayListOf(itemId))
		val filteredItems = getRestrictedItemsAggregate(aggregatedParams)
		// E.g. section "s" and item "i" request {"s":["i"]}; the result is the first item of "s",
		// or null when the map or section is empty.
		return filteredItems.takeIf { it.isNotEmpty() }?.get(sectionId)?.firstOrNull()
	}
}
