package com.obvizo.v2.core.data.content;

import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.List;
import java.util.Map;

/**
 * A listener for the result of asynchronously fetching items
 */
public interface OnRetrieveFVItemsListener {

	/**
	 * Once the items are retrieved, this method is called.
	 * @param items the retrieved items, grouped by key
	 */
	void notifyItemsRetrieved(Map<String, List<GBItem>> items);

}
