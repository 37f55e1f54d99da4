/*
 * Item disk cache scoped to one subscription, stored in a subfolder named by the subscription id.
 */
package com.obvizo.v2.classicV3.core.data.content

import com.obvizo.v2.core.data.content.ItemsDiskCache

import java.io.File

class SubscriptionItemsDiskCache(private val cacheFolder: String, private val subscriptionId: String) :
    ItemsDiskCache(cacheFolder) {
    val subscriptionDir: File
        get() = rootDir

    init {
        // Setup subscription folder cache
        val subscriptionFolder = File(rootDir, subscriptionId)
        subscriptionFolder.mkdir()
        // From here on, rootDir and subscriptionDir point at the subfolder, but the base
        // constructor ran before this reassignment.
        rootDir = subscriptionFolder
    }
}
