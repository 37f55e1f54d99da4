package com.obvizo.v2.core.data.content;

import com.obvizo.v2.core.data.models.content.GBItem;

/**
 * A listener for the result of asynchronously fetching one item
 */
public interface OnRetrieveOneFVItemListener {

	/**
	 * Once the item is retrieved, this method is called
	 */
	void notifyItemsRetrieved(GBItem item);
}
