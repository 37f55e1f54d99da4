/*
 * Keeps one shared list of image downloads keyed by URL, so callers can wait on an image that is
 * already being fetched. setImageInStack adds an entry for a URL. registerObserverForImage then
 * either hands over data already stored or queues the callback. notifyObservers stores the result
 * and calls each queued callback. Once removeImageFromStack drops the entry, registrations for
 * that URL are ignored until it is added again.
 */
package com.obvizo.v2.core.data.images.v2

import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.images.models.GBImageData

object GBImageDownloadManager {

    private val TAG: String = "GBImageDownloadManager"
    private val imageStack: ArrayList<ImageDownloadStack> = arrayListOf()

    fun isImageInStack(imageUrl: String) = getImageFromStack(imageUrl) != null

    private fun getImageFromStack(imageUrl: String): ImageDownloadStack? {
        return try {
            // Linear search that returns the first entry whose URL equals the given one.
            imageStack.find { it.imageUrl.contentEquals(imageUrl) }
        } catch (e: Exception) {
            GBLog.e(TAG, "Failed to get image from stack.")
            return null
        }
    }

    fun registerObserverForImage(imageUrl: String, onImageRetreived: (GBImageData) -> Unit) {
        // With no entry for the URL, the callback is dropped without being called; once data is
        // stored it is called at once instead of queued.
        getImageFromStack(imageUrl)?.let { model ->
            model.imageData?.let(onImageRetreived) ?: model.observers.add(onImageRetreived)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun notifyObservers(imageUrl: String, data: GBImageData?) {
        getImageFromStack(imageUrl)?.let { model ->
            model.imageData = data

            // Observers are kept after being called, so a second notify for the same URL calls
            // them all again.
            model.observers.forEach {
                // Observers are called with the data as is, even when it is null
                (it as (GBImageData?) -> Unit).invoke(data)
            }
        }
    }

    fun setImageInStack(imageUrl: String) {
        // An existing entry is left untouched, so each URL has at most one entry; URLs rejected by
        // Utils.isStringValid are never added.
        getImageFromStack(imageUrl) ?: run {
            if (Utils.isStringValid(imageUrl)) imageStack.add(ImageDownloadStack(imageUrl))
        }
    }

    fun removeImageFromStack(imageUrl: String?) {
        try {
            if (Utils.isStringValid(imageUrl)) imageStack.forEach {
                // Returning right after remove ends the loop, whose iterator would otherwise throw
                // on the next step over the changed list.
                if (it.imageUrl.contentEquals(imageUrl!!)) {
                    imageStack.remove(it)

                    return
                }
            }
        } catch (e: Exception) {
            GBLog.e(TAG, "Failed to remove image from stack.")
        }
    }
}
