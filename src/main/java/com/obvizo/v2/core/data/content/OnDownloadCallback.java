package com.obvizo.v2.core.data.content;

/**
 * Callback interface to be given when downloading items from the network
 */
interface OnDownloadCallback {

	/**
	 * Called when the progress must be incremented
	 * @param incrementation
	 */
	void progressIncrementation(int incrementation);
}
